/*
 * Turns protocol payloads, held as lists of hex strings, into React Native bridge arrays and maps.
 * History events are read four entries per record, and their date and time fields come from the
 * high and low halves of each entry. Each event number is then looked up through DbManager to
 * attach its fault name and description. Recorder index and recorder data lists become string
 * arrays, and device info entries are decoded from ASCII key=value text. The functions share no
 * state, and only the history formatter is suspend, querying DbManager once per record.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.util

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DataFormatUtil {
    /**
     * 格式化历史事件数据
     */
    suspend fun formatHistoryEventData(it: ResultBean?, tableName: String): WritableArray {
        val resultArray = it?.data
        val devDataList: WritableArray = Arguments.createArray()
        //循环包发回来的多组数据解析
        for (i in 0..<(resultArray?.size ?: 0) step 4) {
            val map = Arguments.createMap()
            // The non-null assertion is only reached when the loop runs, which needs a non-null
            // list.
            val timeNo = ParseUtil.hexStringToDecimal(resultArray!![i]) //时间点编号
            val year = ParseUtil.hexStringToDecimal(resultArray[i + 1]?.hexHigh()) // 年
            val month = ParseUtil.hexStringToDecimal(resultArray[i + 1]?.hexLow()) // 月
            val day = ParseUtil.hexStringToDecimal(resultArray[i + 2]?.hexHigh()) // 日
            val hour = ParseUtil.hexStringToDecimal(resultArray[i + 2]?.hexLow()) // 时
            val minute = ParseUtil.hexStringToDecimal(resultArray[i + 3]?.hexHigh()) // 分
            val second = ParseUtil.hexStringToDecimal(resultArray[i + 3]?.hexLow()) // 秒
            map.putInt("timeNo", timeNo)
            map.putInt("year", year)
            map.putInt("month", month)
            map.putInt("day", day)
            map.putInt("hour", hour)
            map.putInt("minute", minute)
            map.putInt("second", second)
            //先从数据库获取故障告警
            val fault = DbManager.getFaultDataForEventId(timeNo, tableName)
            if (fault != null && fault.isNotEmpty()) {//故障详情中存在
                map.putString("event_desc", fault[0].event_desc)
                map.putString("event_name", fault[0].event_name)
            }
            // Keeps both keys present on every map, as empty strings, when the lookup returned
            // null or no rows.
            if (!map.hasKey("event_desc")) {//未查询到
                map.putString("event_desc", "")
                map.putString("event_name", "")
            }
            devDataList.pushMap(map)
        }
        return devDataList
    }


    /**
     * 格式化记录仪一级索引数据
     */
    fun formatRecorderIndex(data: ArrayList<String>): WritableArray {
        val devList = Arguments.createArray()
        //循环包发回来的多组数据解析
        for (i in 0..<data.size step 4) {
            // The year joins the decoded high half with the low half padded to two digits, so
            // halves decoding to 20 and 5 give "2005".
            val year =
                "${ParseUtil.hexStringToDecimal(data[i]?.hexHigh())}${ParseUtil.hexStringToDecimal(data[i]?.hexLow())
                    .zeroPadding(2)}"
            val month = ParseUtil.hexStringToDecimal(data[i + 1]?.hexHigh()).zeroPadding(2)
            val day = ParseUtil.hexStringToDecimal(data[i + 1]?.hexLow()).zeroPadding(2)
            val hour = ParseUtil.hexStringToDecimal(data[i + 2]?.hexHigh()).zeroPadding(2)
            val minute = ParseUtil.hexStringToDecimal(data[i + 2]?.hexLow()).zeroPadding(2)
            val second = ParseUtil.hexStringToDecimal(data[i + 3]?.hexHigh()).zeroPadding(2)
            // The last low half is converted to ASCII rather than to a number and appended after
            // the seconds, so each entry is the joined date-time digits followed by that text.
            val timerCount = "${ParseUtil.hexToASCII(data[i + 3]?.hexLow())}"
            devList.pushString(year + month + day + hour + minute + second + timerCount)
        }
        return devList
    }


    /**
     * 格式化记录仪二级索引数据
     */
    fun formatRecorderData(data: ArrayList<String>): WritableArray {
        val devList = Arguments.createArray()
        //循环包发回来的多组数据解析
        for (i in 0..<data.size) {
            // Unlike the index formatter, no grouping is done: each entry yields one string from
            // its short value.
            devList.pushString("${ParseUtil.hexStringToShort(data[i])}")
        }
        return devList
    }


    fun getHexDataFormJson() {
        GlobalScope.launch(Dispatchers.IO) {
        }
    }


    /**
     * 格式化设备信息
     */
    fun formatDeviceInfo(it: ResultBean): ArrayList<WritableMap> {
        val list = arrayListOf<WritableMap>()
        // The first entry is skipped. Each remaining entry is decoded to ASCII and split on ';'
        // into pairs, producing one map per entry.
        it.data?.filterIndexed { index, item -> index > 0 }?.forEach { item ->
            val array = ParseUtil.hexToASCII(item).split(";")
            val map = Arguments.createMap()
            for (i in array.indices) {
                val kv = array[i].split("=")
                val k = kv[0]
                // A pair without '=' gets an empty value, and keys other than "1" to "7" are
                // ignored.
                val v = if (kv.size > 1) kv[1] else ""
                when (k) {
                    "1" -> map.putString("deviceModel", v)//设备型号
                    "2" -> map.putString("deviceSoftVersion", v)//软件版本
                    "3" -> map.putString("deviceHardwareVersion", v)//硬件版本
                    "4" -> map.putString("interfaceVersion", v)//接口版本
                    "5" -> map.putString("SN", v)//SN码
                    "6" -> map.putString("deviceType", v)//设备分类
                    "7" -> map.putString("featureVersion", v)//特性版本
                }
            }
            list.add(map)
        }
        return list
    }


}
