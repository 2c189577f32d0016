/*
 * Parses a successful result into the third basic configuration using BaseSetting and the module's
 * React context. That data is returned with the bean's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class BasicThreeConfigCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val settings = BaseSetting()
            val data = settings.getBasicThreeConfig(module.reactContext, bean)
            // A null result from getBasicThreeConfig means the callback is never called.
            data?.let {
                callback.invoke(bean.code, bean.message, data)
            }
        }
    }
}
