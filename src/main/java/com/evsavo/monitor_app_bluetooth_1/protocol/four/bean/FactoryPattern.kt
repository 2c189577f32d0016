/*
 * A BaseInfoBean subtype identified by one integer id.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.bean

/**
 * Generated equals and hashCode compare only id, ignoring inherited fields.
 */
data class FactoryPattern(val id: Int):BaseInfoBean()
