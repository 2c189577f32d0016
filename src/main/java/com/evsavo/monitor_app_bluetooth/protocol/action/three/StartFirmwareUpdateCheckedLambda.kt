/*
 * Continues the update once the firmware has been sent. On the success code it checks the shared
 * cancelUpgrade flag, and then it either reports a cancellation or starts the integrity check,
 * handing the same type and fileType to StartFirmwareUpdateTransmittedLambda.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

class StartFirmwareUpdateCheckedLambda(private val update:FirmwareUpdate,private val type: Int, private val fileType: Int) : (Int, String, Array<String>?) -> Unit {
    override fun invoke(code: Int, message: String, data: Array<String>?) {
        LogUtil.i(update.TAG, "固件下发 code = $code msg = $message data = $data")
        if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
            // Cancellation is honoured at this point, between sending and checking: status 3 is
            // reported and then the loop resumes.
            if (FirmwareUpdate.cancelUpgrade) {
                LogUtil.i(update.TAG, "cancel upgrade ...固件下发完校验前主动取消固件升级")
                update.sendStatusMsg(3, "cancelUpgrade")
                resumeLoop()
            } else {
                update.checkFirmwareWithComplete(true, StartFirmwareUpdateTransmittedLambda(update,type, fileType))
            }
        } else {
            // Status 2 carries the code and message joined by a comma, for example "5,timeout",
            // and the loop is then resumed.
            update.sendStatusMsg(2, "transmissionFailed", 0, "$code,$message")

            resumeLoop()
        }
    }
}
