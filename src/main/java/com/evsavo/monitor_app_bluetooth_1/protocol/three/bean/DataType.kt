/*
 * Two-way choice between data that includes a mask and data without one.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

enum class DataType {
    INCLUDE_MASK,
    NO_MASK
}
