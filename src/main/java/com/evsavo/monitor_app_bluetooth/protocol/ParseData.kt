/*
 * Converts device register entries between raw hex strings and readable values, in both
 * directions. formatData walks a list of BaseInfoBean in order and picks a conversion by
 * parsingType. It rewrites each bean's value in place and emits maps through beanToDataMap; fault
 * and bit entries expand into several rows read from DbManager. unFormatDataList runs the reverse:
 * it first writes bit entries back to the database, then turns each non-bit entry back into hex
 * through unFormatData, where parseBitReversal rebuilds a word from the stored bit rows. 32-bit
 * values span two consecutive entries, and their word order depends on whether
 * DeviceInfo.instance.currProtocol is Protocol.FOUR.
 */
package com.evsavo.monitor_app_bluetooth.protocol

import android.util.Log
import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.DeviceType4
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.evsavo.monitor_app_bluetooth.utils.beanToDataMap
import com.evsavo.monitor_app_bluetooth.utils.bitToDataMap
import com.evsavo.monitor_app_bluetooth.utils.hexHigh
import com.evsavo.monitor_app_bluetooth.utils.hexLow
import com.evsavo.monitor_app_bluetooth.utils.toIntSafe
import com.evsavo.monitor_app_bluetooth.utils.toLongSafe
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import java.math.BigDecimal

/**
 * Holds no mutable state of its own, but several conversions read
 * DeviceInfo.instance.currProtocol, so a parse and its reverse must run under the same protocol to
 * produce matching word order.
 */
object ParseData {

    const val TAG = "ParseData"

    /**
     * Joins the two parts of a parsingType 1 value; unFormatData splits on it and writes 0000
     * unless exactly two pieces come back.
     */
    val dataSpace = "-"
    /**
     * Same role for parsingType 16 values, split again by unFormatData.
     */
    val dataSpaceSpot = "."


    //32位数据第一部分的key后缀
    val End32 = "_PartOne"


