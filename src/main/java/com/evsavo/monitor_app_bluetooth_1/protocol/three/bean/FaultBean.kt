/*
 * Describes one fault or warning event by id, name, description, real_bit and category fields;
 * FaultData turns these into map entries.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

data class FaultBean(
    val categroy: String? = "",
    val design_categroy: String? = "",
    val event_desc: String,
    var event_id: String,
    val event_name: String,
    val real_bit: String,
    val waring_source: String? = "",
)
