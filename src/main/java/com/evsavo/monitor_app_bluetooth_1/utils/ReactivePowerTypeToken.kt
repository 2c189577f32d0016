package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ReactivePower

/**
 * des:无功功率设置的TypeToken
 */
class ReactivePowerTypeToken : TypeToken<ModBusData<ReactivePower>>(){
}
