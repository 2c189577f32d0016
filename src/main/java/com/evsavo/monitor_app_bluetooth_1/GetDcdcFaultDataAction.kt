/*
 * Captures a callback so that applying this action to a ModBusModule3 runs getDcdcFaultData with
 * it.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetDcdcFaultDataAction(private val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getDcdcFaultData(callback)
    }
}
