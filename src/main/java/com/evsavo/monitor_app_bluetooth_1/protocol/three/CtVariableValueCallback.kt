/*
 * Completes the CT rate map started by CtVariableCallback: after isSuccess accepts the read, the
 * first register is decoded into value and the map is sent.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

class CtVariableValueCallback(val callback: Callback, val map:WritableMap) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            // A null data list throws at the !!.
            val value = ParseUtil.hexStringToDecimal(bean.data!![0]).toInt()
            map.putInt("value",value)
            callback.invoke(bean.code,bean.message,map)
        }
    }
}
