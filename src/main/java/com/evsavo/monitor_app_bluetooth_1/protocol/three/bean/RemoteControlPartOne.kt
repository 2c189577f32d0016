/*
 * Holds one remote-control parameter whose numeric fields are kept as strings; only key and value
 * lack defaults.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class RemoteControlPartOne(
    val accuracy: String = "0",
    val desc: String = "",
    var enable: Int = 0,
    var type: String = "U16",
    val key: String,
    val max: String = "0",
    val min: String = "0",
    val unit: String? = null,
    var value: String
)
