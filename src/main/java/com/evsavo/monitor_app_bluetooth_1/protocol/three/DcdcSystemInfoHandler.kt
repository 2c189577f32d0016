/*
 * Parses a successful reply into DCDC system info with the module's reactContext and returns it
 * with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class DcdcSystemInfoHandler(private val callback: Callback, private val module: ModBusModule3) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val info = BaseSetting().getDcdcSystemInfo(module.reactContext, it)
            // When the parse yields null, this handler never invokes the callback.
            info?.let { array ->
                callback.invoke(it.code, it.message, array)
            }
        }
    }
}
