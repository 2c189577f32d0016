/*
 * Writes an energy storage mode setting to the device. It keeps the function entries for the
 * requested mode plus those marked "-1", then looks up their stored register records for the
 * current protocol. It fills those records from the parameters, turns them into write data and
 * sends it over Bluetooth. The result reaches the callback through a wrapper.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.BluetoothOrderBuildManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

internal suspend fun energyStorageModeSetting(params: HashMap<String, String>,
                                             callback: (CallbackBean) -> Unit){
    val mode = params["mode"]
    // Entries with modeType "-1" are kept whatever mode is requested.
    val list = DbManager.queryFunctionAboutByName("energyStorageModeSetting").filter {
        it.modeType == "-1" || it.modeType == mode
    }
    val addressList = list.map {(
            if(DataConversionManager.isG4()){
                it.fourStartAddress
            }else{
                it.threeStartAddress
            })
    }
    val shadowRegisterList = DbManager.loadDataByStartAddressList(addressList,DeviceInfo.getInstance().currProtocol)
    DataConversionManager.handleInfoBeanWithParams(shadowRegisterList,list, params)
    val result = DataConversionManager.handleShadowRegisterData(shadowRegisterList)
    LogUtil.e("FunctionConversionFactory","result=$result")
    BluetoothOrderBuildManager.writeForBeanList(result, DataConversionManagerEnergyStorageModeSettingCallback(callback))
}
