/*
 * Loads the stored values for a list of FunctionAboutBean from the database and formats them. It
 * writes those values back into the same beans, then reports them as a map from mqttKey to value.
 * Which address column is used depends on whether the device is G4.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.FunctionAboutBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

/**
 * 解析表格并回调
 */
suspend fun parseFunctionAboutData(
    aboutList: List<FunctionAboutBean>,
    callback: (CallbackBean) -> Unit
) {
    // One address per bean, in the same order as aboutList.
    val startAddressList = aboutList.map {
        if (DataConversionManager.isG4()) it.fourStartAddress else it.threeStartAddress
    }
    //加载数据库数据
    val notFormatList =
        DbManager.loadDataByStartAddressList(startAddressList, DeviceInfo.getInstance().currProtocol)
    val formatList = DataConversionManager.formatData(notFormatList)
    LogUtil.e(DataConversionManager.TAG, "parseFunctionAboutData=${formatList}")
    //解析数据为表格bean
    DataConversionManager.handleFormatDataToAbout(aboutList, formatList)
    LogUtil.e(DataConversionManager.TAG, "parseFunctionAboutData2=${aboutList}")
    //格式化为callback回调bean并回调
    val result = HashMap<String, String>()
    // If two beans share an mqttKey, the later bean's value wins.
    aboutList.forEach {
        result[it.mqttKey] = it.value
    }
    callback(
        CallbackBean(
            data = result
        )
    )

}
