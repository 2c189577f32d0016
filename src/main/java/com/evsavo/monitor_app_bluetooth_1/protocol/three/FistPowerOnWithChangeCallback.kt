package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

class FistPowerOnWithChangeCallback(private val callback: Callback) : (ResultBean) -> Unit{
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            // First register as hex, converted to a decimal string; null when no data
            val str = bean.data?.let {
                // A null first element falls back to "0", which converts to "0".
                it[0]?:"0"
            }
            // Example: "1A" gives "26"; non-hex text makes toInt(16) throw NumberFormatException.
            callback.invoke(bean.code,bean.message, str?.toInt(16)?.toString())
        }
    }
}
