/*
 * Reports a successful first-power-on reply to the React Native callback, then calls resumeLoop.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class CheckIsFirstPowerOnResultHandler(
    private val callback: Callback
) : (ResultBean) -> Unit {

    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            // The first entry is parsed as hex, so "1A" becomes "26"; a null entry counts as "0",
            // and null data sends null.
            callback.invoke(bean.code, bean.message, bean.data?.let { (it[0] ?: "0").toInt(16).toString() })
            resumeLoop()
        }
    }
}
