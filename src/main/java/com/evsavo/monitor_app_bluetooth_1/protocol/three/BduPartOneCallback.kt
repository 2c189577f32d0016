/*
 * Parses a successful result into BDU info using BaseSetting.getBDUInfo and the module's React
 * context. That info is sent with code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class BduPartOneCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val settings = BaseSetting()
            val list = settings.getBDUInfo(module.reactContext, bean)
            // Unlike the fault callback, this one forwards the result even when it is null.
            callback.invoke(bean.code, bean.message, list)
        }
    }
}
