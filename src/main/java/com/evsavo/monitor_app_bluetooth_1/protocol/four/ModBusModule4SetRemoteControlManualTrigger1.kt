/*
 * Forwards code, message and data from a ResultBean to the Callback unchanged, so the caller
 * decides what counts as success.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule4SetRemoteControlManualTrigger1(private val callback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(result: ResultBean) {
        callback(result.code, result.message, result.data)
    }
}
