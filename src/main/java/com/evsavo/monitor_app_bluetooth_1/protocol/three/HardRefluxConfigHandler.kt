/*
 * Reports the hard reflux setting in two steps. The first reply carries a status and an on/off
 * flag; if the flag is on, a second register read is sent, and HardRefluxConfigValueHandler fills
 * in the value.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol

internal class HardRefluxConfigHandler(private val callback: Callback) :
    Function3<Int, String, Int, Unit> {
    override fun invoke(success: Int, msg: String, open: Int) {
        // Any nonzero status is passed straight to the callback with its message and no map.
        if (success != 0) {
            callback.invoke(success, msg)
        } else {
            val map = Arguments.createMap()
            map.putString("key", "Hard_Reflux_Config")
            map.putInt("enable", open)
            // When the feature is off, no second read is made, and the value is reported as 0.
            if (open == 0) {
                map.putInt("value", 0)
                callback.invoke(success, msg, map)
                return
            }
            // Enabled: read the configured value from the register
            val code = ModBusProtocol().getCode(RegisterAddress.Hard_Reflux_Config, 1)
            // The same map and callback are handed to the value handler, so the caller gets a
            // single reply once the register is read.
            BluetoothSource.getInstance().write(code) { HardRefluxConfigValueHandler(callback, map).invoke(it) }
        }
    }
}
