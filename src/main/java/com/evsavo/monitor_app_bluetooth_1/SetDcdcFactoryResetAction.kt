/*
 * Captures two Boolean flags and a callback; invoke passes them to setDcdcFactoryReset in the same
 * order, so clearEvent precedes clearAll.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetDcdcFactoryResetAction(
    private val clearEvent:Boolean,
    private val clearAll:Boolean,
    private val callback: Callback) : ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.setDcdcFactoryReset(clearEvent, clearAll, callback)
    }

}
