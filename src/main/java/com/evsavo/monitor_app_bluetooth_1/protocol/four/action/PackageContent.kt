/*
 * Carries an integer offset together with a string content as one immutable value, compared by
 * both fields.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

data class PackageContent(val offset: Int, val content: String)
