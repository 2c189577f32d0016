/*
 * Reads the energy storage settings for one mode. If no mode is passed, it reads the stored
 * Energy_Storage_Mode_Control value and converts it from hex to decimal to use as the mode. It
 * keeps the mode-matching and "-1" entries and refreshes their data, leaving out the mode entry
 * itself. It then parses the entries and adds the mode to the result. Any error goes straight to
 * the callback.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil

internal suspend fun energyStorageRead(params: HashMap<String, String>,
                                      callback: (CallbackBean) -> Unit){
    var mode = params["mode"]
    if(mode.isNullOrEmpty()){
        val infoList = DbManager.loadDataByKeys(
                arrayListOf(
                        "Energy_Storage_Mode_Control"
                ),
                DeviceInfo.getInstance().currProtocol)


        // infoList[0] expects at least one record, and a null list leaves mode null.
        mode = if (infoList != null) ParseUtil.hexStringToDecimal(infoList[0].value).toString() else null
    }
    val list = DbManager.queryFunctionAboutByName("energyStorageModeSetting").filter {
        it.modeType == "-1" || it.modeType == mode
    }
    // Code 255 reports that no function entry matched this mode.
    if (list.isEmpty()) {
        callback(CallbackBean(255, "参数不正确，mode=${mode}"))
        return
    }
    DataConversionManager.loadNewData(mode,params, list.filter {
        it.mqttKey != "mode"
    }){
        if(it.code != 0){
            callback(it)
            return@loadNewData
        }
        DataConversionManager.parseFunctionAboutData(list){ resultBean ->
            val hashMap = resultBean.data as HashMap<String, String>
            // A mode that is still null is reported as an empty string.
            hashMap.put("mode", mode ?: "")
            callback(resultBean)
        }
    }


}
