/*
 * Receives the size, firmware version, project name and CRC32 strings from a successful handshake
 * and only logs them. No packets are built or sent here.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.utils.LogUtil

class StartFirmwareUpdateWithContentLambda(private val update:FirmwareUpdate) :(String, String, String, String) ->Unit {
    override fun invoke(size: String, firmwareVersion: String, projName: String, CRC32: String) {
        LogUtil.i(update.TAG, "握手成功后 ， 开始按返回的接收缓冲区大小进行预分包操作")
        LogUtil.i(
            update.TAG,
            "size = $size, firmwareVersion = $firmwareVersion, projName = $projName, CRC32 = $CRC32"
        )
    }

}
