/*
 * Keeps a callback and, once invoked with a ModBusModule3, forwards it to that module's
 * getDcdcDeviceInfo request.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetDcdcDeviceInfoAction(private val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getDcdcDeviceInfo(callback)
    }
}
