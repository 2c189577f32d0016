/*
 * Converts third-generation collector parameters between form maps and hex packets, in both
 * directions. For sending, each map becomes a BlueParams whose packData is hex, encoded either by
 * the type and accuracy of the matching blueParamsList entry or by a chosen text encoding. For
 * receiving, each ResultBean string is split into a four-character id and a payload starting at
 * index six, then decoded back into a map. Both directions look entries up in the shared
 * blueParamsList, and the decode methods write packData into those shared entries, so the entries
 * keep the last decoded values.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.protocol.BlueParams
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.blueParamsList
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.beanToDataMap
import com.evsavo.monitor_app_bluetooth.utils.optString
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding

class BaseSetting {

    /**
     * 获取第三代协议蓝牙采集器info
     * @param array List<Map<String, Any>>
     * @return List<BlueParams>
     */
    fun getParamsList(array: List<Map<String, Any>>): List<BlueParams> {
        return array.map {
            val model = BlueParams(it.optString("paramsId"), it.optString("type"), it.optString("packData"))
            // The lookup compares against the raw map value, not the optString result. An id
            // missing from blueParamsList leaves packData and accuracy unchanged.
            val item = blueParamsList.find { param -> param.paramsId == it["paramsId"] }
            item?.let {
                model.accuracy = item.accuracy
                // Other types are divided by accuracy (or 1) before hex conversion and are padded
                // to four characters. For example, "30" with accuracy 1 becomes 30.0 before
                // conversion. A null packData throws at the `!!`.
                val packData = when (item.type) {
                    "ASCII" -> ParseUtil.ASCIIToHex(model.packData)
                    "UTF-8" -> ParseUtil.stringToHex(model.packData)
                    else -> zeroPadding(ParseUtil.decimalToHexString(model.packData!!.toDouble().div(item.accuracy ?: 1)), 4)
                }
                model.packData = packData
            }
            model
        }
    }

    /**
     * 获取第三代协议蓝牙采集器params(根据不同编码类型下发)
     * @param array List<Map<String, Any>>
     * @param encodeType String
     * 1:Unicode
     * 2:UTF-8
     * 其他:按参数类型编码
     * @return List<BlueParams>
     */
    fun getParamsListForEncodeType(array: List<Map<String, Any>>, encodeType: String): List<BlueParams> {
        return when (encodeType) {
            "1" -> {
                val list = array.map {
                    val model = BlueParams(it.optString("paramsId"), it.optString("type"), it.optString("packData"))
                    // The text is first turned into Unicode escape form, and that escaped text is
                    // then hex-encoded character by character.
                    var packData = ParseUtil.stringToUnicode(model.packData)
                    packData = ParseUtil.ASCIIToHex(packData)
                    model.packData = packData
                    model
                }.toMutableList()
                // Appends parameter 0301 with value 01, which records the encoding used by this
                // branch. The UTF-8 branch appends 02 instead.
                list.add(BlueParams("0301", "U16", "01"))
                list
            }
            "2" -> {
                val list = array.map {
                    val model = BlueParams(it.optString("paramsId"), it.optString("type"), it.optString("packData"))
                    val packData = ParseUtil.stringToHex(model.packData)
                    model.packData = packData
                    model
                }.toMutableList()
                list.add(BlueParams("0301", "U16", "02"))
                list
            }
            else -> {
                // Any other code falls back to per-parameter encoding by type and accuracy.
                getParamsList(array)
            }
        }
    }

    /**
     * 获取蓝牙采集器网络配置
     * @param it ResultBean
     * @return List<Map<String, Any>>
     */
    fun getBlueCollectorNetworkInfo(it: ResultBean): List<Map<String, Any>> {
        val list: ArrayList<Map<String, Any>> = arrayListOf()
        it.data?.forEach {
            // Strings of six characters or fewer are skipped. In "030102ABCD", the id is "0301",
            // characters 4–5 are dropped and the payload is "ABCD".
            if (it != null && it.length > 6) {
                val paramsId = it.substring(0, 4)
                var packData = it.substring(6)
                val blueParams = blueParamsList.find { it.paramsId == paramsId }
                blueParams?.let {
                    // U16 reverses the send-side division by multiplying by accuracy. Unrecognised
                    // types keep the raw hex.
                    packData = when (it.type) {
                        "U16" -> {
                            (ParseUtil.hexStringToDecimal(packData) * (it.accuracy ?: 1)).toString()
                        }
                        "ASCII" -> {
                            ParseUtil.hexToASCII(packData)
                        }
                        "UTF-8" -> {
                            ParseUtil.hexToString(packData)
                        }
                        else -> packData
                    }
                    // This mutates the shared blueParamsList entry itself, so the returned map and
                    // the list hold the same value.
                    blueParams.packData = packData
                }
                // An id missing from blueParamsList is skipped.
                list.add(beanToDataMap(blueParams ?: return@forEach) as Map<String, Any>)
            }
        }
        return list
    }

    /**
     * 获取蓝牙采集器配置，使用unicode编码
     * @param it ResultBean
     * @return List<Map<String, Any>>
     */
    fun getBlueCollectorInfoWithUnicode(it: ResultBean): List<Map<String, Any>> {
        val list: ArrayList<Map<String, Any>> = arrayListOf()
        it.data?.forEach {
            if (it != null && it.length > 6) {
                val paramsId = it.substring(0, 4)
                val packData = it.substring(6)
                val blueParams = blueParamsList.find { it.paramsId == paramsId }
                blueParams?.let {
                    // This reverses the Unicode send path: the hex is decoded to escaped ASCII
                    // text, which is then unescaped back into a string.
                    it.packData = ParseUtil.unicodeToString(ParseUtil.hexToASCII(packData))
                    list.add(beanToDataMap(it) as Map<String, Any>)
                }
            }
        }
        return list
    }


}
