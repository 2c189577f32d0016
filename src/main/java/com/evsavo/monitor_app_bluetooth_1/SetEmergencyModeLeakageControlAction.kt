/*
 * Holds one integer value and a callback, and passes them to setEmergencyModeLeakageControl when a
 * ModBusModule4 is given to invoke.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

internal class SetEmergencyModeLeakageControlAction(
    private val value:Int,
    private val callback: Callback
) : ((ModBusModule4) -> Unit) {
    override fun invoke(it: ModBusModule4) {
        it.setEmergencyModeLeakageControl(value, callback)
    }
}
