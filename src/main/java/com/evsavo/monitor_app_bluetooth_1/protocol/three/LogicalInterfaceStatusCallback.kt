/*
 * Reports whether a logical interface is enabled by reading the first value of a successful reply
 * as a boolean.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class LogicalInterfaceStatusCallback(private val callback: Callback) : (ResultBean) -> Unit {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            // First register as hex; any non-zero value means the interface is on
            val status = result.data?.let {
                // For example, "0001" gives 1 (true) and "0000" gives 0 (false). A null first
                // entry is read as "0".
                val value = (it[0] ?: "0").toInt(16)
                value != 0
            }
            // status is null when the reply has no data list, and that null is passed on
            // unchanged.
            callback.invoke(result.code, result.message, status)
        }
    }
}
