package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: BDU运行参数
 *
 */
data class BduInfo(val id: Int):BaseInfoBean()
