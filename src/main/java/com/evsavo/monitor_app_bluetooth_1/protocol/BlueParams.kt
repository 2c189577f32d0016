/*
 * One parameter entry: id, type name, a mutable payload and an accuracy that defaults to 1.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol

data class BlueParams(
    val paramsId: String,
    val type: String? = "",
    var packData: String? = "",
    var accuracy : Int? =1,
)
