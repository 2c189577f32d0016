/*
 * Fills each SystemInfoTwo bean's value from the hex string at the same index, choosing the
 * decoding by position alone. Indices 1 to 50 become ASCII text, 51 to 59 a decimal number, and
 * index 0 or anything past 59 an empty string. Beans are changed in place before beanToMap.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap

internal class SystemInfoTwoListMapper(private val info: ArrayList<SystemInfoTwo>) :
    (Array<String?>) -> List<WritableNativeMap> {
    override fun invoke(data: Array<String?>): List<WritableNativeMap> {
        return info.mapIndexed { index, infoBean ->
            val value = when (index) {
                in 1..50 -> {
                    //十六进制转ASCII
                    ParseUtil.hexToASCII(data[index])
                }

                in 51..59 -> {
                    "${ParseUtil.hexStringToDecimal(data[index])}"
                }

                else -> {
                    ""
                }
            }

            infoBean.apply {
                this.value = value
            }

            when (infoBean.key) {
                "Boot_Version_COM", "Software_Version_Stage_COM", "Software_Version_Stage_Slave", "Software_Version_Stage_Master" -> {
                    // For the four version-stage keys, a two-character result keeps only its
                    // second character, so 05 becomes 5; other lengths stay as they are.
                    if (infoBean.value.length == 2) {
                        infoBean.value = infoBean.value.substring(1)
                    }
                }
            }
            infoBean.beanToMap()
        }
    }
}
