/*
 * Converts every hex register in a successful result with ParseUtil.hexStringToDecimal. The
 * converted list keeps the same order and is sent with the bean's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class AllChannelCallback(
    private val callback: Callback
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            // When data is null the callback is never invoked.
            bean.data?.also { dataList ->
                val list = dataList.map { ParseUtil.hexStringToDecimal(it) }
                callback(bean.code, bean.message, list)
            }
        }
    }
}
