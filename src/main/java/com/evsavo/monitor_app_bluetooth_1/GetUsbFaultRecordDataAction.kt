/*
 * Forwards the stored callback to the module's getRecorderReadResult when this action is applied
 * to a ModBusModule4.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

internal class GetUsbFaultRecordDataAction(private val callback: Callback) :
    ((ModBusModule4) -> Unit) {
    override fun invoke(it: ModBusModule4) {
        it.getRecorderReadResult(callback)
    }
}
