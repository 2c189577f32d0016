/*
 * Turns a successful device reply into internal-info data and returns it to the JavaScript caller.
 * Decoding happens in a fresh BaseSetting, using the module's React context.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class InternalInfoCallback(private val callback: Callback, private val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        // The JavaScript callback is handed to isSuccess, and the code below calls it only when
        // isSuccess returns true.
        if (result.isSuccess(callback)) {
            val dataToTypedArray = BaseSetting().getInternalInfo(module.reactContext, result)
            callback.invoke(result.code, result.message, dataToTypedArray)
        }
    }
}
