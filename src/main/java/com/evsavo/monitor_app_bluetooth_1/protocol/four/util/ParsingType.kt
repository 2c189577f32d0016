package com.evsavo.monitor_app_bluetooth_1.protocol.four.util

/**
 * These codes pick how a value is decoded. They are compared as plain Ints, so each must stay
 * distinct.
 */
class ParsingType {
    companion object {
        const val HIGH_LOW: Int = 1//高字节、低字节
        const val NORMAL: Int = 0//常规
        const val FAULT_MAIN: Int = 2 //故障上报，主通信板
        const val STATUS_INFO: Int = 3 //机器状态信息
        const val FAULT_DCDC: Int = 4 //DCDC故障
        const val ALARM_DCDC: Int = 5 //DCDC告警
        const val FAULT_BMS: Int = 6 //BMS故障
        const val BIT: Int = 7 //按位表示
        const val MAC: Int = 8 //MAC地址
        const val FAULT_PCU: Int = 9 //PCU故障
        const val ALARM_PCU: Int = 10 //PCU告警
        const val ColonSeparator: Int = 11 //按冒号分隔的ASCII字节
    }
}
