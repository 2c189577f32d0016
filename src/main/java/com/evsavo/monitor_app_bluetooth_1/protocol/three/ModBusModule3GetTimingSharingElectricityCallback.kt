/*
 * On a successful reply, uses BaseSetting and the module's React context to parse the
 * configuration and forwards it to JavaScript with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 定时共电配置
 */
internal class ModBusModule3GetTimingSharingElectricityCallback(private val resultCallback: Callback,
                                                               private val module: ModBusModule3) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // 解析数据
            val info = BaseSetting().getTimingSharingElectricity(module.reactContext, bean)
            // The callback fires only once, after parsing has returned; if the parser throws,
            // JavaScript gets no answer.
            resultCallback(bean.code, bean.message, info)
        }
    }
}
