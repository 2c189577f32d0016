/*
 * Names two kinds of transmission device: a default one and a Bluetooth collector.
 */
package com.evsavo.monitor_app_bluetooth_1

enum class TransmissionDeviceType {
    //默认
    DEFAULT,

    //蓝牙收集器
    BLUE_COLLECTOR,
}
