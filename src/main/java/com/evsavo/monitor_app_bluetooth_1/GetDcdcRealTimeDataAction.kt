/*
 * Stores a callback so a later call with a ModBusModule3 runs its getDcdcRealTimeData request with
 * it.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetDcdcRealTimeDataAction(private val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getDcdcRealTimeData(callback)
    }
}
