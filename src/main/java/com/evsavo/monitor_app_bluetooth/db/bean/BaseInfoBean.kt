package com.evsavo.monitor_app_bluetooth.db.bean

/**
 * One register row of the info tables (three_* and four_*, the columns InfoBeanDao_Impl reads).
 * value holds the register as hex in the database; formatData turns it into readable text.
 */
open class BaseInfoBean {
    var infoId: Int? = null // 信息id
    var name: String? = null // 名称
    var key: String? = null
    var startAddress: Int? = null // 寄存器地址
    var addressType: String? = null // 读写类型，"R" 只读
    var dataType: String? = null // U16, I16, U32, I32, ASCII, BCD16 ...
    var min: Int? = null
    var max: Int? = null
    var unit: String? = null
    var accuracy: String? = null // 精度
    var remark: String? = null
    var parsingType: Int = 0 // 解析方式
    var value: String? = null // 寄存器值
    var reserved1: String? = null
    var reserved2: String? = null
    var reserved3: String? = null
    var tableName: String? = null // 所在表名
    var isUpdate: String? = null

    /** true for an entry that stands for a bit field of a register (three_/four_bit). */
    var bit: Boolean = false
    var startBit: Int = 0

    val isBit: Boolean
        get() = bit

    override fun toString(): String =
        "key=$key, startAddress=$startAddress, value=$value, dataType=$dataType, tableName=$tableName, isBit=$bit"
}
