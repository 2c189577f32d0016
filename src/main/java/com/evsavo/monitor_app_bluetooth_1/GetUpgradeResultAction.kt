/*
 * Uses the same deferred-call shape for getUpgradeResult: the ModBusModule3 passed to invoke
 * receives the stored callback.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class GetUpgradeResultAction(private val callback: Callback) :
    ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.getUpgradeResult(callback)
    }
}
