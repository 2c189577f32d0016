package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * Only deviceSelect and level must be given; other fields default to null or empty.
 */
data class InterfaceBean(
    val id: Int, // 主键
    val infoId: Int? = null, // 信息id
    val startAddress: Int? = null, // 寄存器开始地址
    val registerCount: Int? = null, // 寄存器个数
    val tableName: String? = "", //表名
    val deviceSelect: String, // 设备选择
    val level:Int // 用户权限
)
