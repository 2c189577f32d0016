/*
 * Answers a React callback with the ControlWord1 register as a map of key, enable and value, sent
 * only once isSuccess accepts the bean.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

class DpwmEnableCallback(val callback: Callback) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            val map = Arguments.createMap().apply {
                putString("key","ControlWord1")
                putInt("enable",1)   //这里是表明获取寄存器数据成功，so enable = 1
                // Only the first data entry is decoded into value; null data throws at the !!.
                val value = bean.data!![0].let { ParseUtil.hexStringToDecimal(it).toInt() }
                putInt("value",value)
            }
            callback.invoke(bean.code,bean.message,map)
        }
    }
}
