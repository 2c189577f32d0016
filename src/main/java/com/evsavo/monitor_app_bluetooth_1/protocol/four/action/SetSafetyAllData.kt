/*
 * Turns a map of rule-group arrays into encoded rule data. It walks SafetyRule4.rulesOrder by
 * index, maps each group's entries to BaseInfoBean, formats them with ParseData and appends them
 * through hexDataToRuleData. After that it appends a checksum and hands the result string to the
 * callback with code 0.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.util.ParseData
import com.evsavo.monitor_app_bluetooth_1.utils.mapToBean
import unnamed.SaftyRuleUtlis

suspend fun setSafetyAllData(
    builder: StringBuilder,
    result: StringBuilder,
    callback: Callback,
    data: ReadableMap
) {
    SafetyRule4.rulesOrder.forEachIndexed { idx, ele ->
        val arr = arrayListOf<BaseInfoBean>()
        // A group missing from the map yields an empty list, which is still formatted and passed
        // to hexDataToRuleData for this index.
        val readableArray = data.getArray(ele.name)
        if (readableArray != null) {
            for (i in 0 until readableArray.size()) {
                arr.add(readableArray.getMap(i).mapToBean())
            }
        }
        val dataStr = ParseData.unFormatDataListToString(arr)
        SafetyRule4.hexDataToRuleData(
            idx,
            result,
            builder,
            dataStr,
            ele.bean.infoId!!
        )
    }
    // The checksum is computed over builder but appended to result, so both must already hold what
    // hexDataToRuleData wrote for every group.
    val cs = SaftyRuleUtlis.getCS(builder.toString())
    result.append(cs)
    callback.invoke(0, "成功", result.toString())
}
