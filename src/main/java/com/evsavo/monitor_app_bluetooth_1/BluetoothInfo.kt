/*
 * Immutable record of one Bluetooth device's name, UUID, RSSI and advertisement data.
 */
package com.evsavo.monitor_app_bluetooth_1

data class BluetoothInfo(
    val deviceName: String,
    val deviceUUID: String,
    val rssi: Int,
    val advertisementData: String
)
