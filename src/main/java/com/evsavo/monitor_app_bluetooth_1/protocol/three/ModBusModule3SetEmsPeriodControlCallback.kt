/*
 * Passes a ResultBean's code and message to a React Native Callback only when
 * bean.isSuccess(callback) is true, leaving its data out.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetEmsPeriodControlCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback))
            callback.invoke(bean.code, bean.message)
    }
}
