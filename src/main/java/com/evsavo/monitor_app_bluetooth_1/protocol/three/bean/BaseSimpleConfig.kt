/*
 * Device id, description and key are fixed; only value can be reassigned.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class BaseSimpleConfig(
    val deviceId: String,
    val desc: String,
    val key: String,
    var value: String
)
