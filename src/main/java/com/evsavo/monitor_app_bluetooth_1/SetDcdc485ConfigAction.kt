/*
 * Holds four integers and a callback, forwarding them in constructor order to setDcdc485Config on
 * a ModBusModule3; no range checks are made here.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetDcdc485ConfigAction(
    private val address:Int,
    private val baud:Int,
    private val stopBit:Int,
    private val checkbit:Int,
    private val callback: Callback
) :
    ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.setDcdc485Config(address, baud, stopBit, checkbit, callback)
    }
}
