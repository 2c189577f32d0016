/*
 * Forwards code, message and data to the wrapped React Native Callback only when
 * bean.isSuccess(callback) returns true; otherwise this class invokes nothing itself.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

class UpgradeResultTargetCallback(private val callback: Callback) : (ResultBean) -> Unit{
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            callback.invoke(bean.code,bean.message,bean.data)
        }
    }
}
