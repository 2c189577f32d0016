/*
 * Hands code and message to the wrapped React Native Callback only once bean.isSuccess(callback)
 * returns true; on false this class invokes nothing itself.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

class SafetyVersionCountryCallback(private val callback: Callback) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            callback.invoke(bean.code, bean.message)
        }
    }
}
