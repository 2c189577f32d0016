/*
 * Turns live device status words into React Native lists of faults or warnings. Each hex string is
 * paired by position with one map in faultArray. Every set bit among its lowest 16 picks one
 * FaultBean, which beanToMap converts before it joins the returned WritableArray.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap

data class FaultData(
    val faultArray: ArrayList<HashMap<String, ArrayList<FaultBean>>>,
) {
    /**
     * @param data faultArray 实时设备数据
     * @return 故障列表
     */
    fun transformList(data: Array<String>?): WritableArray {
        val arr = ArrayList<Any?>()
        // A null data array, an empty faultArray or more words than maps yields an empty array.
        if (faultArray.size != 0 && faultArray.size >= (data?.size ?: 0)) {
            data?.forEachIndexed { i, hex ->
                val long = ParseUtil.hexStringToDecimal(hex)
                val faultList = faultArray[i]["fault${i + 1}"]
                var a = 0
                while (a < 16) {
                    // Bit a selects entry 15 - a, so the top bit is entry 0; hex "8001" adds entry
                    // 15, then entry 0. That map needs key fault{i+1} holding 16 entries.
                    if ((long shr a) and 1 != 0) {
                        arr.add(faultList!![15 - a].beanToMap())
                    }
                    a++
                }
            }
        }
        return Arguments.makeNativeArray(arr)
    }

    /**
     * @param data faultArray 实时设备数据
     * @return 预警列表
     */
    fun transformWarningList(data: Array<String>?): WritableArray {
        val arr = ArrayList<Any?>()
        if (faultArray.size != 0 && faultArray.size >= (data?.size ?: 0)) {
            data?.forEachIndexed { i, hex ->
                val long = ParseUtil.hexStringToDecimal(hex)
                // Same bit layout as transformList, but reads the warning{i+1} key.
                val faultList = faultArray[i]["warning${i + 1}"]
                var a = 0
                while (a < 16) {
                    if ((long shr a) and 1 != 0) {
                        arr.add(faultList!![15 - a].beanToMap())
                    }
                    a++
                }
            }
        }
        return Arguments.makeNativeArray(arr)
    }
}
