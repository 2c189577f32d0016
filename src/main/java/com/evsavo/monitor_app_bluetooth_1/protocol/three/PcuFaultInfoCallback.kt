/*
 * Decodes a successful reply into PCU fault information and returns it through the JavaScript
 * callback, along with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class PcuFaultInfoCallback(private val callback: Callback, private val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            val pcuFault = BaseSetting().getPCUFault(module.reactContext, result)
            // When getPCUFault returns null, the callback is skipped entirely. The JS side only
            // ever receives a non-null fault object.
            pcuFault?.let {
                callback.invoke(result.code, result.message, pcuFault)

            }
        }
    }
}
