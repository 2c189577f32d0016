package com.evsavo.monitor_app_bluetooth.db.bean

/**
 * One row of a fault/warning table (three_mainFault, four_mainFault, ...). The field names are the
 * column names and, through the reflective beanToDataMap, the keys JS receives.
 */
open class BaseFaultBean {
    var id: Int = 0
    var event_id: Int? = null
    var event_name: String? = null
    var event_desc: String? = null
    var waring_source: String? = null
    var design_categroy: String? = null
    var Bit: Int? = null // 位
    var Byte: Int? = null // 字节
    var Table: Int? = null // 表号
}
