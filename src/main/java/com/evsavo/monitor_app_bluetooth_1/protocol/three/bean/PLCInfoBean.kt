package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

/**
 * accuracy defaults to 0.0. value has no default and must be passed.
 */
data class PLCInfoBean(
    var type: String? = null,
    var accuracy: Double = 0.0,
    var unit: String? = "",
    val desc: String = "",
    var value: String,
) : BaseData()
