/*
 * Turns lists of hex string fields from device replies into maps and comma-joined strings. Each
 * formatter walks its input in fixed strides: 4 fields per record for history events and the
 * recorder index, 2 for energy and IV points, and 5 for debug config. Fields are decoded through
 * ParseUtil, often after splitting one field into its hexHigh and hexLow halves. Only
 * formatHistoryEventData reaches outside its arguments, looking up each event's name and
 * description in DbManager, which is why it suspends. The object holds no fields, so calls share
 * no state.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.ParseData
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.decimalPlaces
import com.evsavo.monitor_app_bluetooth.utils.hexHigh
import com.evsavo.monitor_app_bluetooth.utils.hexLow
import com.evsavo.monitor_app_bluetooth.utils.round
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 数据格式化工具
 * */
object DataFormatUtil {
    /**
     * 在IO线程启动一个空协程
     * */
    fun getHexDataFormJson() {
        GlobalScope.launch(Dispatchers.IO) {
        }
    }

    /**
     *格式化历史事件信息
     * */
    suspend fun formatHistoryEventData(it: ResultBean?, tableName: String): List<Map<String, Any>> {
        val data = it?.data
        val list = ArrayList<Map<String, Any>>()
        // Each record is 4 fields: the event number, then year/month, day/hour and minute/second,
        // each pair packed into one field. When data is null the range is empty, so the list is
        // empty and the `!!` below is never reached.
        for (index in (0 until (data?.size ?: 0)).step(4)) {
            val map = mutableMapOf<String, Any>()
            val timeNo = ParseUtil.hexStringToDecimal(data!![index])
            val year = ParseUtil.hexStringToDecimal(data[index + 1]?.hexHigh())
            val month = ParseUtil.hexStringToDecimal(data[index + 1]?.hexLow())
            val day = ParseUtil.hexStringToDecimal(data[index + 2]?.hexHigh())
            val hour = ParseUtil.hexStringToDecimal(data[index + 2]?.hexLow())
            val minute = ParseUtil.hexStringToDecimal(data[index + 3]?.hexHigh())
            val second = ParseUtil.hexStringToDecimal(data[index + 3]?.hexLow())
            map["timeNo"] = timeNo
            map["year"] = year
            map["month"] = month
            map["day"] = day
            map["hour"] = hour
            map["minute"] = minute
            map["second"] = second

            // Runs one database query per record, keyed by the decoded event number and the
            // caller's table. Only the first match is used.
            val faults = DbManager.getFaultDataForEventId(timeNo, tableName)
            if (!faults.isNullOrEmpty()) {
                map["event_desc"] = faults[0].event_desc ?: ""
                map["event_name"] = faults[0].event_name ?: ""
            }
            // Fills both keys with empty strings when nothing matched, so every map carries
            // event_desc and event_name.
            if (!map.containsKey("event_desc")) {
                map["event_desc"] = ""
                map["event_name"] = ""
            }

            list.add(map)
        }
        return list
    }

    /**
     *格式化记录仪索引
     * */
    fun formatRecorderIndex(data: ArrayList<String>): HashMap<String, String> {
        val sb = StringBuilder()
        // Builds one token per 4-field record: the unpadded year, then two-digit month, day, hour,
        // minute, second and device number, followed by the ASCII text of the last field's low
        // half.
        for (index in data.indices.step(4)) {
            // 年和月
            val year = ParseUtil.hexStringToDecimal(data[index]?.hexHigh())
            val month = zeroPadding(ParseUtil.hexStringToDecimal(data[index]?.hexLow()).toInt(), 2)
            // 日
            val day = zeroPadding(ParseUtil.hexStringToDecimal(data[index + 1]?.hexHigh()).toInt(), 2)
            // 时
            val hour = zeroPadding(ParseUtil.hexStringToDecimal(data[index + 1]?.hexLow()).toInt(), 2)
            // 分
            val minute = zeroPadding(ParseUtil.hexStringToDecimal(data[index + 2]?.hexHigh()).toInt(), 2)
            // 秒
            val second = zeroPadding(ParseUtil.hexStringToDecimal(data[index + 2]?.hexLow()).toInt(), 2)

            // 设备类型：高字节为数字，低字节按ASCII解析
            val deviceType = zeroPadding(ParseUtil.hexStringToDecimal(data[index + 3]?.hexHigh()).toInt(), 2)
            val deviceType2 = ParseUtil.hexToASCII(data[index + 3]?.hexLow())
            // Puts a comma only before tokens after the first, so the result has no leading comma.
            val targets = if (index > 0) ",$year$month$day$hour$minute$second$deviceType$deviceType2" else "$year$month$day$hour$minute$second$deviceType$deviceType2"
            sb.append(targets)
        }
        return hashMapOf("targets" to sb.toString())
    }

    /**
     * 格式化记录仪数据
     * */
    fun formatRecorderData(data: ArrayList<String>): HashMap<String, String> {
        val sb = StringBuilder()
        // Each field becomes the decimal form of hexStringToShort's result. The values are joined
        // by commas in input order.
        data.indices.forEach {
            val values = if (it > 0) ",${ParseUtil.hexStringToShort(data[it]).toString()}" else ParseUtil.hexStringToShort(data[it]).toString()
            sb.append(values)
        }
        return hashMapOf("values" to sb.toString())
    }

