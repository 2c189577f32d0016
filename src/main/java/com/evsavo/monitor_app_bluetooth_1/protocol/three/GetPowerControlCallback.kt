/*
 * Converts a successful result into power-control data, forwarding the constructor's type to
 * BaseSetting along with the module's React context, and returns code, message and value to the
 * JavaScript callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class GetPowerControlCallback(
    private val callback: Callback,
    private val module: ModBusModule3,
    private val type: Int
) : Function1<ResultBean, Unit> {
    override fun invoke(r: ResultBean) {
        if (r.isSuccess(callback)) {
            // The type given at construction is passed through unchanged on each invocation.
            val value = BaseSetting().getPowerControl(module.reactContext, type, r)
            callback.invoke(r.code, r.message, value)
        }
    }
}
