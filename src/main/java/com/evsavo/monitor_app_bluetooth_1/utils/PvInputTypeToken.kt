package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BasicConfigOne
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData

/**
 *  des:获取光伏输入的TypeToken
 */
class PvInputTypeToken :TypeToken<ModBusData<BasicConfigOne>>() {
}
