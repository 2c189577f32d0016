/*
 * Handles a result for the first PCU part by converting it through BaseSetting with the module's
 * React context, logging it, and returning code, message and value to the JavaScript callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil

internal class GetPCUPartOneCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : Function1<ResultBean, Unit> {
    override fun invoke(r: ResultBean) {
        // The same callback is handed to isSuccess, and nothing below runs unless it returns true.
        if (r.isSuccess(callback)) {
            val value = BaseSetting().getPCUPartOneInfo(module.reactContext, r)
            LogUtil.i("getPCUPartOneInfo", value.toString())
            callback.invoke(r.code, r.message, value)
        }
    }


}
