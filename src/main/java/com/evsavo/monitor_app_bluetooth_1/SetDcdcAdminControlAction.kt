/*
 * Bundles a ReadableArray with a callback and hands both to setDcdcAdminControl once a
 * ModBusModule3 is supplied through invoke.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetDcdcAdminControlAction(private val array: ReadableArray, private val callback: Callback) :
    ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.setDcdcAdminControl(array, callback)
    }
}
