/*
 * Fourth-generation device type keys; a match selects protocol four.
 */
package com.evsavo.monitor_app_bluetooth

enum class DeviceType4(val index: Int, val key: String) {
    //四代逆变器设备
    four_320(0, "030"),
    leo4(1, "010"),
    SKY(2, "032")
}
