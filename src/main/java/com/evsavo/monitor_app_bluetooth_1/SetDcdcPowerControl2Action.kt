/*
 * Mirrors the power-control-1 action but targets setDcdcPowerControl2, passing the captured
 * ReadableArray and callback when applied to a ModBusModule3.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetDcdcPowerControl2Action(
        private val array:ReadableArray,
        private val callback: Callback) : ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {

        it.setDcdcPowerControl2(array, callback)
    }
}
