/*
 * Pairs a name string with an InterfaceBean; equality and hashCode depend on both fields.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean

data class RuleBean(val name: String, val bean: InterfaceBean)
