/*
 * Completes the hard reflux reply. It reads the first register of a successful response, converts
 * that hex string to decimal, adds it to the prepared map as "value", and returns the map.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class HardRefluxConfigValueHandler(private val callback: Callback, private val map: WritableMap) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            // it.data must be non-null and hold at least one entry; otherwise the !! or the index
            // throws.
            val registerValue = it.data!![0] // 硬反供的开启值
            val value = ParseUtil.hexStringToDecimal(registerValue)
            map.putInt("value", value)
            callback.invoke(it.code, it.message, map)
        }
    }
}
