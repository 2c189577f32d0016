/*
 * Handles the integrity check result. Success reports status 0 "transmissionSuccessed" and starts
 * reading upgrade progress. Failure reports status 2 with "code,message" and resumes the loop.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

class StartFirmwareUpdateTransmittedLambda(private val update:FirmwareUpdate, private val type: Int, private val fileType: Int) : (Int, String, Array<String>?) -> Unit {
    override fun invoke(code: Int, message: String, data: Array<String>?) {
        LogUtil.i(update.TAG, "固件校验 code = $code msg = $message data = $data")
        if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
            update.sendStatusMsg(0, "transmissionSuccessed")
            // resumeLoop is not called here. That is left to StartFirmwareUpdateResumeLoopLambda,
            // which is passed in as the completion callback.
            update.startReadUpgradeProgress(type, fileType, StartFirmwareUpdateResumeLoopLambda(update))
        } else {
            update.sendStatusMsg(2, "transmissionFailed", 0, "$code,$message")

            resumeLoop()
        }
    }
}
