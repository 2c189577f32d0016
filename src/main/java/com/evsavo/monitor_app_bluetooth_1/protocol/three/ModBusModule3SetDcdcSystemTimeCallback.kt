/*
 * Hands a ResultBean straight to a React Native Callback as code, message and data, with no
 * success check beforehand.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule3SetDcdcSystemTimeCallback(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        callback.invoke(bean.code, bean.message, bean.data)
    }
}
