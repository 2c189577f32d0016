/*
 * Decodes a successful reply into the island and GFCI-with-ISO configuration and returns it
 * through the JavaScript callback, together with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class LandAndGfciIsoConfigCallback(
    private val callback: Callback,
    private val module: ModBusModule3
) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            // A new BaseSetting is created for each reply, so no parsing state is kept between
            // calls.
            val ret =
                BaseSetting().getIsLandAndGFCIWithISOConfig(module.reactContext, result)
            callback.invoke(result.code, result.message, ret)
        }
    }
}
