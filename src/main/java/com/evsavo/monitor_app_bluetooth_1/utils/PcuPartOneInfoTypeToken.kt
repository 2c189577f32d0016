package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.InfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData

/**
 * des:PCU第一部分信息的TypeToken
 */
class PcuPartOneInfoTypeToken : TypeToken<ModBusData<InfoBean>>() {
}
