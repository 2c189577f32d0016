/*
 * Holds one file's id, its URL and its type, all as plain strings.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

data class FileInfo(
    val fileId: String,
    val fileUrl:String,
    val fileType: String,
)
