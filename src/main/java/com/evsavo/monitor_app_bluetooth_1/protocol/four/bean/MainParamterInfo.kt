package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * description: 主机参数
 *
 */
data class MainParamterInfo(val id: Int):BaseInfoBean()
