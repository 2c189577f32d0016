/*
 * Reads the PCC sample mode from a successful reply. It converts the first hex data value to
 * decimal and returns that number as a string.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class PccSampleModelCallback(private val callback: Callback) : (ResultBean) -> Unit {

    override fun invoke(result: ResultBean) {
        if (result.isSuccess(callback)) {
            val list = result.data
            // For example, a first value of "000A" should come back as 10, sent to JS as "10". A
            // null conversion result is passed as null.
            val v = ParseUtil.hexStringToDecimal(list?.first())
            callback.invoke(result.code, result.message, v?.toString())
        }
    }
}
