package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.SystemInfoTwo

/**
 * des:系统信息第二部分的TypeToken
 */
class SystemInfoTwoTypeToken : TypeToken<ModBusData<SystemInfoTwo>>(){
}
