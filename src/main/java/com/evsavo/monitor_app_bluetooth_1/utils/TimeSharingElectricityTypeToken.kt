package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartOne

/**
 * des:蓝牙分时电价设置的TypeToken
 */
class TimeSharingElectricityTypeToken : TypeToken<ModBusData<RemoteControlPartOne>>(){
}
