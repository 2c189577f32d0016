/*
 * Adapts a ResultBean to a React Native Callback, sending code and message only if
 * bean.isSuccess(callback) returns true; data is never included.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetFaultRecordWithTypeCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback))
            callback.invoke(bean.code, bean.message)
    }
}
