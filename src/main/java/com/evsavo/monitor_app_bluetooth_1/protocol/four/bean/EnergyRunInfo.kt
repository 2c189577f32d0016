package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description:
 *  储能运行参数
 */
data class EnergyRunInfo(val id: Int):BaseInfoBean()
