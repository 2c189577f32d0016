/*
 * Immutable pairing of a name with an InterfaceBean; equality compares both fields.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.four

import com.evsavo.monitor_app_bluetooth.db.bean.InterfaceBean

data class RuleBean(val name: String, val bean: InterfaceBean)
