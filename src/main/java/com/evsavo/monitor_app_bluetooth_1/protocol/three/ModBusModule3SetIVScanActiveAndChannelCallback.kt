/*
 * Relays a ResultBean to a React Native Callback as code and message alone, whatever the result,
 * without its data.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetIVScanActiveAndChannelCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        callback.invoke(it.code, it.message)
    }
}
