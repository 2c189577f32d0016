/*
 * Reports the CT rate setting to React: enable 0 answers at once with value 0, otherwise a second
 * register read is sent.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol

class CtVariableCallback(val callback: Callback) : (Int,String,Int) -> Unit {
    override fun invoke(code:Int, msg:String, enable:Int) {
        // A non-zero code passes back only code and message.
        if (code != 0){
            callback.invoke(code,msg)
            return
        }

        val writableMap = Arguments.createMap().apply {
            putString("key","CT_rate")
            putInt("enable",enable)
        }

        if (enable == 0){
            writableMap.putInt("value",0)
            callback.invoke(code,msg,writableMap)
            return
        }

        // CT rate is enabled: read its value register
        val code = ModBusProtocol().getCode(RegisterAddress.CT_Rate, 1)
        // Here code is the request frame for one register at CT_Rate, not the status; the reply's
        // ResultBean goes to CtVariableValueCallback with the partly filled map.
        BluetoothSource.instance.write(code) { CtVariableValueCallback(callback, writableMap).invoke(it) }

    }
}
