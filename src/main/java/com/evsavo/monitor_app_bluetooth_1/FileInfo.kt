/*
 * Carries one download request's id, URL and type code from JavaScript through to the download
 * listener.
 */
package com.evsavo.monitor_app_bluetooth_1

data class FileInfo(
    val fileId: String,
    val fileUrl: String,
    val fileType: String
)