    /**
     * 历史能量信息,返回度数需要除以100
     * */
    fun formatHistoryEnergyInfoList(data: Array<out String?>?, isG4: Boolean = false): HashMap<String, String> {
        val map = HashMap<String, String>()
        data?.forEachIndexed { i, _ ->
            if ((i + 1) % 2 == 0) {
                val value = if (isG4) {
                    // G4 puts the second field first when concatenating. Other devices keep the
                    // fields in input order.
                    ParseUtil.hexStringToI32(data[i] + data[i - 1]).toLong()
                } else {
                    ParseUtil.hexStringToI32(data[i - 1] + data[i]).toLong()
                }
                // Negative totals become "0.0". Other values are scaled by 0.01 and rounded to two
                // places, so 12345 gives 123.45.
                val values = if (value < 0) "0.0" else (value * 0.01).round(0.01.decimalPlaces())
                map[((i + 1) / 2).toString()] = values.toString()
            }
        }
        return map
    }

    /**
     * 格式化IV扫描数据
     * */
    fun formatIvScanData(maxCount: Int, dataList: ArrayList<String>): HashMap<String, String> {
        val map = HashMap<String, String>()
        //每2个是一组数据，分别是电压，电流
        dataList.indices.step(2).forEach {
            // Only the first maxCount voltage/current pairs are read. The method returns at the
            // first pair past that limit.
            if (it < maxCount * 2) {
                // Raw voltage is scaled by 0.1 and rounded to one place, so 2300 gives 230.0.
                // Current is scaled by 0.01 and rounded to two places.
                val voltageValue = (ParseUtil.hexStringToDecimal(dataList[it]).toInt() * 0.1).round(1)
                val currentValue = (ParseUtil.hexStringToDecimal(dataList[it + 1]).toInt() * 0.01).round(2)
                // Starts the string on the first point and adds a comma before each later point.
                map["voltages"] = (if (map["voltages"].isNullOrEmpty()) "" else "${map["voltages"]},") + voltageValue.toString()
                map["currents"] = (if (map["currents"].isNullOrEmpty()) "" else "${map["currents"]},") + currentValue.toString()
            } else {
                return map
            }
        }
        return map
    }

    /**
     * g3意大利自动测试数据
     * */
    fun formatItalyTestData(dataList: Array<out String?>?): HashMap<String, String> {
        val sb = StringBuilder()
        dataList?.forEachIndexed { i, it ->
            val ivalue = if (it.isNullOrEmpty() || i >= g3ItalyAutotestAccuracy.size) "0.0" else {
                val value = ParseUtil.hexStringToDecimal(it).toInt().toLong()
                ParseData.computeValue(value, "${g3ItalyAutotestAccuracy[i].toDouble()}")
            }
            sb.append(if (i > 0) ",$ivalue" else ivalue)
        }
        return hashMapOf("values" to sb.toString())
    }

    /**
     * 格式化远程调试配置
     * */
    fun formatRemoteDebugConfig(data: Array<out String?>?): HashMap<String, String> {
        val map = HashMap<String, String>()
        data?.let {
            // Each config entry takes 5 fields: target and group packed in one field, a two-field
            // address, then scale, then type.
            for (index in data.indices.step(5)) {
                // Gives the 1-based entry number used as the key suffix. Index 0 gives 1, 5 gives
                // 6/5+1=2, and 10 gives 11/5+1=3.
                val nextIndex = (index + 1) / 5 + 1
                val target = ParseUtil.hexStringToDecimal(data[index]?.hexHigh())
                val group = ParseUtil.hexStringToDecimal(data[index]?.hexLow())
                // Joins the two address fields, first one high, before decoding them as one
                // number.
                val address = ParseUtil.hexStringToDecimal(data[index + 1] + data[index + 2])
                val scale = ParseUtil.hexStringToDecimal(data[index + 3])
                val type = ParseUtil.hexStringToDecimal(data[index + 4])
                map["target$nextIndex"] = "$target"
                map["group$nextIndex"] = "$group"
                map["address$nextIndex"] = "$address"
                map["scale$nextIndex"] = "$scale"
                map["type$nextIndex"] = "$type"
            }
        }
        return map
    }

    /**
     * 获取机器的相关信息
     * */
    fun formatDeviceInfo(it: ResultBean): List<Map<String, Any>> {
        val list = ArrayList<Map<String, Any>>()
        it.data?.let { data ->
            val contentStringList = mutableListOf<String?>()
            // Skips element 0. Only the later elements hold device info text.
            for ((index, item) in data.withIndex()) {
                if (index > 0) {
                    contentStringList.add(item)
                }
            }

            // Each remaining field is decoded from hex to ASCII and yields its own map in the
            // result list.
            contentStringList.forEach { itm ->
                val str = ParseUtil.hexToASCII(itm)
                // 格式：编号=值，以分号分隔
                val arr = str.split(";")
                val map = mutableMapOf<String, Any>()
                arr.forEach { valueItem ->
                    val filedObjValue = valueItem.split("=")
                    val valueFiledId = filedObjValue[0]
                    var value = ""
                    // A piece without "=" gets an empty value. Ids other than 1 to 7 are ignored,
                    // and a repeated id overwrites the earlier value in the same map.
                    if (filedObjValue.size > 1) {
                        value = filedObjValue[1]
                    }
                    when (valueFiledId) {
                        "1" -> {
                            map["deviceModel"] = value
                        }
                        "2" -> {
                            map["deviceSoftVersion"] = value
                        }
                        "3" -> {
                            map["deviceHardwareVersion"] = value
                        }
                        "4" -> {
                            map["interfaceVersion"] = value
                        }
                        "5" -> {
                            map["SN"] = value
                        }
                        "6" -> {
                            map["deviceType"] = value
                        }
                        "7" -> {
                            map["featureVersion"] = value
                        }
                    }
                }
                list.add(map)
            }
        }
        return list
    }
}
