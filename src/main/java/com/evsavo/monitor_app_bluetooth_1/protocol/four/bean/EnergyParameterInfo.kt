package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: 储能内阻
 *
 */
data class EnergyParameterInfo(val id: Int):BaseInfoBean()
