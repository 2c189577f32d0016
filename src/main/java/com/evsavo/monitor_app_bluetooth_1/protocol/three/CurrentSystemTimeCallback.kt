/*
 * Formats a six-entry clock reading into a 20YY-MM-DD hh:mm:ss string and returns it with code and
 * message to the React callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding

class CurrentSystemTimeCallback(val callback: Callback) : (ResultBean) -> Unit {

    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            val data = bean.data

            // Null data or a size other than six means no reply.
            if (data != null && data.size == 6) {
                // Each entry is decoded by hexStringToDecimal and zero-padded to two digits, then
                // joined after the fixed "20" prefix, so decoded values 24, 3, 5, 9, 7, 0 give
                // "2024-03-05 09:07:00".
                val time = "20"+data[0].let { ParseUtil.hexStringToDecimal(it).toString().zeroPadding(2) } +"-"+
                        data[1].let { ParseUtil.hexStringToDecimal(it).toString().zeroPadding(2) } +"-"+
                        data[2].let { ParseUtil.hexStringToDecimal(it).toString().zeroPadding(2) } +" "+
                        data[3].let { ParseUtil.hexStringToDecimal(it).toString().zeroPadding(2) } +":"+
                        data[4].let { ParseUtil.hexStringToDecimal(it).toString().zeroPadding(2) } +":"+
                        data[5].let { ParseUtil.hexStringToDecimal(it).toString().zeroPadding(2) }

                callback.invoke(bean.code,bean.message,time)
            }

        }
    }
}
