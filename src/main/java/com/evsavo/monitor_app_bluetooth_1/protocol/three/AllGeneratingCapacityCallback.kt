/*
 * Hands the bean's raw data list to BaseSetting.getGenerationTotal and returns the total to the
 * caller with code and message. No React context is involved.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class AllGeneratingCapacityCallback(
    private val callback: Callback,
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val settings = BaseSetting()
            val list = settings.getGenerationTotal(bean.data)
            // The callback is skipped when getGenerationTotal returns null.
            list?.let {
                callback.invoke(bean.code, bean.message, it)
            }
        }
    }
}
