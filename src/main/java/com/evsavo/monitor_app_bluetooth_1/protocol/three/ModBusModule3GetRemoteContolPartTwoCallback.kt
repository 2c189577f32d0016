/*
 * Turns a successful device reply into a list of entries and passes it to the JavaScript callback
 * together with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 获取远程接点配置
 */
internal class ModBusModule3GetRemoteContolPartTwoCallback(private val resultCallback: Callback,
                                                          private val module: ModBusModule3) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // The module's reactContext is read now, at reply time, and handed to the parser along
            // with the reply; each call makes a new BaseSetting.
            val info = BaseSetting().getRemoteContolPartTwoList(module.reactContext, bean)
            resultCallback(bean.code, bean.message, info)
        }
    }
}
