/*
 * Gathers every monitorKey from mapping tables of type 7 and 8 and hands them to
 * DataConversionManager.readData with empty values.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean

suspend fun readAllSafety(callback: (CallbackBean) -> Unit) {
    //映射表类型Id
    val rangeIdList = arrayListOf("7", "8")

    //从数据库获取上述表所有Key值并传入readData函数
    val mappingTableBeans = DbManager.queryMappingTableByType(rangeIdList)
    val jsonMap = HashMap<String, String>()
    mappingTableBeans.forEach {
        // Duplicate monitorKeys collapse into a single map entry.
        jsonMap[it.monitorKey.toString()] = ""
    }
    DataConversionManager.readData(jsonMap,callback)
}
