/*
 * Runs the delayed FirmwareUpdate progress polls on the given looper and picks which read to run
 * from msg.what.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import android.os.Handler
import android.os.Looper
import android.os.Message

class FirmwareUpdateHandler(private val update:FirmwareUpdate, looper: Looper) : Handler(looper){
    override fun handleMessage(msg: Message) {

        if (msg.what == update.READ_BIN_UPGRADE_PROGRESS) {
            // msg.obj must hold a callback of the shape that matches msg.what, or this cast fails.
            update.getUpdateProgress(msg.obj as (code: Int, progress: Int) -> Unit)
        } else if (msg.what == update.READ_SOFAR_UPGRADE_PROGRESS) {
            update.readSofarUpgradeProgress( msg.obj as () ->Unit)
        }
    }
}
