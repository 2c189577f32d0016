/*
 * Holds a result code, message and mutable payload, defaulting to code 0.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle.bean

data class CallbackBean(
    val code: Int = 0,
    val msg: String = "成功",
    var data: Any? = null
)
