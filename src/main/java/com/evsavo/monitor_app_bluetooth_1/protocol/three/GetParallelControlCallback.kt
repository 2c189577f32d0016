/*
 * Parses every data register with ParseUtil and sends three key/value maps to the JavaScript
 * callback in a fixed order: control, master/slave, then address.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class GetParallelControlCallback(
    private val callback: Callback
) : Function1<ResultBean, Unit> {
    override fun invoke(r: ResultBean) {
        if (r.isSuccess(callback)) {
            // With null data the method returns without invoking callback. Otherwise every entry
            // is parsed, though only the first three are read.
            val value = r.data?.map { ParseUtil.hexStringToDecimal(it) } ?: return
            val params = Arguments.createArray()
            val paramsItem = Arguments.createMap()
            paramsItem.putString("key", "Parallel_Control")
            // Indices 0 to 2 must exist. With fewer than three entries, an
            // IndexOutOfBoundsException is thrown before callback is invoked.
            paramsItem.putString("value", "${value.get(0)}")
            params.pushMap(paramsItem)

            val paramsItem1 = Arguments.createMap()
            paramsItem1.putString("key", "Parallel_Master_Slave")
            paramsItem1.putString("value", "${value.get(1)}")
            params.pushMap(paramsItem1)

            val paramsItem2 = Arguments.createMap()
            paramsItem2.putString("key", "Parallel_Address")
            paramsItem2.putString("value", "${value.get(2)}")
            params.pushMap(paramsItem2)
            // Each value is the parsed number's string form, so JavaScript receives text rather
            // than numbers.
            callback.invoke(r.code, r.message, params)
        }
    }


}
