/*
 * Parses an EMS config reply for the index chosen at construction, using the module's
 * reactContext, and sends the result to the callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class EmsConfigInfoHandler(
    private val callback: Callback,
    private val index: Int,
    private val module: ModBusModule3
) : Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val info = BaseSetting().getEmsConfigInfo(index, module.reactContext, it)
            // A null parse result means this handler never calls the callback.
            info?.let { array ->
                callback.invoke(it.code, it.message, array)
            }
        }
    }
}
