/*
 * Calls the Callback only when result.isSuccess(callback) is true, and sends the first data
 * element converted from hex to decimal text. For example, "1A" becomes "26", and a null element
 * counts as "0". A non-hex element throws NumberFormatException.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule4SetupFistPowerOnWithChange1(private val callback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            callback(
                result.code, result.message,
                result.data?.let { (it[0] ?: "0").toInt(16).toString() } //数据返回成10进制
            )
        }
    }
}
