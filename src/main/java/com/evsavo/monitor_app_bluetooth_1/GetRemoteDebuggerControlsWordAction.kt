/*
 * Defers a getRemoteDebuggerControlsWord call: the callback is kept until the action is applied to
 * a ModBusModule3 instance.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class GetRemoteDebuggerControlsWordAction(private val callback: Callback) :
    ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.getRemoteDebuggerControlsWord(callback)
    }
}
