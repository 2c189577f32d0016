/*
 * Captures a React Native callback and, when applied to a ModBusModule4, hands it to
 * getNightStartFunctionEnable on that module.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

internal class GetNightStartFunctionEnableAction(private val callback: Callback) :
    ((ModBusModule4) -> Unit) {
    override fun invoke(it: ModBusModule4) {
        it.getNightStartFunctionEnable(callback)
    }
}
