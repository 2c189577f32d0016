/*
 * Holds a callback and, when invoked with a ModBusModule3, hands it to that module's
 * getAllElectricQuantity request.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetAllElectricQuantityAction(val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getAllElectricQuantity(callback)
    }

}
