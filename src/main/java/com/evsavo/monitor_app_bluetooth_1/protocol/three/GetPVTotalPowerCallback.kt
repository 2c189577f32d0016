/*
 * Converts a successful result into PV total power with a new BaseSetting and the module's React
 * context, then returns code, message and value to the JavaScript callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class GetPVTotalPowerCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : Function1<ResultBean, Unit> {
    override fun invoke(r: ResultBean) {
        // Nothing is converted or returned unless isSuccess returns true.
        if (r.isSuccess(callback)) {
            val value = BaseSetting().getPVTotalPower(module.reactContext, r)
            callback.invoke(r.code, r.message, value)
        }
    }
}
