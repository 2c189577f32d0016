package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: 系统信息
 */
data class MainSystemInfo(val id: Int):BaseInfoBean()
