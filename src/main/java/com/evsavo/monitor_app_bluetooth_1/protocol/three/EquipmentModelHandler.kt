/*
 * Handles an equipment model reply. On success, BaseSetting parses it with the module's
 * reactContext, and the callback receives the reply's code and message followed by the parsed
 * result.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class EquipmentModelHandler(private val callback: Callback, private val module: ModBusModule3) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val result = BaseSetting().getEquipmentModel(module.reactContext, it)
            callback.invoke(it.code, it.message, result)
        }
    }
}
