/*
 * Decodes a successful reply into an overvoltage-and-underload list and returns it through the
 * JavaScript callback, with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class OvervoltageAndUnderloadCallback(private val callback: Callback, private val module: ModBusModule3) :
    (ResultBean) -> Unit {

    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            val overvoltageList = BaseSetting().getOvervoltageAndUnderloadList(module.reactContext, result)
            // The callback is invoked only when the decoded list is non-null. A null list leaves
            // the JS caller unanswered.
            overvoltageList?.let {
                callback.invoke(result.code, result.message, overvoltageList)

            }
        }
    }

}
