/*
 * Converts a successful result into PLC info with a new BaseSetting and the module's React
 * context, then sends code, message and that value to the JavaScript callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class GetPLCInfoCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : Function1<ResultBean, Unit> {
    override fun invoke(r: ResultBean) {
        // When isSuccess returns false, this class makes no further call on callback.
        if (r.isSuccess(callback)) {
            val value = BaseSetting().getPLCInfo(module.reactContext, r)
            callback.invoke(r.code, r.message, value)
        }
    }
}
