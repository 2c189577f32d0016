/*
 * Protocol generations; ModBusProtocol.currProtocol starts at THREE.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

enum class Protocol {
    //定义三代的协议
    THREE,
    //定义四代的协议
    FOUR
}
