/*
 * Wraps setEmsPeriodControl as a (ModBusModule3) -> Unit value, keeping the ReadableArray and
 * callback until a module instance is supplied.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetEmsPeriodControlAction(
    private val array:ReadableArray,
    private val callback: Callback) :
    ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.setEmsPeriodControl(array, callback)
    }

}
