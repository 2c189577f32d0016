/*
 * Stores a callback so that invoking this action on a ModBusModule3 runs getDcdcControlParams with
 * it.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetDcdcControlParamsAction(private val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getDcdcControlParams(callback)
    }
}
