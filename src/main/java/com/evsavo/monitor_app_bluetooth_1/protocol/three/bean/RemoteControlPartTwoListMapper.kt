/*
 * Converts a frame of hex strings into React Native maps by pairing each RemoteControlPartTwo with
 * the string at its index. The computed value is written back onto that bean before beanToMap. U32
 * and I32 items read two consecutive entries, with the previous string placed first.
 * RemoteDebug_Control keys then replace the numeric value with the two halves of their own entry.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow

internal class RemoteControlPartTwoListMapper(private val info: ArrayList<RemoteControlPartTwo>) :
    (Array<String?>) -> List<WritableNativeMap> {
    override fun invoke(data: Array<String?>): List<WritableNativeMap> {
        return info.mapIndexed { index: Int, info: RemoteControlPartTwo ->

            val decimal = if (info.type == "U32" && index != 0) {
                // Index 0 has no previous entry, so a 32-bit item there falls to the last branch
                // and is read from its own string alone.
                ParseUtil.hexStringToLong(data[index - 1] + data[index]).toLong()
            } else if (info.type == "I32" && index != 0) {
                ParseUtil.hexStringToI32(data[index - 1] + data[index]).toLong()
            } else if (info.type == "I16") {
                ParseUtil.hexStringToShort(data[index]).toInt().toLong()
            } else {
                ParseUtil.hexStringToLong(data[index]).toLong()
            }
            // A null accuracy counts as 0.0 and skips scaling. Unscaled results are whole-number
            // strings, while scaled ones are Double strings: 10 with accuracy 0.5 gives 5.0.
            val value = if ((info.accuracy?.toDouble() ?: 0.0) > 0.0
                && info.accuracy?.toDoubleOrNull() != 1.0){
                (decimal * info.accuracy.toDouble()).toString()
            } else {
                decimal.toString()
            }
            info.value = value
            // This overwrites the value set just above.
            if (info.key.startsWith("RemoteDebug_Control")) {
                val decimal1 = ParseUtil.hexStringToDecimal(data[index]!!.hexHigh())
                val decimal2 = ParseUtil.hexStringToDecimal(data[index]!!.hexLow())
                info.apply {
                    this.value = "${decimal1}-${decimal2}"
                }
            }
            info.beanToMap()
        }
    }
}
