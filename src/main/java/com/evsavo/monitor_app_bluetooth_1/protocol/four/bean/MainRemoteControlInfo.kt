package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: 主机遥控
 *
 */
data class MainRemoteControlInfo(val id: Int):BaseInfoBean()
