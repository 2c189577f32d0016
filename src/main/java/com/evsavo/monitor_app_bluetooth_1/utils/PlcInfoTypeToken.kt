package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.PLCInfoBean

/**
 * des:PLC信息的TypeToken
 */
class PlcInfoTypeToken : TypeToken<ModBusData<PLCInfoBean>>() {
}
