/*
 * Decodes a successful reply into an over-frequency reduction list and passes it to the JavaScript
 * callback. This only happens when decoding produced a list.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class OverFrequencyReductionCallback(private val callback: Callback, private val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            val reductionList = BaseSetting().getOverFrequencyReductionList(module.reactContext, result)
            // If getOverFrequencyReductionList returns null, the callback is not invoked, so JS
            // gets no response for this request.
            reductionList?.let {
                callback.invoke(result.code, result.message, reductionList)
            }
        }
    }
}
