/*
 * Wraps a getModbusProtocolVersion request as a function value; the stored callback is forwarded
 * when the action is applied to a ModBusModule4.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

internal class GetProtocolVersionAction(private val callback: Callback) :
    ((ModBusModule4) -> Unit) {
    override fun invoke(it: ModBusModule4) {
        it.getModbusProtocolVersion(callback)
    }
}
