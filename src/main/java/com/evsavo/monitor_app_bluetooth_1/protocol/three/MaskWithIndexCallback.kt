/*
 * Pulls the mask value at a fixed index out of a successful reply and sends it to a Kotlin result
 * lambda rather than to the JavaScript callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class MaskWithIndexCallback(
    private val callback: Callback,
    private val index: Int,
    private val result: (Int, String, Int) -> Unit
) : (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        // The JS callback is used only for the success check. The decoded Int goes to the result
        // lambda with the reply's code and message.
        if (it.isSuccess(callback)) {
            val ret = BaseSetting().getMaskForIndex(it.data, index)
            result.invoke(it.code, it.message, ret)
        }
    }
}
