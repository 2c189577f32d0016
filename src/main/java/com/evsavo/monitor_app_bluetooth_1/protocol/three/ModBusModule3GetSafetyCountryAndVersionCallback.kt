/*
 * Hands a successful reply to BaseSetting for parsing and passes the parsed result back through
 * the JavaScript callback with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 安规国家查询
 */
internal class ModBusModule3GetSafetyCountryAndVersionCallback(private val resultCallback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // 转换结果
            val info = BaseSetting().getSafetyVersionCountry(bean)
            resultCallback(bean.code, bean.message, info)
        }
    }
}
