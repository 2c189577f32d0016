/*
 * Captures an index, a ReadableArray and a callback; invoke passes all three, index first, to
 * setEmsConfigInfo on a ModBusModule3.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetEmsConfigInfoAction(
    private val index:Int,
    private val array:ReadableArray,
    private val callback: Callback) :
    ((ModBusModule3) -> Unit) {

    override fun invoke(it: ModBusModule3) {
        it.setEmsConfigInfo(index, array, callback)
    }
}
