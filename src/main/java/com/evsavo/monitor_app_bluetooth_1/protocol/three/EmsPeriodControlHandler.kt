/*
 * Turns a successful reply into EMS period-control data. Only the ResultBean is parsed, with no
 * React context.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class EmsPeriodControlHandler(private val callback: Callback) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val map = BaseSetting().getEmsPeriodControl(it)
            // If parsing returns null, the callback is not invoked here at all.
            map?.let { array ->
                callback.invoke(it.code, it.message, array)
            }
        }
    }
}
