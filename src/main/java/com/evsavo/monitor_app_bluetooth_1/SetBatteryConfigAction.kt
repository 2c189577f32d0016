/*
 * Captures a ReadableArray and a callback, then passes both unchanged to setBatteryConfig when
 * applied to a ModBusModule4; the array's contents are not examined here.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

internal class SetBatteryConfigAction(private val array: ReadableArray, private val callback: Callback) :
    ((ModBusModule4) -> Unit) {
    override fun invoke(it: ModBusModule4) {
        it.setBatteryConfig(array, callback)
    }
}
