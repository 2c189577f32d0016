/*
 * Kinds of outgoing command, including raw commands whose replies are not parsed.
 */
package com.evsavo.monitor_app_bluetooth.utils

enum class OrderType {
    //普通
    NORMAL,
    //逆变器读事件
    FOUR_READ_EVENT,
    FOUR_IV_SCAN,
    CMD_SEND_UN_ANALYSIS  // 发送原始指令，发送出去后不解析
}
