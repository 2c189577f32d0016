/*
 * Answers a read request by using the parameter map's keys to pick mapping-table rows. Their
 * protocol entries are formatted and grouped, then converted into a response body together with
 * the original params, and special fields are post-processed. The result reaches the callback on
 * the main thread with code 0.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ReadDataTask(
    private val params: HashMap<String, String>,
    private val callback: (CallbackBean) -> Unit,
) {
    suspend fun run() {
        // 获取映射表中的数据
        val fixedParams = params.keys.toList()
        val fixedParamsMappingTableList = DbManager.queryMappingTable(fixedParams)
        // 获取协议对应的数据列表
        val fixedInfoList = DataConversionManager.getInfoListFromMappingList(fixedParamsMappingTableList)
        // 拼接属性
        val formatDataList = DataConversionManager.formatData(fixedInfoList)
        // 将数据解析到Group中
        val group = DataConversionManager.handleDataToGroup(formatDataList, fixedParamsMappingTableList)

        // 下面要根据group去找具体的协议参数
        // 将group的数据转换到返回结构中
        val bodyBean = DataConversionManager.conversionToResponseBody(group as Map<String, HashMap<Int, String>>, params)
        // 特殊字段处理
        val bodyBean2 = DataConversionManager.handSpecialFields(bodyBean)
        // 执行回调
        GlobalScope.launch(Dispatchers.Main) {
            // run only ever calls back with code 0.
            callback(CallbackBean(0, data = bodyBean2))
        }
    }
}
