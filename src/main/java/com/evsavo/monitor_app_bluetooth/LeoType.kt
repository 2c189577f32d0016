/*
 * Category plus type keys; a matching device name never resumes the loop.
 */
package com.evsavo.monitor_app_bluetooth

//leo RST设备类型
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
