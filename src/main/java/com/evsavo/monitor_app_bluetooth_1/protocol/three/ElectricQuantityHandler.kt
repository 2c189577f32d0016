/*
 * Handles an electric quantity reply. When isSuccess passes, BaseSetting parses it with the
 * module's reactContext, and the result is passed to the callback unchanged, together with the
 * reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ElectricQuantityHandler(private val callback: Callback, private val module: ModBusModule3) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val result = BaseSetting().getElectricQuantity(module.reactContext, it)
            callback.invoke(it.code, it.message, result)
        }
    }
}
