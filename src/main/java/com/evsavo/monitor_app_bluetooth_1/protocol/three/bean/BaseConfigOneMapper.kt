/*
 * Turns a row of hex register strings into bridge maps for the configuration beans in info,
 * pairing bean i with data[i], so data needs at least as many entries as info. The value is set on
 * each bean in place before beanToMap copies it out.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.decimalPlaces
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.round
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

internal class BaseConfigOneMapper(private val info: ArrayList<BasicConfigOne>) :
    ((Array<String>) -> List<WritableNativeMap>) {



    override fun invoke(data: Array<String>): List<WritableNativeMap> {
        return info.mapIndexed { index, basicConfigOne ->
            if (basicConfigOne.key == "EnergyStatistics_Config"){
                //高字节与低字节分别转十进制，以"-"连接
                val value = data[index]
                var decimal1 = ParseUtil.hexStringToDecimal(value?.hexHigh())
                var decimal2 = ParseUtil.hexStringToDecimal(value?.hexLow())
                val s = decimal1.toString() + "-" + decimal2.toString()
                basicConfigOne.beanToMap().apply { putString("value",s) }
            }else{
                val decimal = if (basicConfigOne.type == "I16") {
                    ParseUtil.hexStringToShort(data[index]).toInt() //有符号16位数
                } else {
                    ParseUtil.hexStringToDecimal(data[index])
                }

                // A null or non-positive accuracy keeps the raw reading. Otherwise the reading is
                // scaled and rounded to the accuracy's decimal places, so 235 with accuracy 0.1
                // gives 23.5.
                basicConfigOne.value = basicConfigOne.accuracy?.takeIf { it.toDouble() > 0.0 }?.let {
                    (decimal * it.toDouble()).round(it.decimalPlaces())
                } ?: decimal.toDouble()

                basicConfigOne.beanToMap()
            }
        }
    }
}
