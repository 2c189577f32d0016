/*
 * Decodes a successful reply as BMS information and returns the result to the JavaScript caller
 * with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class NewBmsPartOneCallback(private val callback: Callback, private val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            // The fixed argument 0x18 is passed straight through to getBMSInfo.
            val data = BaseSetting().getBMSInfo(module.reactContext, 0x18, result)
            callback.invoke(result.code, result.message, data)
        }
    }
}
