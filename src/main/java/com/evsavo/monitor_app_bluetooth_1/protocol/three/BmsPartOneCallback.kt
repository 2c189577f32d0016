/*
 * Parses a successful result into BMS info with BaseSetting.getBMSInfo, the module's React context
 * and the constant 16. That info goes back with code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class BmsPartOneCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val settings = BaseSetting()
            val list = settings.getBMSInfo(module.reactContext, 16, bean)
            // The result is passed on even when null.
            callback.invoke(bean.code, bean.message, list)
        }
    }
}
