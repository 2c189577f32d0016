/*
 * Stores a callback so that applying this action to a ModBusModule4 runs its
 * getNightMaximumBuyOrSellPowerOfSystem request with it.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

class GetNightMaximumBuyOrSellPowerOfSystemAction(private val callback: Callback) : (ModBusModule4) -> Unit {
    override fun invoke(module: ModBusModule4) {
        module.getNightMaximumBuyOrSellPowerOfSystem(callback)
    }
}
