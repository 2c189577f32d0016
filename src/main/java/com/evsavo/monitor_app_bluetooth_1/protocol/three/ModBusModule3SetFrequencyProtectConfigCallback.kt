/*
 * Relays every ResultBean as code, message and data to a React Native Callback, success or not,
 * with no filtering step.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetFrequencyProtectConfigCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        callback.invoke(it.code, it.message, it.data)
    }
}
