/*
 * Turns one frame of hex strings into React Native maps by pairing each InfoBean with the string
 * at the same index, so data needs at least as many entries as the bean list. Each bean's value is
 * rewritten in place and the bean is then converted with beanToMap, so the same beans are updated
 * on every call.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import java.math.BigDecimal

internal class InfoBeanListMapper(private val info: ArrayList<InfoBean>) : (Array<String?>) -> List<WritableNativeMap> {
    override fun invoke(data: Array<String?>): List<WritableNativeMap> {
        return info.mapIndexed { index, infoBean ->
            val value = when {
                // Key checks run before the type checks, so an Internal_Info key keeps its raw hex
                // behind a 0x prefix whatever its type.
                infoBean.key.startsWith("Internal_Info") -> {
                    "0x${data[index]!!}"
                }

                infoBean.key == "PCU_Software_Version1" -> {
                    "${ParseUtil.hexToASCII(data[index]!!.hexHigh())}${ParseUtil.hexStringToDecimal(data[index]!!.hexLow()).toInt().zeroPadding(2)}"
                }

                infoBean.key == "PCU_Software_Version2" -> {
                    "${ParseUtil.hexStringToDecimal(data[index]!!.hexHigh()).toInt().zeroPadding(2)}${ParseUtil.hexStringToDecimal(data[index]!!.hexLow()).toInt().zeroPadding(2)}"
                }

                infoBean.type == "ASCII" -> {
                    ParseUtil.hexToASCII(data[index])
                }

                else -> {
                    val number = if (infoBean.type == "I16") {
                        ParseUtil.hexStringToShort(data[index]).toInt()
                    } else {
                        ParseUtil.hexStringToDecimal(data[index]).toInt()
                    }

                    (if (infoBean.accuracy > 0.0 && infoBean.accuracy != 1.0) {
                        BigDecimal.valueOf(number.toLong())
                            .multiply(BigDecimal(infoBean.accuracy.toString()))
                    } else {
                        number
                    })
                        .toString()
                }
            }

            infoBean.apply {
                this.value = value
            }
        }.map { it.beanToMap() }
    }
}
