/*
 * Parses a successful voltage-protection reply through BaseSetting with the module's React context
 * and forwards the result to JavaScript with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 电压保护配置
 */
internal class ModBusModule3GetVoltageProtectConfigCallback(private val resultCallback: Callback,
                                                           private val module: ModBusModule3) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // 转换结果
            val info = BaseSetting().getVoltageProtectConfigList(module.reactContext, bean)
            // When the parser returns null, the callback is never invoked, so the JavaScript
            // caller gets no answer for that reply.
            if (info != null) {
                resultCallback(bean.code, bean.message, info)
            }
        }
    }
}
