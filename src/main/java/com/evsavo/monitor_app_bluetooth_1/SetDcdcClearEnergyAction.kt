/*
 * Carries only a callback; invoking the action on a ModBusModule3 calls setDcdcClearEnergy with
 * that callback.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetDcdcClearEnergyAction(private val callback: Callback) : ((ModBusModule3) -> Unit) {

    override fun invoke(it: ModBusModule3) {
        it.setDcdcClearEnergy(callback)
    }
}
