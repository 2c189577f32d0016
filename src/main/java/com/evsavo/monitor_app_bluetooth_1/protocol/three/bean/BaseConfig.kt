package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

/**
 * desc, infoId and value have no defaults, so Kotlin callers must pass them.
 */
data class BaseConfig(
    var accuracy: Double = 0.0,
    val desc: String,
    val infoId: Int,
    var max: Int = 0,
    var min: Int = 0,
    var type: String? = null,
    var unit: String? = null,
    var value: Double
) : BaseData()
