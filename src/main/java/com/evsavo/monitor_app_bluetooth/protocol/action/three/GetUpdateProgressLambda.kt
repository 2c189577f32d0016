/*
 * Handles one progress poll result. A true result reports code 0 with progress 100, and a false
 * result schedules the same poll again through the update's handler.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import android.os.Message

/**
    完成时回调进度 100，否则 2 秒后再次查询升级进度
 */
class GetUpdateProgressLambda(private val callback: (code: Int, progress: Int) -> Unit,private val update:FirmwareUpdate):(Boolean) ->Unit {
    override fun invoke(valid: Boolean) {
        if (valid) {
            callback.invoke(0, 100)
        } else {
            val next = Message()
            next.what = update.READ_BIN_UPGRADE_PROGRESS
            next.obj = this.callback
            // The same callback travels in obj, so the poll repeats every 2000 ms for as long as
            // results stay false.
            update.mHandle.sendMessageDelayed(next, 2000)
        }
    }

}
