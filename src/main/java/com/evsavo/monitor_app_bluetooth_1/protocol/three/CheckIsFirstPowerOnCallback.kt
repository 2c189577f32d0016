/*
 * Reads the first register of a successful result as a hex number and returns its decimal text
 * with code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class CheckIsFirstPowerOnCallback(
    private val callback: Callback
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            // A null first element counts as "0". For example, "000A" becomes "10". When data
            // itself is null, a null value is sent.
            val data = bean.data?.let { (it[0] ?: "0").toInt(16).toString() }
            callback(bean.code, bean.message, data)
        }
    }
}
