/*
 * Reports each progress value as status 0 "transmiting", tagged with the code and message captured
 * at construction.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

class StartFirmwareUpdateProgressLambda(private val update:FirmwareUpdate, private val code:Int,private val message: String): (Int) -> Unit {
    override fun invoke(progress: Int) {
        update.sendStatusMsg(0, "transmiting", progress, "$code,$message")
    }
}
