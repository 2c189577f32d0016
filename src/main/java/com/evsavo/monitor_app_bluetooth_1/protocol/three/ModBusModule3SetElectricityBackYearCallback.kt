/*
 * Relays a ResultBean to a React Native Callback as code and message, but only if
 * bean.isSuccess(callback) returns true; data stays behind.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetElectricityBackYearCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback))
            callback.invoke(bean.code, bean.message)
    }
}
