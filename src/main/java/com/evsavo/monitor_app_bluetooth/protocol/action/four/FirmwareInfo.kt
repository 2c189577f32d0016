/*
 * Pairs a firmware file type and chip type with a mutable progress value.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.four

data class FirmwareInfo(val fileType: Int, val chipType: Int, var progress: Int)
