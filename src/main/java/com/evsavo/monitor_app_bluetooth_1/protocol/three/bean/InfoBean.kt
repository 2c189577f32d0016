/*
 * Holds one display item with type, eName, value, unit, accuracy and description; extends
 * BaseData.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class InfoBean(
    var type: String? = null,
    var eName: String? = "",
    var accuracy: Double = 0.0,
    var unit: String? = "",
    val desc: String,
    var value: String,
) : BaseData()
