package com.evsavo.monitor_app_bluetooth_1.utils

/**
 *  des:发送命令模式
 */
enum class OrderType {
    /**
     * Mode for a sent command; two values apply only to series 4.
     */
    NORMAL,//正常情况
    FOUR_READ_EVENT,//4系列读取事件
    FOUR_IV_SCAN,//4系列IV扫描

    CMD_SEND_UN_ANALYSIS,//发送但不进行数据包的解析
}
