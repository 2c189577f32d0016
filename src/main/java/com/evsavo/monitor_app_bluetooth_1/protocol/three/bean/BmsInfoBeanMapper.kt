/*
 * Builds bridge maps for the battery info beans from a row of hex register strings, with bean i
 * reading data[i]. A when on the key picks special decoding for fault IDs, pack numbers and packed
 * timestamps. Every other key is decoded by its type and scaled by accuracy, and each result is
 * stored in the bean as a string before beanToMap copies it.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class BmsInfoBeanMapper(private val info: ArrayList<BmsInfoBean>) :
    ((Array<String>) -> List<WritableNativeMap>) {

    override fun invoke(data: Array<String>): List<WritableNativeMap> {
        return info.mapIndexed { index, bmsInfoBean ->
            bmsInfoBean.value = when (bmsInfoBean.key) {
                "Pack_Fault_ID" -> {
                    // Splits the bits into a first 4-bit group, a second 4-bit group and the rest,
                    // and joins them last to first. "0001001000000101" gives s1=1, s2=2, s3=5 and
                    // so "5-2-1". Fewer than 8 bits would make substring throw.
                    val binaryString = ParseUtil.hexStringToBinaryString(data[index])
                    val s3 =
                        ParseUtil.binaryStringToDecimal(binaryString.substring(8)).toString()
                    val s2 = ParseUtil.binaryStringToDecimal(binaryString.substring(4, 8)).toString()
                    val s1 = ParseUtil.binaryStringToDecimal(binaryString.substring(0, 4)).toString()
                    "$s3-$s2-$s1"
                }
                "BaPack_Number" -> {
                    var s1 = ParseUtil.hexStringToDecimal(data[index].hexHigh()).toString()
                    val s2 = ParseUtil.hexStringToDecimal(data[index].hexLow()).toString()
                    "$s1-$s2"
                }
                "Pack_Fault_Timestamp", "Pack_RT_Timestamp", "BMS_Sys_Time" -> {
                    //时间字段, 二进制字符串倒序处理
                    val binaryString = ParseUtil.hexStringToBinaryString(data?.get(0) + data?.get(1))
                    // The 32 bits are padded and reversed, then read as fields of widths 6, 6, 5,
                    // 5, 4 and 6 for second, minute, hour, day, month and year. Each field is
                    // padded to two digits, and "20" is put before the year.
                    val revertedString = binaryString.zeroPadding(32).reversed()
                    val second = ParseUtil.binaryStringToDecimal(revertedString.substring(0, 6)).zeroPadding(2)
                    val minute = ParseUtil.binaryStringToDecimal(revertedString.substring(6, 12)).zeroPadding(2)
                    val hour = ParseUtil.binaryStringToDecimal(revertedString.substring(12, 17)).zeroPadding(2)
                    val day = ParseUtil.binaryStringToDecimal(revertedString.substring(17, 22)).zeroPadding(2)
                    val month = ParseUtil.binaryStringToDecimal(revertedString.substring(22, 26)).zeroPadding(2)
                    val year = ParseUtil.binaryStringToDecimal(revertedString.substring(26, 32)).zeroPadding(2)
                    "20$year-$month-$day $hour:$minute:$second"
                }

                else -> {
                    if (bmsInfoBean.type == "ASCII") {
                        ParseUtil.hexToASCII(data?.get(index))
                    } else {
                        val decimal = if (bmsInfoBean.type == "I16") {
                            ParseUtil.hexStringToShort(data?.get(index)).toInt() //有符号16位数
                        } else {
                            ParseUtil.hexStringToDecimal(data?.get(index))
                        }

                        // An accuracy of exactly 1.0 keeps the integer, and zero or a negative
                        // accuracy also keeps the raw value. Any other accuracy multiplies through
                        // a BigDecimal built from the Double's text, so 1234 with 0.1 yields
                        // exactly 123.4.
                        if (bmsInfoBean.accuracy > 0) {
                            val value =
                                if (bmsInfoBean.accuracy == 1.0) decimal
                                else {
                                    decimal.toBigDecimal().multiply(bmsInfoBean.accuracy.toString().toBigDecimal())
                                }
                            value.toString()
                        } else decimal.toString()
                    }
                }
            }

            bmsInfoBean
        }.map {
            it.beanToMap()
        }
    }
}
