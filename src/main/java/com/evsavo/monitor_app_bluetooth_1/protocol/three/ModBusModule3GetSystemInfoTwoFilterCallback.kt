/*
 * Like its sibling callback, it sends a successful reply and the module's React context to a
 * BaseSetting parser, here getSystemInfoTwoFilter, and returns the result.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 获取系统信息
 */
internal class ModBusModule3GetSystemInfoTwoFilterCallback(private val resultCallback: Callback,
                                                          private val module: ModBusModule3) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // The module's context is read at call time, and a new BaseSetting is made for each
            // reply.
            val info = BaseSetting().getSystemInfoTwoFilter(module.reactContext, bean)
            resultCallback(bean.code, bean.message, info)
        }
    }
}
