/*
 * Reports only code and message to the wrapped React Native Callback, and only after
 * bean.isSuccess(callback) returns true; data is never passed on.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

class RS485ConfigWithAddressCallback(private val callback: Callback) : (ResultBean) -> Unit{
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            callback.invoke(bean.code,bean.message)
        }
    }
}
