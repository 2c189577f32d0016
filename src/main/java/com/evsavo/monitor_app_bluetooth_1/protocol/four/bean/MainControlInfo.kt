package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: 主机控制
 *
 */
data class MainControlInfo(val id: Int):BaseInfoBean()
