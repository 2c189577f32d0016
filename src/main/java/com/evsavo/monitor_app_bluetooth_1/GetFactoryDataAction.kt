/*
 * Captures a callback so a later call with a ModBusModule4 runs getFactoryData with it.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

class GetFactoryDataAction(private val callback: Callback) : (ModBusModule4) -> Unit {
    override fun invoke(module: ModBusModule4) {
        module.getFactoryData(callback)
    }
}
