/*
 * Builds the first basic configuration list from a successful result with BaseSetting and the
 * module's React context. The list goes back through the callback with the bean's code and
 * message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class BasicOneConfigCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            val settings = BaseSetting()
            val list = settings.getBasicOneConfigList(module.reactContext, bean)
            // The list is sent only when it is non-null. On null the caller gets no reply from
            // here.
            list?.let {
                callback.invoke(bean.code, bean.message, list)
            }
        }
    }
}
