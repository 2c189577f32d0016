/*
 * Keeps a callback and, when applied to a ModBusModule3, forwards it to that module's
 * getDcdcSystemInfo request.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetDcdcSystemInfoAction(private val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getDcdcSystemInfo(callback)
    }
}
