/*
 * Top-level entry points: resumeLoop clears stopLooper and runs resume on the dedicated thread,
 * and pauseLoop forwards to pause.
 */
@file:JvmName("BluetoothOrderManagerKt")

package com.evsavo.monitor_app_bluetooth_1.protocol.four

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun resumeLoop() {
    GlobalScope.launch(BluetoothOrderManager.threadContext) {
        BluetoothOrderManager.stopLooper = false
        BluetoothOrderManager.resume()
    }
}

fun pauseLoop(finish: (BluetoothOrderManager) -> Unit) {
    BluetoothOrderManager.pause(finish)
}
