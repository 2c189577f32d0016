package com.evsavo.monitor_app_bluetooth.protocol

/**
 * 采集参数
 */
data class BlueParams(
    val paramsId: String,
    val type: String? = "",
    var packData: String? = "",
    var accuracy: Int? = 1)
