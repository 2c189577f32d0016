package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BasicConfigOne
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData

/**
 * des:拉弧配置输出的TypeToken
 */
class PullArcInfoTypeToken : TypeToken<ModBusData<BasicConfigOne>>() {
}
