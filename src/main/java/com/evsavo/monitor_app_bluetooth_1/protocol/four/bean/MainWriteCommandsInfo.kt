package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: 主机写命令
 *
 */
data class MainWriteCommandsInfo(val id: Int):BaseInfoBean()
