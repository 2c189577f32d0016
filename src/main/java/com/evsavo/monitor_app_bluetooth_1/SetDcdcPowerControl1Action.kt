/*
 * Forwards a ReadableArray and a callback to setDcdcPowerControl1 on a ModBusModule3; the matching
 * action for setDcdcPowerControl2 has the same shape.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetDcdcPowerControl1Action(
    private val array:ReadableArray,
    private val callback: Callback) : ((ModBusModule3) -> Unit) {

    override fun invoke(it: ModBusModule3) {
        it.setDcdcPowerControl1(array, callback)
    }
}
