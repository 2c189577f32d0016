/*
 * Pairs each constant with a distinct four-digit string key, which keeps its leading zeros.
 */
package com.evsavo.monitor_app_bluetooth_1

enum class LeoType(val key: String) {
    LEO1("1027"),
    LEO1_W("1035"),
    LEO2("1026"),
    LEO2_W("1034"),
    LEO3("1017"),
    LEO3_W("1033"),
    LEO5("0023"),
    CH1000("0022")
}
