package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: 主机运行信息
 *
 */
data class MainRunInfo(val id: Int):BaseInfoBean()
