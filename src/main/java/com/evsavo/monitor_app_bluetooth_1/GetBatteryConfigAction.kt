/*
 * Stores a callback so that invoking this action on a ModBusModule4 runs getBatteryConfig with it.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

class GetBatteryConfigAction(private val callback: Callback) : (ModBusModule4) -> Unit {

    override fun invoke(module: ModBusModule4) {
        module.getBatteryConfig(callback)
    }
}
