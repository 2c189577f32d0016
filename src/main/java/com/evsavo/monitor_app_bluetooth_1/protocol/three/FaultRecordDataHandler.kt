/*
 * Parses a successful fault record reply with getRemoteDebugResult, which takes only the
 * ResultBean, and hands the outcome to the callback with the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class FaultRecordDataHandler(private val callback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val info = BaseSetting().getRemoteDebugResult(it)
            callback.invoke(it.code, it.message, info)
        }
    }
}