    /**
     * 解析协议参数，将16进制的bean对象转成 可读的 bean对象
     */
    suspend fun formatData(infoList: List<BaseInfoBean>): List<Map<String, Any?>> {
        // Not one map per bean: fault and bit types add several rows or none, and parsingType
        // values with no branch below, such as 3 or 13, add nothing.
        val data = ArrayList<Map<String, Any?>>()
        // Beans are processed in list order and mutated in place, so when an I32/U32 or type 14
        // entry reads infoList[index - 1].value it sees whatever the previous iteration left
        // there.
        infoList.forEachIndexed { index, infoBean ->
            if (infoBean.value.isNullOrEmpty()) {
                Log.w(TAG, "${infoBean.key} value isNullOrEmpty")
                // An empty or null value is replaced so every parser below receives four hex
                // digits instead of null.
                infoBean.value = "0000"
            }
            when (infoBean.parsingType) {
                0 -> {//正常解析
                    // For the first half of a 32-bit pair (key ending in End32), parseNormal
                    // returns the raw hex unchanged, which the next entry then concatenates with
                    // its own.
                    infoBean.value = parseNormal(infoBean, index, infoList)
                    data.add(infoBean.beanToDataMap())
                }
                1 -> {//字符串
                    val dataType = infoBean.dataType
                    // For example, if hexHigh gives 01 and hexLow gives 0A, U16 yields 1-10, while
                    // I16 reads each part as a signed short.
                    val a = infoBean.value?.hexHigh()
                    val b = infoBean.value?.hexLow()
                    val newValue = when(dataType){
                        "U16"->{
                            "${ParseUtil.hexStringToDecimal(a)}$dataSpace${ParseUtil.hexStringToDecimal(b)}"
                        }
                        "I16"->{
                            "${ParseUtil.hexStringToShort(a)}$dataSpace${ParseUtil.hexStringToShort(b)}"
                        }
                        "ASCII"->{
                            "${ParseUtil.hexToASCII(a)}${ParseUtil.hexToASCII(b)}"
                        }
                         else->""
                    }
                    infoBean.value = newValue
                    data.add(infoBean.beanToDataMap())
                }

                //故障解析
                2 -> data.addAll(parseFault(infoBean, "four_mainFault"))
                4 -> data.addAll(parseFault(infoBean, "four_dcdcFault"))
                5 -> data.addAll(parseFault(infoBean, "four_dcdcWaring"))
                6 -> data.addAll(parseFault(infoBean, "four_bmsFault"))
                // Emits one row per bit field and then the bean itself, with its value turned into
                // a decimal number.
                7 -> data.addAll(parseBit(infoBean))
                8 -> {
                    // Keeps both hex parts as they are, joined by a colon; unFormatData type 8
                    // removes the colon again.
                    infoBean.value =
                        infoBean.value?.hexHigh() + ":" + infoBean.value?.hexLow()
                    data.add(infoBean.beanToDataMap())
                }
                9 -> data.addAll(parseFault(infoBean, "four_pcuFault"))
                10 -> data.addAll(parseFault(infoBean, "four_pcuWaring"))

                //时间
                11 -> {
                    // Each part is read as decimal, so parts 08 and 1E become 8:30.
                    val a = ParseUtil.hexStringToDecimal(infoBean.value?.hexHigh())
                    val b = ParseUtil.hexStringToDecimal(infoBean.value?.hexLow())
                    infoBean.value = "$a:$b"
                    data.add(infoBean.beanToDataMap())
                }

                14 -> {
                    // The first entry of the list never emits anything here, and neither does any
                    // entry whose key ends in End32. That half is only merged into the entry that
                    // follows it.
                    if (index != 0) {
                        //不是以End32结尾的，与上一条合并
                        if (!infoBean.key!!.endsWith(End32)) {
                            // FOUR puts the current entry's hex first and the previous entry's
                            // second; the other protocol uses the opposite order. For example,
                            // previous 0001 and current 0002 give 00020001 under FOUR and 00010002
                            // otherwise.
                            infoBean.value =
                                if (DeviceInfo.instance.currProtocol == Protocol.FOUR)
                                    "${infoBean.value}${infoList[index - 1].value}"
                                else
                                //三相
                                    "${infoList[index - 1].value}${infoBean.value}"
                            data.addAll(parseBit(infoBean))
                        }
                    }
                }

                //三项 start---------------
                12 -> data.addAll(parseFault(infoBean, "three_mainFault"))
                // The first part is read as one ASCII character and the second as a decimal
                // number, so the result is a letter followed by digits. unFormatData type 15
                // reverses this.
                15 -> {
                    infoBean.value =
                        "${ParseUtil.hexToASCII(infoBean.value?.hexHigh())}${ParseUtil.hexStringToDecimal(infoBean.value?.hexLow())}"
                    data.add(infoBean.beanToDataMap())
                }
                16 -> {//以 . 分隔的两段数值
                    val dataType = infoBean.dataType
                    val a = infoBean.value?.hexHigh()
                    val b = infoBean.value?.hexLow()
                    val newValue = when (dataType) {
                        "I16" -> {
                            "${ParseUtil.hexStringToShort(a)}$dataSpaceSpot${ParseUtil.hexStringToShort(b)}"
                        }
                        "U16" -> {
                            "${ParseUtil.hexStringToDecimal(a)}$dataSpaceSpot${ParseUtil.hexStringToDecimal(b)}"
                        }
                        "ASCII" -> {
                            "${ParseUtil.hexToASCII(a)}$dataSpaceSpot${ParseUtil.hexToASCII(b)}"
                        }
                        "BCD16" -> {
                            // Exactly one leading zero is removed, so 01.23 becomes 1.23 and 00.23
                            // becomes 0.23.
                            val bcd = "$a$dataSpaceSpot$b"
                            //去掉开头的0
                            if (bcd.matches("^0.*$".toRegex())) bcd.substring(1) else bcd
                        }
                        else -> ""
                    }
                    infoBean.value = newValue
                    data.add(infoBean.beanToDataMap())
                }
                17 -> data.addAll(parseFault(infoBean, "three_dcdcFault"))
                18 -> data.addAll(parseFault(infoBean, "three_pcuFault"))
                19 -> data.addAll(parseFault(infoBean, "three_bduFault"))
                20 -> data.addAll(parseFault(infoBean, "three_pcuWaring"))
                21 -> {
                    if (infoBean.value != null) {
                        // Matches exactly four characters in the pattern 3d3d, for example 3132,
                        // which is decoded as ASCII text. Any other value is scaled by accuracy
                        // and passed through zeroPadding(2).
                        if (infoBean.value!!.matches("^3\\d3\\d$".toRegex())) {
                            //3X3X 直接进行ASCII解析
                            infoBean.value = ParseUtil.hexToASCII(infoBean.value)
                        } else {
                            //按精度计算后补零
                            infoBean.value = computeValue(
                                ParseUtil.hexStringToDecimal(infoBean.value).toLong(), infoBean.accuracy
                            ).zeroPadding(2)
                        }
                    }
                    data.add(infoBean.beanToDataMap())
                }
                22 -> data.addAll(parseFault(infoBean, "three_terminalTempFault"))
                //三项 end-----------------
            }
        }

        // Entries appear in input order, except that fault and bit types insert their expanded
        // rows at the bean's position.
        return data
    }

