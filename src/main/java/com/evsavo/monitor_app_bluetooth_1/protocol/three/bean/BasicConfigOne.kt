/*
 * Holds accuracy, max and min as strings defaulting to "0", while value is a Double that can be
 * reassigned.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class BasicConfigOne(
    val accuracy: String = "0",
    val desc: String = "",
    val max: String = "0",
    val min: String = "0",
    val type: String = "",
    val unit: String = "",
    var value: Double = 0.0,
    var index: Int = 0,
) : BaseData()
