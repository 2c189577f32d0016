/*
 * Converts a successful result into PCU warning data with a new BaseSetting and the module's React
 * context, then passes code, message and that data to the JavaScript callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class GetPCUWarningInfoCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : Function1<ResultBean, Unit> {
    override fun invoke(r: ResultBean) {
        if (r.isSuccess(callback)) {
            val value = BaseSetting().getPCUWarning(module.reactContext, r)
            // A null conversion result means this class never invokes the callback.
            value?.let { callback.invoke(r.code, r.message, it) }
        }
    }
}
