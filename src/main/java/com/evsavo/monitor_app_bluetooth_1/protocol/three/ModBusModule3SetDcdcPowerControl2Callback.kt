/*
 * Turns a ResultBean into a React Native Callback call, passing code and message only when
 * bean.isSuccess(callback) returns true; the data field is not passed.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetDcdcPowerControl2Callback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback))
            callback.invoke(bean.code, bean.message)
    }
}
