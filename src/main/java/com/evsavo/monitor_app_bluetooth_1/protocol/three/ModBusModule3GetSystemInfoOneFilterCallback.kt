/*
 * Passes a successful reply and the module's React context to BaseSetting.getSystemInfoOneFilter,
 * then forwards the parsed result with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 获取系统信息
 */
internal class ModBusModule3GetSystemInfoOneFilterCallback(private val resultCallback: Callback,
                                                          private val module: ModBusModule3) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // reactContext is read from the module when the reply arrives, not when this callback
            // is built, so the module must hold it by then.
            val info = BaseSetting().getSystemInfoOneFilter(module.reactContext, bean)
            resultCallback(bean.code, bean.message, info)
        }
    }
}
