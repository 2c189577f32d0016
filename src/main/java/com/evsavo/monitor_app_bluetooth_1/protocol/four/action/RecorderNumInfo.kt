/*
 * Bundles a type string with two integers, num and offset, as one immutable value with field-wise
 * equality.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

data class RecorderNumInfo(val type: String, val num: Int, val offset: Int)
