/*
 * Lists the three-character name codes that put a device on Protocol.FOUR in DeviceInfo.
 */
package com.evsavo.monitor_app_bluetooth_1

enum class DeviceType4(val index: Int, val key: String) {
    four_320(0, "030"),
    leo4(1, "010"),
    SKY(2, "032")
}
