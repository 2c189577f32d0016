package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * Only value is mutable; key and value default to an empty string.
 */
data class BitBean(
    val id: Int, // 主键
    val startAddress: Int?, // 地址
    val startBit: Int?, // 起始位
    val endBit: Int?, // 结束位
    val name: String?, // 名称
    val key: String? = "",
    var value: String? = "", // 档位值
    val remark: String? // 备注
)
