/*
 * Same shape as BmsInfoBean without a unit; desc and value are required.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class CoreConfig(
    var type: String? = null,
    var accuracy: Double = 0.0,
    val desc: String,
    var value: String
) : BaseData()
