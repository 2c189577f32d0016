/*
 * Forwards each ResultBean to a React Native Callback unchanged as code, message and data,
 * applying no success check first.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetEnergyStorageModeControlCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        callback.invoke(it.code, it.message, it.data)
    }
}
