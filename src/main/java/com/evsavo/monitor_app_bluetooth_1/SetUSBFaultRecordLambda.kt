/*
 * Holds only a callback; invoking it with a ModBusModule4 calls triggerRecorder.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

/**
 * 设置USB Flash录波
 */
internal class SetUSBFaultRecordLambda(private val callback: Callback): (ModBusModule4) -> Unit {
    /**
     * Takes no device arguments, so every invocation issues the same call.
     */
    override fun invoke(t: ModBusModule4) {
        t.triggerRecorder(callback)
    }
}
