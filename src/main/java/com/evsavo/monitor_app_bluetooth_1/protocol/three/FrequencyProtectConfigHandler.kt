/*
 * Builds the frequency protection config list from a successful reply, using the module's
 * reactContext.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class FrequencyProtectConfigHandler(private val callback: Callback, private val module: ModBusModule3) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val result = BaseSetting().getFrequencyProtectConfigList(module.reactContext, it)
            // When the list comes back null, this handler gives no reply through the callback.
            result?.let { array ->
                callback.invoke(it.code, it.message, array)
            }
        }
    }
}
