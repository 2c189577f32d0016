/*
 * Handles a ResultBean reply for paged DCDC history times. Only when isSuccess, given the
 * callback, returns true does BaseSetting parse the reply with the module's reactContext, and the
 * result goes back with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class DcdcHistoryEventHandler(private val callback: Callback, private val module: ModBusModule3) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val dcdcHistroyTimeWithPage = BaseSetting().getDcdcHistroyTimeWithPage(module.reactContext, it)
            callback.invoke(it.code, it.message, dcdcHistroyTimeWithPage)
        }
    }
}
