package com.evsavo.monitor_app_bluetooth_1.utils

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.FaultData

/**
 * des:PCU故障信息的TypeToken
 */
class PcuFaultTypeToken : TypeToken<FaultData>() {
}
