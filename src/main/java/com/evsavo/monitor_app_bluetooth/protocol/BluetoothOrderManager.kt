package com.evsavo.monitor_app_bluetooth.protocol

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 开启指令队列轮询
 */
fun resumeLoop() {
    // While disconnected this does nothing and logs nothing.
    if (DeviceInfo.bluetoothIsConnected()) {
        GlobalScope.launch(BluetoothOrderManager.threadContext) {
            // A call made while polling is already running only logs a warning and never starts a
            // second loop.
            if (!BluetoothOrderManager.isLoop) {
                BluetoothOrderManager.stopLooper = false
                BluetoothOrderManager.resume()
            } else {
                LogUtil.w(
                    "resumeLoop",
                    "isLoop=${BluetoothOrderManager.isLoop} 已在轮询中"
                )
            }
        }
    }
}

/**
 * 暂停指令队列轮询
 */
fun pauseLoop(finish: () -> Unit) {
    BluetoothOrderManager.pause(finish)
}
