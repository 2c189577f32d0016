package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartTwo

/**
 * des:系统信息第一部分的，解析TypeToken
 */
class SystemInfoOneTypeToken : TypeToken<ModBusData<RemoteControlPartTwo>>() {
}
