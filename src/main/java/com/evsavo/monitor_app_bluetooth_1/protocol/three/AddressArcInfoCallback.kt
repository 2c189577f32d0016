/*
 * Handles one read result. When bean.isSuccess(callback) passes, BaseSetting builds the address
 * arc info from the bean and the module's React context. The code, message and that list are then
 * sent through the React Native callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class AddressArcInfoCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val settings = BaseSetting()
            val list = settings.getAddressArcInfo(module.reactContext, bean)
            callback.invoke(bean.code, bean.message, list)
        }
    }
}
