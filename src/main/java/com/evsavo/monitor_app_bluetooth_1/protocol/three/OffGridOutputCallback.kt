/*
 * Decodes a successful reply into off-grid output data and returns it through the JavaScript
 * callback, along with the reply's code and message. A null decode result is passed through
 * unchanged.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class OffGridOutputCallback(private val callback: Callback, private val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            val offGridOutput = BaseSetting().getOffGridOutput(module.reactContext, result)
            callback.invoke(result.code, result.message, offGridOutput)
        }
    }
}