    /**
     * 解析具体错误的bit位，优化bit解析
     *
     */
    private suspend fun parseFault(item: BaseInfoBean, tabName: String): ArrayList<Map<String, Any?>> {
        val faultInfoList = ArrayList<Map<String, Any?>>()
        // reserved1 is passed to the database lookup alongside the bit position; without it, no
        // fault rows are produced.
        val count = item.reserved1?.toInt() ?: return faultInfoList
        //从数据库取出数据，注意，count不一定是位图的长度
        val value: String = ParseUtil.hexStringToBinaryString(item.value)
        // Reversing the binary string puts the least significant bit at index 0. For example, hex
        // 0100 sets index 8, which is group 1, bit 0, and hex 0002 gives group 0, bit 1.
        value.reversed().forEachIndexed { index, s ->
            if (s == '1') {
                val i = index / 8//组id
                val j = index % 8//对应的bit位
                // A single set bit may map to several rows, and all of them are added.
                val faultInfos = DbManager.getFaultDataForParams(i, j, count, tabName)
                faultInfos.forEach {
                    faultInfoList.add(it.beanToDataMap())
                }
            }
        }

        return faultInfoList
    }

    /**
     * 解析bit位，从数据库取得解析信息
     */
    private suspend fun parseBit(infoBean: BaseInfoBean): ArrayList<Map<String, Any?>> {
        val list = ArrayList<Map<String, Any?>>()
        // Rows of the four_saftyRule table are keyed by infoId; every other table is keyed by
        // startAddress. parseBitReversal and unFormatDataList use the same split.
        val bitInfos =
            if (infoBean.tableName == "four_saftyRule") {
                DbManager.getBitInfoForAddress(infoBean.infoId!!, DeviceInfo.instance.currProtocol)
            } else {
                DbManager.getBitInfoForAddress(
                    infoBean.startAddress!!, DeviceInfo.instance.currProtocol
                )
            }
        for (bitInfo in bitInfos) {
            // Each row's startBit..endBit range is cut from the bean's full hex value, and the
            // result is stored on that row before it is mapped.
            val newValue = getBitValue(
                infoBean.value!!, bitInfo.startBit!!, bitInfo.endBit!!
            )
            bitInfo.value = newValue
            val nb = infoBean.bitToDataMap(bitInfo)
            list.add(nb)
        }
        // This runs after the loop because getBitValue needs the hex form. The parent then carries
        // a decimal, for example 00F0 becomes 240, and parseBitReversal expects that decimal form.
        infoBean.value = ParseUtil.hexStringToLong(infoBean.value).toString()
        list.add(infoBean.beanToDataMap())
        return list
    }

    /**
     * 获取bit位对应的值
     * @param startBit 起始位
     * @param endBit 结束位
     * @return value
     */
    private fun getBitValue(hexValue: String, startBit: Int, endBit: Int): String {
        val binary: String = ParseUtil.hexStringToBinaryString(hexValue)
        // Bit 0 is the rightmost character after padding to four bits per hex digit. For hex 00F0
        // with startBit 4 and endBit 7, the width is 16 and the substring runs from 8 to 12,
        // giving 1111, which is 15.
        val hexTo10 = binary
            .zeroPadding(hexValue.length * 4).substring(
                hexValue.length * 4 - endBit - 1, hexValue.length * 4 - startBit
            )
        return ParseUtil.binaryStringToDecimal(hexTo10).toString()
    }


