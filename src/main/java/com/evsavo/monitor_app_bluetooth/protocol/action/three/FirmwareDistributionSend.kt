/*
 * Turns the reply to one firmware packet send into a callback. Success becomes the library's own
 * success code and message, and failure keeps the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean

/**
    固件分包下发
 */
class FirmwareDistributionSend(private val callback:(code: Int?, message: String?, data: Array<String?>?)-> Unit):(ResultBean) ->Unit {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess()) {
            callback.invoke(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.msg, null)
        } else {
            // Both branches pass null data, so callers learn only the outcome.
            callback.invoke(it.code, it.message, null)
        }
    }
}
