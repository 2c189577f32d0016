/*
 * Forwards every ResultBean to the React Native Callback as code, message and data, whether or not
 * it reports success.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetEPSModelCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        callback.invoke(it.code, it.message, it.data)
    }
}
