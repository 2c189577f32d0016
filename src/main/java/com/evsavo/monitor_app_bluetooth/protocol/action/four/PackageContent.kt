/*
 * Immutable pairing of string content with an integer offset, compared by value.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.four

data class PackageContent(
    val offset: Int,
    val content: String
)
