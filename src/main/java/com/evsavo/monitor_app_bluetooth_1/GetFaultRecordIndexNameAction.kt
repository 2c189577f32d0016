/*
 * Keeps a callback and, when applied to a ModBusModule4, forwards it to that module's
 * readRecorderIndex request.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

class GetFaultRecordIndexNameAction(private val callback: Callback) : (ModBusModule4) -> Unit {
    override fun invoke(module: ModBusModule4) {
        module.readRecorderIndex(callback)
    }
}
