/*
 * Saves edited safety rule values and builds a map for JavaScript. Each entry of list must line up
 * by position with SafetyRule4.rulesOrder. A shorter list makes list[index] throw.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.util.ParseData
import unnamed.SaftyRuleUtlis
import java.io.IOException

suspend fun saftyJsonForData(
    callback: (Int, String, data: WritableMap) -> Unit,
    list: MutableList<Array<String>>,
    content: String
) {
    val map: WritableMap = Arguments.createMap()
    SafetyRule4.rulesOrder.forEachIndexed { index, it ->
        val bean = it.bean
        // keep only the first registerCount values of this rule
        val mutableList: MutableList<String> = mutableListOf()
        list[index].forEachIndexed { valueIndex, value ->
            if (valueIndex < bean.registerCount!!) mutableList.add(value)
        }
        // If there are fewer values than registerCount, only those values are written.
        DbManager.updateValue(bean.infoId!!, "four_saftyRule", mutableList.toTypedArray())

        // The address range is inclusive, so infoId 42000 with registerCount 4 reloads 42000 to
        // 42003.
        DbManager.loadDataByStartAddress(
            bean.infoId!!,
            bean.infoId!! + bean.registerCount!! - 1,
            "four_saftyRule"
        ).let { rows ->
            map.putArray(it.name, ParseData.formatData(rows))
            try {
                // The same first line of content is read and put on each pass. An IOException is
                // only printed, which leaves header unset for that pass.
                val f = SaftyRuleUtlis.stringToBufferedReader(content).readLine()
                map.putString("header", f)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    // Success is reported even when the header could not be read.
    callback(0, "成功", map)
}
