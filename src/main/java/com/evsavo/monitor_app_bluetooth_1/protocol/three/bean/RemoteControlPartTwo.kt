/*
 * Holds a remote-control parameter identified by infoId, extending BaseData; only accuracy has no
 * default.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class RemoteControlPartTwo(
    val infoId: Int = 0,
    val accuracy: String,
    val desc: String? = "",
    var type: String = "U16",
    val max: String = "",
    val min: String = "",
    val unit: String? = null,
    var value: String = ""
) : BaseData()
