/*
 * Passes the ResultBean's code, message and data directly to the React Native Callback, with no
 * check on success or failure.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetForcedBatteryActivationCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        callback.invoke(it.code, it.message, it.data)
    }
}
