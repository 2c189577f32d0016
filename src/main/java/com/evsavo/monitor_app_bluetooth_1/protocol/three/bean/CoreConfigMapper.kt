/*
 * Decodes hex register strings into values for the core configuration beans, with bean i reading
 * data[i], and returns each bean as a bridge map. Only U16 and ASCII beans get a new value; beans
 * of any other type keep whatever value they already hold.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class CoreConfigMapper(private val info: ArrayList<CoreConfig>) :
    ((Array<String>) -> List<WritableNativeMap>) {

    override fun invoke(data: Array<String>): List<WritableNativeMap> {
        return info.mapIndexed { index, coreConfig ->
            if (coreConfig.type == "U16") {
                // The country code is shown as its two halves in decimal, each padded to two
                // digits and joined by "-".
                if (coreConfig.key == "Country_Code"){
                    data[index]?.let {
                        val high = ParseUtil.hexStringToDecimal(it.hexHigh())
                        val s1 = high.zeroPadding(2)
                        val low = ParseUtil.hexStringToDecimal(it.hexLow())
                        val s2 = low.zeroPadding(2)
                        coreConfig.value = "$s1-$s2"
                    }
                }else{
                    val decimal = ParseUtil.hexStringToDecimal(data?.get(index))
                    // A null or non-positive accuracy uses the raw reading, and an accuracy of 1.0
                    // skips the multiply. Either way the result becomes an Int before it is turned
                    // into a string.
                    coreConfig.value = (coreConfig.accuracy?.takeIf { it > 0.0 }?.let {
                            if (it != 1.0) {
                                decimal * it //小数使用
                            } else decimal
                        } ?: decimal).toInt()
                        .toString()
                }
            } else if (coreConfig.type == "ASCII") {
                // Each half of the register becomes one character, and the two are joined in
                // order.
                data[index]?.let {
                    val s1 = ParseUtil.hexToASCII(it.hexHigh())
                    val s2 = ParseUtil.hexToASCII(it.hexLow())
                    coreConfig.value = "$s1$s2"
                }
            }

            coreConfig
        }.map {
            it.beanToMap()
        }
    }
}
