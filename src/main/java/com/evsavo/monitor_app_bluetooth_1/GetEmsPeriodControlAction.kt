/*
 * Stores a callback so that applying this action to a ModBusModule3 runs its getEmsPeriodControl
 * request with it.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetEmsPeriodControlAction(private val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getEmsPeriodControl(callback)
    }

}
