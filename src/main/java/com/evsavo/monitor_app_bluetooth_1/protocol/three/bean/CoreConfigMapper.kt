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
        // Only U16 and ASCII entries get a new value. Entries of any other type keep their
        // previous value.
        return info.mapIndexed { index, basicConfigOne ->
            if (basicConfigOne.type == "U16") {
                if (basicConfigOne.key == "Country_Code"){
                    // A null register leaves the previous value unchanged.
                    data[index]?.let {
                        val int = ParseUtil.hexStringToDecimal(it.hexHigh())
                        // Both bytes are padded to two digits, e.g. "01-05".
                        val s1 = int.zeroPadding(2)
                        val l = ParseUtil.hexStringToDecimal(it.hexLow())
                        val s2 = l.zeroPadding(2)
                        basicConfigOne.value = "$s1-$s2"
                    }
                }else{
                    val decimal = ParseUtil.hexStringToDecimal(data?.get(index))
                    // The scaled result is cut to an Int, so fractions are dropped, e.g. 1234 ×
                    // 0.1 → 123.
                    basicConfigOne.value = (basicConfigOne.accuracy?.takeIf { it > 0.0 }?.let {
                            if (it != 1.0) {
                                decimal * it //小数使用
                            } else decimal
                        } ?: decimal).toInt()
                        .toString()
                }
            } else if (basicConfigOne.type == "ASCII") {
                data[index]?.let {
                    // Each byte is decoded to a character on its own, high byte first.
                    val s1 = ParseUtil.hexToASCII(it.hexHigh())
                    val s2 = ParseUtil.hexToASCII(it.hexLow())
                    basicConfigOne.value = "$s1$s2"
                }
            }

            basicConfigOne
        }.map {
            it.beanToMap()
        }
    }
}