    private suspend fun parseBitReversal(infoBean: BaseInfoBean): String {

        // Expects the decimal value that parseBit left on the bean, converts it back to hex, then
        // pads the binary to 16 characters.
        val binary: String = ParseUtil.hexStringToBinaryString(ParseUtil.longToHexString(infoBean.value))
        val valStr1 = binary.zeroPadding(16)
        val bitInfos =
            if (infoBean.tableName == "four_saftyRule") {
                DbManager.getBitInfoForAddress(infoBean.infoId!!, DeviceInfo.instance.currProtocol)
            } else {
                DbManager.getBitInfoForAddress(
                    infoBean.startAddress!!, DeviceInfo.instance.currProtocol
                )
            }
        var valStr2 = valStr1

        // Each stored bit row overwrites its own window. For startBit 4, endBit 7 and value 15,
        // the code writes 1111, padded to a width of 4, into characters 8 to 11: the same window
        // getBitValue reads. Rows come from the database, so unFormatDataList must update them
        // first.
        for (i in bitInfos) {
            val a = valStr2.length - i.endBit!!
            val b = valStr2.length - i.startBit!!
            val bitStr: String = ParseUtil.decimalToBinaryString(i.value!!.toIntSafe())
            val valStr3 = bitStr.zeroPadding(i.endBit!! - i.startBit!! +1)
            valStr2 = valStr2.replaceRange(a - 1, b, valStr3).toString()
        }
        return ParseUtil.binaryStringToHexString(valStr2)
    }


    /**
     * 解析正常数据
     */
    private fun parseNormal(
        item: BaseInfoBean, index: Int, infoList: List<BaseInfoBean>
    ): String {
        // Only the U8, U16, I16, ASCII, BCD16, I32 and U32 data types produce a value; any other
        // type becomes an empty string.
        when (item.dataType) {
            "U8", "U16" -> return computeValue(
                ParseUtil.hexStringToDecimal(item.value).toLong(), item.accuracy
            )
            "I16" -> return computeValue(ParseUtil.hexStringToShort(item.value).toLong(), item.accuracy)
            "ASCII" -> return ParseUtil.hexToASCII(item.value)
            "BCD16" -> return item.value?.hexHigh() + ":" + item.value?.hexLow()
            "I32" ->
                if (index == 0) {
                    // A 32-bit entry at index 0 has no predecessor to pair with, so its raw hex is
                    // kept.
                    return item.value ?: ""
                } else if (item.key!!.endsWith(End32)) {
                    return item.value ?: ""
                } else {
                    // Combines the previous entry's hex with this one in the same order as type
                    // 14. Under FOUR, this entry supplies the leading four hex digits. The merged
                    // value is then read as signed 32-bit and scaled by accuracy.
                    return if (DeviceInfo.instance.currProtocol == Protocol.FOUR)
                        computeValue(
                            ParseUtil.hexStringToI32(item.value + infoList[index - 1].value).toLong(),
                            item.accuracy
                        )
                    else
                    //三相项目
                        computeValue(
                            ParseUtil.hexStringToI32(infoList[index - 1].value + item.value).toLong(),
                            item.accuracy
                        )
                }
            "U32" ->
                if (index == 0) {
                    return item.value ?: ""
                } else if (item.key!!.endsWith(End32)) {
                    return item.value ?: ""
                } else {
                    return if (DeviceInfo.instance.currProtocol == Protocol.FOUR)
                        // Same pairing as I32, but the combined hex is read through
                        // hexStringToLong, so the result is never negative.
                        computeValue(
                            ParseUtil.hexStringToLong(item.value + infoList[index - 1].value).toLong(),
                            item.accuracy
                        )
                    else
                    //三相项目
                        computeValue(
                            ParseUtil.hexStringToLong(infoList[index - 1].value + item.value).toLong(),
                            item.accuracy
                        )
                }
        }
        return ""
    }


