/*
 * Parses a successful reply through BaseSetting.getTimeingInflation with the module's React
 * context, then calls back with the code, the message and the parsed result.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 查询对时流程
 */
internal class ModBusModule3GetTimeingInflationCallback(private val resultCallback: Callback,
                                                        private val module: ModBusModule3) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // When isSuccess is false, neither the parser nor the callback runs here.
            val info = BaseSetting().getTimeingInflation(module.reactContext, bean)
            resultCallback(bean.code, bean.message, info)
        }
    }
}
