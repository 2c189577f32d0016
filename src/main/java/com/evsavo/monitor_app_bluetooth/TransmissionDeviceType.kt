/*
 * Two transmission device kinds, DEFAULT and BLUE_COLLECTOR, carrying no data.
 */
package com.evsavo.monitor_app_bluetooth

enum class TransmissionDeviceType {
    DEFAULT,
    BLUE_COLLECTOR
}
