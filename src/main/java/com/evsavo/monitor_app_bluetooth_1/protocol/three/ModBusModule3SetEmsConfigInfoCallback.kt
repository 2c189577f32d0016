/*
 * Sends code and message from a ResultBean to the React Native Callback, gated on
 * bean.isSuccess(callback) returning true; data is dropped.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetEmsConfigInfoCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback))
            callback.invoke(bean.code, bean.message)
    }
}
