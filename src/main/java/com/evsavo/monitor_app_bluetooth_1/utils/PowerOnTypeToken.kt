package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BaseConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData

/**
 * des:蓝牙-开机设置的TypeToken
 */
class PowerOnTypeToken : TypeToken<ModBusData<BaseConfig>>() {
}
