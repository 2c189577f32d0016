/*
 * After bean.isSuccess(callback) passes, BaseSetting.getElectricityInfo reads the electricity
 * values from the bean using the module's React context. The code, message and result are then
 * handed to the React Native callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class AllElectricQuantityCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val settings = BaseSetting()
            val list = settings.getElectricityInfo(module.reactContext, bean)
            // A null result means the callback is not invoked at all.
            list?.let {
                callback.invoke(bean.code, bean.message, it)
            }
        }
    }
}
