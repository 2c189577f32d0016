package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * One register row of the protocol-four info tables (four_bms ... four_bdu, 18 columns each).
 * The DAOs fill it through the setters; mapToBean/beanToMap carry it to and from JS.
 * id lives in the subclasses (InfoBean and the per-table beans).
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
    var value: String? = null // 寄存器值(hex)
    var reserved1: String? = null
    var reserved2: String? = null
    var reserved3: String? = null
    var tableName: String? = null // 所在表名

    /**
     * true for an entry that stands for a bit field of a register (four_bit), not a whole register.
     */
    var bit: Boolean = false

    fun isBit(): Boolean = bit
}
