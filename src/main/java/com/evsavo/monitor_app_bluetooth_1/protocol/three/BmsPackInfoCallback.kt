/*
 * Holds two handlers that forward parsed BMS data to a React Native callback once
 * bean.isSuccess(callback) passes. One sends cell info, and only when it is non-null. The other, a
 * public class, sends pack info from getBmsPackInfo whatever it returns.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class BmsPackInfoCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val settings = BaseSetting()
            val list = settings.getBmsCellInfo(module.reactContext, bean)
            // Cell info is sent only when getBmsCellInfo returns non-null.
            list?.let {
                callback.invoke(bean.code, bean.message, it)
            }
        }
    }
}

/**
 * Public class with public fields, so it is reachable outside this module, unlike the internal
 * handlers.
 */
class BmsPackInfoCallback2(val callback: Callback,val module: ModBusModule3) : (ResultBean) -> Unit {

    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            val map = BaseSetting().getBmsPackInfo(module.reactContext,bean)
            // The map is forwarded without a null check.
            callback.invoke(bean.code,bean.message,map)
        }
    }
}
