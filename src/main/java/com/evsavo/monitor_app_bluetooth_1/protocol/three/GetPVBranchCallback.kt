/*
 * Builds a one-entry array for the PV branch current limit from the first data register, scaled by
 * 0.1, and hands it to the JavaScript callback with the result's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class GetPVBranchCallback(
    private val callback: Callback
) : Function1<ResultBean, Unit> {
    override fun invoke(r: ResultBean) {
        if (r.isSuccess(callback)) {
            val params = Arguments.createArray()
            val paramsItem = Arguments.createMap()
            paramsItem.putString("key", "pv_branch_current_limit")
            // This throws if data is null or empty. A parsed 100 gives 10.0, but 3 gives
            // 0.30000000000000004 because of double arithmetic, and that text is what goes into
            // "value".
            val value = ParseUtil.hexStringToDecimal(r.data!![0]) * 0.1
            paramsItem.putString("value", "$value")
            // The bounds are fixed strings and are not scaled by 0.1 like the value.
            paramsItem.putString("min", "0")
            paramsItem.putString("max", "65535")

            params.pushMap(paramsItem)
            callback.invoke(r.code, r.message, params)
        }
    }


}
