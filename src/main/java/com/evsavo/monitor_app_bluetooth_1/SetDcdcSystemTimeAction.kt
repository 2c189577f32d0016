/*
 * Captures six integers plus a callback and forwards them to setDcdcSystemTime in constructor
 * order, year first and second last; no calendar validation happens here.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class SetDcdcSystemTimeAction(
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val hour: Int,
    private val minuter: Int,
    private val second: Int,
    private val callback: Callback ) :
    ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.setDcdcSystemTime(year, month, day, hour, minuter, second, callback)
    }

}
