/*
 * Writes a set of named values to the device and reports the outcome. The keys of dataMap are
 * looked up in the mapping table to get value beans, which are formatted and grouped. The values
 * from dataMap are then written into those groups, turned into command beans by the
 * shadow-register step, and sent over Bluetooth. The result reaches callback on the main
 * dispatcher.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.BluetoothOrderBuildManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun setData(dataMap:HashMap<String, String>, callback:(CallbackBean)->Unit) {
    LogUtil.e(DataConversionManager.TAG, "setData...")
    //1.查询变量映射表，得到变量地址等
    val mappingList = DbManager.queryMappingTable(dataMap.keys.toList())

    //2.根据变量映射表找到其对应的变量详细信息，便于最终封装
    val originalValueBeanList = DataConversionManager.getInfoListFromMappingList(mappingList)
    // Steps 3 and 5 both use this formatted list, not the original one, so steps 3 to 5 must run
    // in their current order.
    val valueBeanList = DataConversionManager.formatData(originalValueBeanList)

    //3.获取当前要设置的信息组，多个信息属于一组（信息有连续的地址时）
    val groupList = DataConversionManager.handleDataToGroup(valueBeanList,mappingList)

    //4.遍历信息组，计算出每个信息的值，封装进对应的信息bean中
    DataConversionManager.reversalValueToInfoBean(groupList,dataMap)

    //5.处理影子寄存器数据，得到指令bean列表
    val list = DataConversionManager.handleShadowRegisterData(valueBeanList)

    //6.遍历指令bean，封装成hex数据
    BluetoothOrderBuildManager.writeForBeanList(list){
        result->
            LogUtil.w(DataConversionManager.TAG, "result=$result")
        // GlobalScope moves the result onto Dispatchers.Main, whatever thread writeForBeanList
        // calls back on. This launch is not tied to the caller's coroutine, so callback still runs
        // if that coroutine is cancelled.
        GlobalScope.launch(Dispatchers.Main) {
            LogUtil.w(DataConversionManager.TAG, "result=$result")
            callback.invoke(result)
        }
    }
}