    /**
     * 解析正常数据(反向)
     *
     */
    private fun parseNormalReversal(item: BaseInfoBean): BaseInfoBean {
        // Inverse of parseNormal. It divides by accuracy, converts back to hex and pads numeric
        // 16-bit results to four digits.
        when (item.dataType) {
            "U8", "U16" -> item.value = ParseUtil.longToHexString(
                computeValueReversal(item.value, item.accuracy)
            ).zeroPadding(4)
            "I16" -> item.value =
                ParseUtil.decimal16ToHexString(computeValueReversal(item.value, item.accuracy).toInt())
                    .zeroPadding(4)
            "I32" ->
                item.value = if (item.key!!.endsWith(End32)) {
                    ""
                } else {
                    val hexStr =
                        ParseUtil.I32ToHexString(computeValueReversal(item.value, item.accuracy).toInt())
                            .zeroPadding(8)
                    // The 8-digit hex keeps the full value on the second entry, and the End32
                    // entry becomes an empty string. Under FOUR, the two halves swap, so 00020001
                    // becomes 00010002.
                    if (DeviceInfo.instance.currProtocol == Protocol.FOUR) {
                        "${hexStr.substring(4)}${hexStr.substring(0, 4)}" // 高低位交换
                    } else {
                        //三相项目
                        hexStr
                    }
                }
            "U32" ->
                item.value = if (item.key!!.endsWith(End32)) {
                    ""
                } else {
                    val hexStr =
                        ParseUtil.longToHexString(computeValueReversal(item.value, item.accuracy))
                            .zeroPadding(8)
                    if (DeviceInfo.instance.currProtocol == Protocol.FOUR) {
                        "${hexStr.substring(4)}${hexStr.substring(0, 4)}" // 高低位交换
                    } else {
                        //三相项目
                        hexStr
                    }
                }
            "ASCII" -> item.value = ParseUtil.ASCIIToHex(item.value).zeroPadding(4)
            "BCD16" -> item.value = item.value!!.replace(":", "").zeroPadding(4)
            else -> item.value = "0000"
        }
        return item
    }


    /**
     * 计算数值
     * @param num 原数值
     * @param accuracy 精度
     * @return 计算结果
     */
    fun computeValue(num: Long, accuracy: String?): String {
        // Scales by accuracy exactly with BigDecimal, so 1234 with accuracy 0.1 gives 123.4. A
        // null, empty, zero or negative accuracy returns the raw number; a non-empty accuracy must
        // parse as a number.
        if (accuracy.isNullOrEmpty()) {
            return num.toString()
        } else {
            if (accuracy.toDouble() > 0) {
                return BigDecimal.valueOf(num).multiply(BigDecimal(accuracy)).toString()
            } else return num.toString() //精度为0则原样上报

        }
    }

    /**
     * 计算数值 反向
     *
     */
    private fun computeValueReversal(value: String?, accuracy: String?): Long {
        // Divides exactly, so 123.4 with accuracy 0.1 gives 1234, and any fractional remainder is
        // dropped by toLong. If the quotient has no exact decimal form, BigDecimal.divide throws,
        // and unFormatData turns that into 0000.
        if (value.isNullOrEmpty()) {
            return 0
        } else {
            if (accuracy.isNullOrEmpty()) {
                return value.toLongSafe()
            } else {
                if (accuracy.toDouble() > 0) {
                    val bg = BigDecimal(value)
                    return bg.divide(BigDecimal(accuracy)).toLong()
                } else return value.toLongSafe() //精度为0则原样上报
            }
        }
    }


