package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

/**
 * Only key and value lack defaults; callers must supply them.
 */
data class ReactivePower(
    var accuracy: Double = 0.0,
    val desc: String = "",
    var enable: Int = 0,
    val infoId: Int = 0,
    val key: String,
    var max: Int = 0,
    var min: Int = 0,
    var type: String? = null,
    var unit: String? = null,
    var value: Double,
    var index: Int = 0
)
