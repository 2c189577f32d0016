/*
 * Maps each Dcdc info bean to a bridge map, with bean i reading data[i], and stores the decoded
 * text in the bean's value before beanToMap. The key is checked first: schedule keys become
 * hour:minute and version keys become two decimal halves. All other beans are decoded by type
 * (ASCII, BCD16, U32, I16 or unsigned), with optional accuracy scaling.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class DcdcInfoMapper(private val info: ArrayList<DcdcInfoBean>) :
    ((Array<String>) -> List<WritableNativeMap>) {

    override fun invoke(data: Array<String>): List<WritableNativeMap> {
        return info.mapIndexed { index, dcdcInfoBean ->
            val s = data?.get(index)

            // These registers hold the hour and minute in their two halves. Only the minute is
            // padded, so halves 8 and 5 give "8:05".
            dcdcInfoBean.value =  if (dcdcInfoBean.key.endsWith("_time_start") || dcdcInfoBean.key.endsWith("_time_end")) {
                val hour = ParseUtil.hexStringToDecimal(s?.hexHigh())
                val minute = ParseUtil.hexStringToDecimal(s?.hexLow()).zeroPadding(2)

                "$hour:$minute"
            }else if (arrayOf(
                    "ARM_APP_version_add",
                    "ARM_APP_version_add_1",
                    "ARM_boot_version_add",
                    "ARM_boot_version_add_1",
                    "DSP_APP_version_add",
                    "DSP_APP_version_add_1",
                    "DSP_boot_version_add",
                    "DSP_boot_version_add_1",
                ).contains(dcdcInfoBean.key)){
                val high = ParseUtil.hexStringToDecimal(s?.hexHigh())
                val low = ParseUtil.hexStringToDecimal(s?.hexLow())

                "$high-$low"
            }else{

                when {
                    dcdcInfoBean.type == "ASCII" -> {
                        ParseUtil.hexToASCII(s)
                    }
                    // BCD digits already read as decimal, so the two hex halves are shown
                    // unchanged, joined by ":".
                    dcdcInfoBean.type == "BCD16" -> {
                        //BCD码专用
                        "${s?.hexHigh()}:${s?.hexLow()}"
                    }
                    // A U32 bean puts the previous register's hex before its own and parses them
                    // as one 32-bit number. At index 0 there is no previous entry, so that bean
                    // falls through to the 16-bit branch.
                    dcdcInfoBean.type == "U32" && index != 0 -> {
                        //与上一个寄存器拼接为32位数
                        val previous = data?.get(index - 1)
                        ParseUtil.hexStringToLong(previous + s).toLong().toString()
                    }
                    else -> {
                        val decimal = if (dcdcInfoBean.type == "I16") {
                            ParseUtil.hexStringToShort(s).toInt() //有符号16位数
                        } else {
                            ParseUtil.hexStringToDecimal(s)
                        }

                        // Scaling uses a BigDecimal built from the accuracy's text, so 3305 with
                        // 0.01 gives exactly 33.05. An accuracy of zero, below zero or exactly 1
                        // leaves the integer unchanged.
                        if (dcdcInfoBean.accuracy > 0.0 && dcdcInfoBean.accuracy != 1.0) {
                            decimal.toBigDecimal().multiply(dcdcInfoBean.accuracy.toString().toBigDecimal())
                        } else decimal
                    }
                }.toString()
            }

            dcdcInfoBean
        }.map {
            it.beanToMap()
        }
    }
}
