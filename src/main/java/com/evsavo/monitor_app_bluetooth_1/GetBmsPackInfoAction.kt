/*
 * Keeps a callback and, once applied to a ModBusModule3, forwards it to getBmsPackInfo on that
 * module.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetBmsPackInfoAction(val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getBmsPackInfo(callback)
    }
}
