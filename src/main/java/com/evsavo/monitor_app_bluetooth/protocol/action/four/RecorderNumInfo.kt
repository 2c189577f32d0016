/*
 * Immutable value holding a string type, an integer num and an offset.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.four

data class RecorderNumInfo(
    val type: String,
    val num: Int,
    val offset: Int
)
