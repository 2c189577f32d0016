/*
 * Holds a reading whose value is text; desc and value have no defaults.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class BmsInfoBean(
    var type: String? = null,
    var accuracy: Double = 0.0,
    var unit: String? = null,
    val desc: String,
    var value: String
) : BaseData()
