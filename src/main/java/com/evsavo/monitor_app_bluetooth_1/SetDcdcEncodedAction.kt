/*
 * Stores one integer and a callback, which are passed as they are to setDcdcEncoded on the
 * ModBusModule3 this action is applied to.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetDcdcEncodedAction(private val num:Int,private val callback: Callback) : ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.setDcdcEncoded(num, callback)
    }
}
