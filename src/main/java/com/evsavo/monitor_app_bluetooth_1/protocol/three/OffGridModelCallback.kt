/*
 * Decodes a successful reply into off-grid mode information, logs it, and returns it through the
 * JavaScript callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.toString1

internal class OffGridModelCallback(private val callback: Callback, private val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            val offGridModeInfo = BaseSetting().getOffGridModeInfo(module.reactContext, result)
            // The safe call means a null result is logged as "...null" instead of throwing.
            LogUtil.i("getOffGridModeInfo", "..." + offGridModeInfo?.toString1())
            // Unlike the list callbacks, this invokes the callback even when offGridModeInfo is
            // null, so JS receives a null third argument.
            callback.invoke(result.code, result.message, offGridModeInfo)
        }
    }
}
