package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

/**
 * Every field has a default, so Gson and Kotlin callers may leave any of them out.
 */
data class BaseConfig(
    var accuracy: Double = 0.0,
    val desc: String = "",
    val infoId: Int = 0,
    var max: Int = 0,
    var min: Int = 0,
    var type: String? = null,
    var unit: String? = null,
    var value: Double = 0.0,
    var index: Int = 0
) : BaseData()
