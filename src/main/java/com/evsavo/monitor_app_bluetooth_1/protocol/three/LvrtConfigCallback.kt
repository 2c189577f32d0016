/*
 * Decodes a successful reply into an LVRT configuration list and passes it to the JavaScript
 * callback. This only happens when decoding produced a list.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class LvrtConfigCallback(private val callback: Callback, private val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            val lvrtConfigList = BaseSetting().getLVRTConfigList(module.reactContext, result)
            // When getLVRTConfigList returns null, nothing is invoked here, so the caller gets no
            // reply for this request.
            lvrtConfigList?.let {
                callback.invoke(result.code, result.message, lvrtConfigList)
            }
        }
    }
}
