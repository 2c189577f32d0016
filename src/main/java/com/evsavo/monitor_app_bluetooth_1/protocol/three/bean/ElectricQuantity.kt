/*
 * Holds one electrical quantity reading: key, type, value, unit, accuracy, description and an
 * enable flag.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class ElectricQuantity(
    val accuracy: String,
    val desc: String,
    val enable: Int,
    val key: String,
    val type: String,
    val unit: String,
    val value: String
)
