/*
 * Immutable PV input record with seven required fields, accuracy held as text.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class PvInput(
    val accuracy: String,
    val desc: String,
    val enable: Int,
    val key: String,
    val type: String,
    val unit: String,
    val value: String
)
