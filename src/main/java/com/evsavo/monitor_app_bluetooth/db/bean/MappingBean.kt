package com.evsavo.monitor_app_bluetooth.db.bean

/**
 * One row of mappingTable: the key JS names (monitorKey) and the info-table key that holds it on
 * a protocol-three (threeKey) and a protocol-four (fourKey) device. A monitorKey with several rows
 * is made of several registers, joined in id order.
 */
class MappingBean {
    var id: Int = 0
    var monitorKey: String? = null
    var type: Int? = null
    var threeKey: String? = null
    var fourKey: String? = null
}
