/*
 * Holds a React Native callback and, once invoked with a ModBusModule3, passes it to that module's
 * getODMData.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

internal class GetOdmDataAction(private val callback: Callback) :
    ((ModBusModule3) -> Unit) {
    override fun invoke(it: ModBusModule3) {
        it.getODMData(callback)
    }
}
