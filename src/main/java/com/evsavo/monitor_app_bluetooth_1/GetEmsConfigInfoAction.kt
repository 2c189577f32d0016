/*
 * Holds an index and a callback, and passes both unchanged to getEmsConfigInfo on the
 * ModBusModule3 it is invoked with.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

class GetEmsConfigInfoAction(private val index: Int,private val callback: Callback) :(ModBusModule3)->Unit {
    override fun invoke(module: ModBusModule3) {
        module.getEmsConfigInfo(index,callback)
    }

}
