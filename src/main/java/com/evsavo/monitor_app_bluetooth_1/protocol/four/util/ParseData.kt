/*
 * Converts device register values, held as hex strings in BaseInfoBean, into display values for a
 * React Native bridge array, and converts edited values back into hex for writing. formatData
 * walks the list in order and picks a parser by parsingType: scaled numbers, paired byte values,
 * fault bitmasks and bit fields looked up through DbManager, and colon-joined pairs. formatData
 * overwrites each bean's value in place, so running it twice on the same beans parses
 * already-parsed text. unFormatDataList first stores bit entries through DbManager.updateBitValue,
 * then rebuilds hex for the rest, including parsingType 7 registers that read bit info back from
 * DbManager.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.util

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.DeviceType4
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.bitToMap
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.toIntSafe
import com.evsavo.monitor_app_bluetooth_1.utils.toLongSafe
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import java.math.BigDecimal

object ParseData {
    /**
     * Separator for the two halves of a parsingType 1 U16 or I16 value, such as "1-100";
     * unFormatData splits on it to rebuild the hex.
     */
    val dataSpace = "-"
    /**
     * Key suffix that marks the first entry of a 32-bit pair; that entry keeps its raw hex so the
     * entry after it can combine both words.
     */
    val End32 = "_PartOne"

    /**
     * Output order follows input order, but fault and bit types may add zero or several maps for
     * one bean, and a parsingType with no branch (such as 3) adds nothing.
     */
    suspend fun formatData(infoList: List<BaseInfoBean>): WritableArray {
        val newMaps = mutableListOf<WritableNativeMap>()
        // The index is passed on so that 32-bit types can read the previous entry's value.
        infoList.forEachIndexed { index, it ->
            if (it.value.isNullOrEmpty()) {
                Log.w("ParseData", "${it.key} value isNullOrEmpty")
                // Replaced with "0000" so that the parsers below always receive hex text.
                it.value = "0000"
            }
            when (it.parsingType) {
                0 -> {
                    it.value = parseNormal(it, index, infoList)
                    newMaps.add(it.beanToMap())
                }

                1 -> {
                    // parseNormal is bypassed here: hexHigh and hexLow are decoded separately and
                    // joined, with dataSpace for numbers and nothing for ASCII.
                    it.value = when (it.dataType) {
                        "ASCII" -> {
                            ParseUtil.hexToASCII(it.value?.hexHigh()) +
                                    ParseUtil.hexToASCII(it.value?.hexLow())
                        }

                        "U16" -> {
                            val high = ParseUtil.hexStringToDecimal(it.value?.hexHigh())
                            val low = ParseUtil.hexStringToDecimal(it.value?.hexLow())
                            "$high$dataSpace$low"
                        }

                        "I16" -> {
                            val high = ParseUtil.hexStringToShort(it.value?.hexHigh())
                            val low = ParseUtil.hexStringToShort(it.value?.hexLow())
                            "$high$dataSpace$low"
                        }

                        else -> ""
                    }
                    newMaps.add(it.beanToMap())
                }

                2 -> {
                    newMaps.addAll(parseFault(it, "four_mainFault"))
                }

                4 -> {
                    newMaps.addAll(parseFault(it, "four_dcdcFault"))
                }

                5 -> {
                    newMaps.addAll(parseFault(it, "four_dcdcWaring"))
                }

                6 -> {
                    newMaps.addAll(parseFault(it, "four_bmsFault"))
                }

                7 -> {
                    newMaps.addAll(parseBit(it))
                }

                8 -> {
                    it.value = "${it.value?.hexHigh()}:${it.value?.hexLow()}"
                    newMaps.add(it.beanToMap())
                }

                9 -> {
                    newMaps.addAll(parseFault(it, "four_pcuFault"))
                }

                10 -> {
                    newMaps.addAll(parseFault(it, "four_pcuWaring"))
                }

                11 -> {
                    // Both parts are read as decimals and joined with ":", the format that
                    // unFormatData branch 11 splits again.
                    val high = ParseUtil.hexStringToDecimal(it.value?.hexHigh())
                    val low = ParseUtil.hexStringToDecimal(it.value?.hexLow())
                    it.value = "$high:$low"
                    newMaps.add(it.beanToMap())
                }
            }
        }
        return Arguments.makeNativeArray(newMaps)
    }

    /**
     * Each set bit in the value is mapped to a byte number and bit number and looked up in the
     * given fault table; for example, bit index 10 gives byte 1, bit 2. A null reserved1 yields an
     * empty list.
     */
    private suspend fun parseFault(item: BaseInfoBean, tabName: String): ArrayList<WritableNativeMap> {
        return ArrayList<WritableNativeMap>().also { list ->
            val binaryValue = item.reserved1?.toInt() ?: return@also
            var bitIndex = 0
            // Reversing the binary string makes bitIndex 0 the least significant bit, so the
            // string's length or leading zeros do not shift the numbering.
            for (c in ParseUtil.hexStringToBinaryString(item.value).reversed().toString().toCharArray()) {
                if (c == '1') {
                    val byteNum = bitIndex / 8
                    val bitNum = bitIndex % 8
                    DbManager.getFaultDataForParams(byteNum, bitNum, binaryValue, tabName).forEach { faultBit ->
                        list.add(faultBit.beanToMap())
                    }
                }
                bitIndex++
            }
        }
    }

    /**
     * Bit rows are keyed by infoId for the four_saftyRule table and by startAddress otherwise;
     * each row gets its slice of the register, and the register's own map, still holding raw hex,
     * is appended last.
     */
    private suspend fun parseBit(infoBean: BaseInfoBean): ArrayList<WritableNativeMap> {
        val list = ArrayList<WritableNativeMap>()
        val infoId = if (infoBean.tableName == "four_saftyRule") {
            infoBean.infoId!!
        } else {
            infoBean.startAddress!!
        }
        DbManager.getBitInfoForAddress(infoId).forEach {
            it.value = getBitValue(infoBean.value!!, it.startBit!!, it.endBit!!)
            list.add(infoBean.bitToMap(it))
        }
        list.add(infoBean.beanToMap())
        return list
    }

    /**
     * Bits count from the right. Example: "00F0" gives hexLen 16 and the padded binary
     * "0000000011110000"; startBit 4 and endBit 7 take substring(8, 12), "1111", which returns
     * "15".
     */
    private fun getBitValue(hexValue: String, startBit: Int, endBit: Int): String {
        val hexLen = hexValue.length * 4
        val binaryStr =
            ParseUtil.hexStringToBinaryString(hexValue).zeroPadding(hexLen).substring(hexLen - endBit - 1, hexLen - startBit)
        return ParseUtil.binaryStringToDecimal(binaryStr).toString()
    }

    /**
     * Inverse of parseBit: it starts from the register's current bits, padded to 16 digits, and
     * writes each stored bit row's decimal value into its range before converting back to hex.
     */
    private suspend fun parseBitReversal(infoBean: BaseInfoBean): String {
        var result = ParseUtil.hexStringToBinaryString(infoBean.value).zeroPadding(16)

        val value = if (infoBean.tableName != "four_saftyRule") {
            DbManager.getBitInfoForAddress(infoBean.startAddress!!)
        } else {
            DbManager.getBitInfoForAddress(infoBean.infoId!!)
        }
        value.forEach {
            var decimalToBinaryStr = ParseUtil.decimalToBinaryString(it.value!!.toIntSafe())
            decimalToBinaryStr = decimalToBinaryStr.zeroPadding(it.endBit!!-it.startBit!!+1)
            // Uses the same right-based indexing as getBitValue; value 15 for bits 4..7 replaces
            // positions 8 to 11 with "1111".
            result = result.replaceRange(result.length - it.endBit!! - 1, result.length - it.startBit!!, decimalToBinaryStr).toString()
        }
        return ParseUtil.binaryStringToHexString(result)
    }

    // 普通解析
    private fun parseNormal(item: BaseInfoBean, index: Int, infoList: List<BaseInfoBean>): String {
        // A null dataType returns "" at once.
        return when (item.dataType ?: return "") {
            "U8", "U16" -> {
                computeValue(ParseUtil.hexStringToDecimal(item.value).toLong(), item.accuracy)
            }

            "I16" -> {
                computeValue(ParseUtil.hexStringToShort(item.value).toLong(), item.accuracy)
            }

            "U32" -> {
                // A 32-bit value spans two entries: the current entry's hex is placed before the
                // previous entry's hex. The previous _PartOne entry returned its raw hex
                // unchanged, so its value is still hex here. Index 0 and the _PartOne entry itself
                // are never combined.
                if (index != 0 && !item.key!!.endsWith(End32)) {
                    computeValue(ParseUtil.hexStringToLong(item.value + infoList[index - 1].value).toLong(), item.accuracy)
                } else {
                    item.value ?: ""
                }
            }

            "I32" -> {
                if (index != 0 && !item.key!!.endsWith(End32)) {
                    computeValue(ParseUtil.hexStringToI32(item.value + infoList[index - 1].value).toLong(), item.accuracy)
                } else {
                    item.value ?: ""
                }
            }

            "ASCII" -> {
                ParseUtil.hexToASCII(item.value)
            }

            "BCD16" -> {
                "${item.value?.hexHigh()}:${item.value?.hexLow()}"
            }

            else -> ""
        }
    }

    /**
     * Inverse of parseNormal, writing the hex result back into the bean. A null dataType gives
     * "0000".
     */
    private fun parseNormalReversal(item: BaseInfoBean): BaseInfoBean { // 普通解析
        item.value = when (item.dataType) {
            null -> {
                "0000"
            }

            "U8", "U16" -> {
                ParseUtil.longToHexString(computeValueReversal(item.value, item.accuracy)).zeroPadding(4)
            }

            "I16" -> {
                ParseUtil.decimal16ToHexString(computeValueReversal(item.value, item.accuracy).toInt()).zeroPadding(4)
            }

            "I32" -> {
                // The _PartOne entry gets "", and the other entry holds all eight digits.
                if (item.key!!.endsWith(End32)) {
                    ""
                } else {
                    ParseUtil.I32ToHexString(computeValueReversal(item.value, item.accuracy).toInt()).zeroPadding(8).let {
                        // Halves are swapped to match the order parseNormal concatenates; for
                        // example, 123456 padded to "0001E240" becomes "E2400001".
                        it.substring(4) + it.substring(0, 4)
                    }
                }
            }

            "U32" -> {
                if (item.key!!.endsWith(End32)) {
                    ""
                } else {
                    ParseUtil.longToHexString(computeValueReversal(item.value, item.accuracy)).zeroPadding(8).let {
                        it.substring(4) + it.substring(0, 4)
                    }
                }
            }

            "ASCII" -> {
                ParseUtil.ASCIIToHex(item.value).zeroPadding(4)
            }

            "BCD16" -> {
                item.value!!.replace(":", "").zeroPadding(4)
            }

            else -> "0000"
        }
        return item
    }

    /**
     * Scales the raw integer by accuracy when it is positive. For example, 1234 with "0.1" gives
     * "123.4". A null, empty or non-positive accuracy returns the plain integer.
     */
    private fun computeValue(num: Long, accuracy: String?): String {
        return if (accuracy.isNullOrEmpty()) {
            num.toString()
        } else if (accuracy.toDouble() > 0) {
            BigDecimal.valueOf(num).multiply(BigDecimal(accuracy)).toString()
        } else {
            num.toString()
        }
    }

    /**
     * Inverse of computeValue. For example, "123.4" with "0.1" gives 1234; toLong drops any
     * fraction left after the division, and an empty value gives 0.
     */
    private fun computeValueReversal(value: String?, accuracy: String?): Long {
        return if (value.isNullOrEmpty()) {
            0
        } else if (accuracy.isNullOrEmpty()) {
            value.toLongSafe()
        } else if (accuracy.toDouble() > 0) {
            BigDecimal(value).divide(BigDecimal(accuracy)).toLong()
        } else {
            value.toLongSafe()
        }
    }

    /**
     * Maps parsingType to the reverse conversion. Fault types and any other unlisted type become
     * "0000".
     */
    private suspend fun unFormatData(infoBean: BaseInfoBean): BaseInfoBean {
        when (infoBean.parsingType) {
            0 -> return parseNormalReversal(infoBean)
            1 -> {
                var result = "0000"
                if (infoBean.dataType == "ASCII") {
                    // Only a two-character ASCII value is encoded; any other length keeps "0000".
                    if (infoBean.value!!.length == 2) {
                        result = ParseUtil.ASCIIToHex(infoBean.value!!.substring(0, 1)).zeroPadding(2) +
                                ParseUtil.ASCIIToHex(infoBean.value!!.substring(1, 2)).zeroPadding(2)
                    }
                } else if (infoBean.dataType == "U16" || infoBean.dataType == "I16") {
                    // 1-1000
                    val split = infoBean.value!!.split(dataSpace)
                    // With "1-100", each side becomes hex padded to two digits. A value without
                    // exactly one separator stays "0000".
                    if (split.size == 2) {
                        result = ParseUtil.decimalToHexString(split[0]).zeroPadding(2) +
                                ParseUtil.decimalToHexString(split[1]).zeroPadding(2)
                    }
                }
                infoBean.value = result
                return infoBean
            }

            7 -> {
                infoBean.value = parseBitReversal(infoBean).zeroPadding(4)
                return infoBean
            }

            8 -> {
                infoBean.value = infoBean.value!!.replace(":", "").zeroPadding(4)
                return infoBean
            }

            11 -> {
                // 16:17
                val split = infoBean.value!!.split(":")
                // For "16:17", each number becomes hex padded to two digits and the two are
                // concatenated.
                infoBean.value = ParseUtil.decimal16ToHexString(split[0]).zeroPadding(2) +
                        ParseUtil.decimal16ToHexString(split[1]).zeroPadding(2)
                return infoBean
            }

            else -> {
                infoBean.value = "0000"
                return infoBean
            }
        }
    }

    /**
     * Bit entries are saved through DbManager and add no element to the result, so the returned
     * list can be shorter than the input. They are handled before the non-bit entries.
     */
    suspend fun unFormatDataList(infoList: List<BaseInfoBean>): List<BaseInfoBean> {
        val list = ArrayList<BaseInfoBean>()

        infoList.filter { it.isBit() }.forEach {
            val infoId: Int = if (it.tableName == "four_saftyRule") {
                it.infoId!!
            } else {
                it.startAddress!!
            }
            DbManager.updateBitValue(infoId, it.key!!, it.value!!)
        }

        infoList.filter { !it.isBit() }.forEach {
            list.add(unFormatData(it))
        }

        return list
    }

    /**
     * A null value becomes "", the same as the _PartOne half of a 32-bit pair.
     */
    suspend fun unFormatDataListToString(infoList: List<BaseInfoBean>): List<String> {
        return ArrayList<String>().also {
            unFormatDataList(infoList).forEach { infoBean ->
                it.add(infoBean.value ?: "")
            }
        }
    }

    /**
     * The DeviceType4 index selects one character of deviceSelect, and "1" means supported. For
     * example, index 2 with "0010" returns true. An unknown key, a null index, or a null or
     * too-short deviceSelect also returns true.
     */
    suspend fun isSupport(deviceTypeKey: String, deviceSelect: String?): Boolean {
        return DeviceType4.values().find { it.key == deviceTypeKey }?.index?.let {
            if (deviceSelect != null && deviceSelect.length > it) {
                deviceSelect.substring(it, it + 1) == "1"
            } else {
                true
            }
        } ?: true
    }
}
