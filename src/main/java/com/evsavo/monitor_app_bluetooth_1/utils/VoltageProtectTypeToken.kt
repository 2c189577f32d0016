package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BaseConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData

/**
 * des:蓝牙电压保护TypeToken
 */
class VoltageProtectTypeToken : TypeToken<ModBusData<BaseConfig>>() {
}
