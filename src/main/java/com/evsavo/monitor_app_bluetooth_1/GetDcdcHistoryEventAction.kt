/*
 * Holds a page number and a callback, and passes both unchanged to getDcdcHistoryEvent on the
 * ModBusModule3 it receives.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetDcdcHistoryEventAction(private val page:Int,private val callback: Callback) : (ModBusModule3) -> Unit {
    override fun invoke(module: ModBusModule3) {
        module.getDcdcHistoryEvent(page,callback)
    }
}
