/*
 * Turns a successful read into a React array of single-character bit strings for the caller. The
 * type field picks which shape is built: 0 means address code and 1 means mask. For a mask, the
 * last register is kept out of the bit string and is appended as one formatted entry.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding

internal class AddressMaskWithTypeCallback(
    private val callback: Callback,
    private val type: Int   //  0 地址码  1 掩码
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val data = bean.data
            if (data != null) {
                //  转二进制
                val binaryString = if (type == 1) {
                    //  去掉最后一个元素
                    data.filterIndexed { index, _ -> index < data.size - 1 }
                        .fold("") { acc, s -> acc + ParseUtil.hexStringToBinaryString(s).zeroPadding((s?.length ?: 0) * 4) }
                } else {
                    // This filter keeps every index, so for the address code each register goes
                    // into the bit string. A four-digit word such as "00FF" gets a zeroPadding
                    // width of 16.
                    data.filterIndexed { index, _ -> index < data.size }
                        .fold("") { acc, s -> acc + ParseUtil.hexStringToBinaryString(s).zeroPadding((s?.length ?: 0) * 4) }
                }.toCharArray()
                val resultArray = Arguments.createArray()
                // Each bit character becomes its own array entry, so a word like "00FF" adds
                // sixteen entries in register order.
                binaryString.forEach { resultArray.pushString(it.toString()) }
                if (type == 1){
                    //  追加最后一个有用数据
                    val lastElement = data.last()
                    // The extra entry is added only when the last word is non-null and exactly
                    // four hex digits long. Otherwise the mask result holds only the bits of the
                    // earlier registers.
                    if (lastElement != null && lastElement.length==4){
                        // The entry has the form "<hexHigh without its first character>.<hexLow>",
                        // built from the last register.
                        resultArray.pushString("${lastElement.hexHigh().substring(1)}.${lastElement.hexLow()}")
                    }
                }


                // The reply is sent only when data is non-null. A successful bean with null data
                // produces no call from here.
                callback(bean.code, bean.message, resultArray)
            }
        }
    }
}
