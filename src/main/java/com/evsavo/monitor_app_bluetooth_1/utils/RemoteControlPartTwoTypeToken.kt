package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartTwo

/**
 * des:用于第二部分的TypeToken
 */
class RemoteControlPartTwoTypeToken : TypeToken<ModBusData<RemoteControlPartTwo>>(){
}
