/*
 * Passes each ResultBean straight to the wrapped React Native Callback as code, message and data,
 * with no success check or conversion.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

class TimeingInflationCallback(private val callback: Callback) : (ResultBean) -> Unit{
    override fun invoke(bean: ResultBean) {
        callback.invoke(bean.code,bean.message,bean.data)
    }
}
