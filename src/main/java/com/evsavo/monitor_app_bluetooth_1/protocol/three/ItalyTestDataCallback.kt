/*
 * Decodes a successful reply into Italy auto-test results and sends them to the JavaScript caller
 * as the third callback argument.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ItalyTestDataCallback(private val callback: Callback, private val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        // The reply's code and message are passed along with the data, so the JS side gets all
        // three only on success.
        if (result.isSuccess(callback)) {
            val data = BaseSetting().getItalyAutoTestResult(module.reactContext, result)
            callback.invoke(result.code, result.message, data)
        }
    }
}
