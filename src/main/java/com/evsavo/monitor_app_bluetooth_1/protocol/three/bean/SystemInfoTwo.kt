package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

/**
 * 系统状态，Info信息
 */
data class SystemInfoTwo(
    val desc: String,
    val infoId: Int,
    var value: String
) : BaseData()
