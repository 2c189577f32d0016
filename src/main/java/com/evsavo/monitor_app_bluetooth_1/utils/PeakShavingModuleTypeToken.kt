package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BasicConfigOne
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData

/**
 * des:蓝牙-削峰填谷开启设置的TypeToken
 */
class PeakShavingModuleTypeToken : TypeToken<ModBusData<BasicConfigOne>>() {
}
