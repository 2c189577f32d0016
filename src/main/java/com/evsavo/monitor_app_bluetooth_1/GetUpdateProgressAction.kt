/*
 * Packages a getUpdateProgress request with its callback so the call runs only when a
 * ModBusModule3 is supplied to invoke.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class GetUpdateProgressAction(private val callback: Callback) :
    ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.getUpdateProgress(callback)
    }
}