    /**
     * 根据具体类型解析 数据（反向）
     */
    private suspend fun unFormatData(infoBean: BaseInfoBean): BaseInfoBean {
        // Any parse failure inside a branch, such as a missing colon or a non-numeric part, falls
        // through to the catch and yields 0000 instead of propagating.
        try {
            when (infoBean.parsingType) {
                0 //正常解析
                -> return parseNormalReversal(infoBean)
                1 //字符串
                -> {
                    // Reverses formatData type 1: 1-10 becomes 01 and 0A, each padded to two hex
                    // digits. I16 uses the same unsigned conversion as U16.
                    infoBean.value = when (infoBean.dataType){
                        "U16", "I16"->{
                            val list = infoBean.value!!.split(dataSpace)
                            if (list.size == 2) {
                                "${ParseUtil.decimalToHexString(list[0]).zeroPadding(2)}${ParseUtil.decimalToHexString(list[1]).zeroPadding(2)}"
                            }else{
                               "0000"
                            }
                        }
                        "ASCII"->{
                            if (infoBean.value!!.length == 2) {
                                "${
                                    ParseUtil.ASCIIToHex(infoBean.value!!.substring(0, 1)).zeroPadding(2)
                                }${
                                    ParseUtil.ASCIIToHex(infoBean.value!!.substring(1, 2)).zeroPadding(2)}"
                            }else{
                                "0000"
                            }
                        }
                        else->"0000"
                    }

                }
                7 //bit位运算
                -> {
                    // Relies on the bit rows already holding the new values written by
                    // unFormatDataList.
                    infoBean.value = parseBitReversal(infoBean).zeroPadding(4)
                }
                8 -> {
                    infoBean.value = infoBean.value!!.replace(":", "").zeroPadding(4)
                }
                11 //时间
                -> {
                    // 8:30 becomes 08 and 1E. A value without a colon makes list[1] throw, and the
                    // result is 0000.
                    val list = infoBean.value!!.split(":")
                    infoBean.value = ParseUtil.decimal16ToHexString(list[0]).zeroPadding(2) + ParseUtil.decimal16ToHexString(list[1]).zeroPadding(2)
                }
                15 //字符串
                -> {
                    // The first character is converted as ASCII and the remainder as a decimal
                    // number padded to two hex digits, mirroring formatData type 15.
                    infoBean.value = if (infoBean.value!!.length >= 2) {
                        ParseUtil.ASCIIToHex(infoBean.value!!.substring(0, 1)) + ParseUtil.decimalToHexString(infoBean.value!!.substring(1)).zeroPadding(2)
                    } else {
                        "0000"
                    }
                }
                16 //以 . 分隔的两段数值
                -> {
                    // BCD16 parts are copied back as hex digits; other types convert each decimal
                    // part to two hex digits.
                    val list = infoBean.value!!.split(dataSpaceSpot)
                    infoBean.value = if (list.size == 2) {
                        if (infoBean.dataType == "BCD16") "${list[0].zeroPadding(2)}${list[1].zeroPadding(2)}"
                        else "${ParseUtil.decimalToHexString(list[0]).zeroPadding(2)}${ParseUtil.decimalToHexString(list[1]).zeroPadding(2)}"
                    }else{
                        "0000"
                    }
                }
                else -> infoBean.value = "0000"
            }
        } catch (e: Exception) {
            // The bean still ends up in the result list, carrying 0000, so list length and order
            // are preserved.
            LogUtil.e(TAG, "错误的数据格式 infoBean=$infoBean")
            e.printStackTrace()
            infoBean.value = "0000"
        }
        return infoBean
    }

    /**
     * 解析列表
     */
    suspend fun unFormatDataList(infoList: List<BaseInfoBean>): List<BaseInfoBean> {
        val hexReplyList = ArrayList<BaseInfoBean>()

        val bitList = ArrayList<BaseInfoBean>()
        // Bit entries only update their database rows and are never returned. The result therefore
        // holds only the non-bit entries, in input order.
        infoList.forEach {
            if (it.isBit) {//bit位设置
                bitList.add(it)
            }
        }
        //更新bit位的值
        bitList.forEach {
            // Uses the same infoId or startAddress key as parseBit, so the values written here are
            // the ones parseBitReversal later reads.
            if (it.tableName == "four_saftyRule") {
                DbManager.updateBitValue(
                    it.infoId!!, it.key!!, it.value!!,DeviceInfo.instance.currProtocol
                )
            } else {
                DbManager.updateBitValue(
                    it.startAddress!!, it.key!!, it.value!!,DeviceInfo.instance.currProtocol
                )
            }
        }

        val noBitList = ArrayList<BaseInfoBean>()
        infoList.forEach {
            if (!it.isBit) {//非bit位设置
                noBitList.add(it)
            }
        }

        // This runs after every bit update, so a type 7 entry rebuilt by parseBitReversal sees all
        // bit changes from the same list.
        noBitList.forEach {
            hexReplyList.add(unFormatData(it))
        }

        return hexReplyList
    }

    suspend fun unFormatDataListToString(infoList: List<BaseInfoBean>): List<String> {
        val strs = ArrayList<String>()
        // An End32 entry of a 32-bit pair contributes an empty string, keeping one string per
        // non-bit entry.
        unFormatDataList(infoList).forEach {
            strs.add(it.value ?: "")
        }
        return strs
    }


    /**
     * 判断机型是否支持
     */
    suspend fun isSupport(deviceTypeKey: String?, deviceSelect: String?): Boolean {
        // Finds the DeviceType4 entry whose key equals deviceTypeKey and takes its index, or null
        // when none matches.
        val i = DeviceType4.values().run {
            var returnType: DeviceType4? = null
            for (type in this) {
                if (type.key == deviceTypeKey) {
                    returnType = type
                    break
                }
            }
            returnType
        }?.index
        // deviceSelect acts as a string of per-model flags. An unknown model, a null string or a
        // string too short for the index counts as supported. For example, with 0110, index 2
        // gives true and index 0 gives false.
        return if (i == null || deviceSelect == null || deviceSelect.length <= i) {
            true
        } else {
            val value = deviceSelect.substring(i, i + 1)
            value == "1"
        }
    }

}
