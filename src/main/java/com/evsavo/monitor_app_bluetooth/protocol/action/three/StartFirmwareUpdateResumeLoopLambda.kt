/*
 * Final step of an update. It clears the disconnect hook, reports status 1 at 100 on success, and
 * then always resumes the loop.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop

class StartFirmwareUpdateResumeLoopLambda(private val update:FirmwareUpdate) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        FirmwareUpdate.onBluetoothDisConnected = null
        if (success) {
            update.sendStatusMsg(1, "upgradeSuccessed", 100, "")
        }
        resumeLoop()
    }
}
