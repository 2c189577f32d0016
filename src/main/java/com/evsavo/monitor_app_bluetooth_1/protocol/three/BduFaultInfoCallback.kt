/*
 * Turns a successful result into BDU fault info with BaseSetting.getBDUFault and the module's
 * React context. The info is returned to the caller with code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class BduFaultInfoCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val settings = BaseSetting()
            val list = settings.getBDUFault(module.reactContext, bean)
            // The callback is invoked only when the fault list is non-null.
            list?.let {
                callback.invoke(bean.code, bean.message, it)
            }
        }
    }
}
