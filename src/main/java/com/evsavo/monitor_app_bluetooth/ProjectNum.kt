/*
 * Project types, each carrying a fixed number from zero to five.
 */
package com.evsavo.monitor_app_bluetooth

//项目类型
enum class ProjectNum(val num: Int) {
    P_225KTLX(0),
    P_CBS(1),
    P_136(2),
    P_125(3),
    P_320(4),
    P_225KTL(5)
}
