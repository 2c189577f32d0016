/*
 * Turns arrays of hex register strings into React Native WritableArrays of bean maps, one array
 * per configuration or status group. transformList checks the runtime type of the first bean in
 * info and routes to a type-specific converter. Most converters pass the strings through
 * parseHeader. Unless dataType is NO_MASK, it reads the first four entries as a presence mask,
 * writes one mask bit into each bean's enable field and hands the remaining entries to a mapper.
 * Beans in info are updated in place (value and enable) before being turned into maps, and some
 * converters append extra entries built from bit fields of single registers.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import java.math.BigInteger

/**
 * Holds the bean templates for one register group, and dataType decides whether the incoming
 * string array starts with four mask entries. Only the first element of info is type-checked
 * before the whole list is cast, so the converters rely on info holding beans of a single type.
 */
data class ModBusData<T>(val info: ArrayList<T>, var dataType: DataType = DataType.INCLUDE_MASK) {
    /**
     * Returns null when info is empty or its first element matches none of the listed bean types.
     * desArr and keyArr are read only by the BaseConfig and ReactivePower paths, and idKey only by
     * the RemoteControlPartOne path, where it selects how the header is read.
     */
    fun transformList(
        data: Array<String>?,
        desArr: Array<String>? = null,
        keyArr: Array<String>? = null,
        idKey: String? = null
    ): WritableArray? {
        return when (info.firstOrNull()) {
            is BaseConfig -> {
                val transformList =
                    transformBaseConfigList(info as ArrayList<BaseConfig>, data, desArr, keyArr)
                transformList
            }

            is ReactivePower -> {
                transformReactivePowerList(info as ArrayList<ReactivePower>, data, desArr, keyArr)
            }

            is BasicConfigOne -> {
                transformBaseConfigOneList(info as ArrayList<BasicConfigOne>, data)
            }

            is RemoteControlPartOne -> {
                transformRemoteControlPartOneList(
                    info as ArrayList<RemoteControlPartOne>,
                    data,
                    idKey
                )
            }

            is RemoteControlPartTwo -> {
                transformRemoteControlPartTwoList(info as ArrayList<RemoteControlPartTwo>, data)
            }

            is SystemInfoTwo -> {
                transformSystemInfoTwoList(info as ArrayList<SystemInfoTwo>, data)
            }

            is InfoBean -> {
                transformInfoBeanList(info as ArrayList<InfoBean>, data)
            }

            is BmsInfoBean -> {
                transformBmsInfoBeanList(info as ArrayList<BmsInfoBean>, data)
            }

            is CoreConfig -> {
                transformCoreConfigList(info as ArrayList<CoreConfig>, data)
            }

            is PLCInfoBean -> {
                transformPLCInfoList(info as ArrayList<PLCInfoBean>, data)
            }

            is DcdcInfoBean -> {
                transformDcdcInfoList(info as ArrayList<DcdcInfoBean>, data)
            }

            else -> {
                null
            }
        }
    }

    /**
     * No size guard precedes parseHeader here, so data must be non-null and, with INCLUDE_MASK,
     * hold at least one entry, because reduce throws on an empty collection.
     */
    private fun transformDcdcInfoList(info: ArrayList<DcdcInfoBean>, data: Array<String>?): WritableArray {
        val filterList = parseHeader(info, data!!) { DcdcInfoMapper(info)(it) }

        return Arguments.makeNativeArray(filterList.toMutableList())
    }

    /**
     * Reads no header: the n-th bean takes dataStr[n] directly, so dataStr needs at least as many
     * entries as data. Beans are updated in place, and the four split-out communication fields are
     * collected separately and appended after all regular beans.
     */
    private fun transformPLCInfoList(data: ArrayList<PLCInfoBean>, dataStr: Array<String>?): WritableArray {
        val transformToWritableArrayList = mutableListOf<Any>()
        // A null or empty dataStr yields an empty list, and then no split-out fields are appended
        // either.
        val list = if ((dataStr?.size ?: 0) == 0) {
            listOf<Any>()
        } else {
            data.mapIndexed { index, bean ->
                val str = dataStr?.get(index)
                val getValue = when {
                    bean.key == "PLC_Com_Property" -> {
                        val binaryString = ParseUtil.hexStringToBinaryString(str)
                        // After padding to 16 digits and reversing, position 0 holds the least
                        // significant bit, so the substrings below are bit fields counted from bit
                        // 0. Each slice is reversed back to most-significant-first before
                        // conversion. Example: padded 0000100000000101 gives bits 0-1 = 1, bits
                        // 2-4 = 1, bits 5-7 = 0 and bits 8-15 = 8, so the value is 1-1-0-8.
                        val fillBinaryString = binaryString.zeroPadding(16).reversed()

                        val baudRateBinaryStr = fillBinaryString.substring(0, 2)
                        val baudRateDecimal = ParseUtil.binaryStringToDecimal(baudRateBinaryStr.reversed())

                        val stopBitBinaryStr = fillBinaryString.substring(2, 5)
                        val stopBitDecimal = ParseUtil.binaryStringToDecimal(stopBitBinaryStr.reversed())

                        val checkBitBinaryStr = fillBinaryString.substring(5, 8)
                        val checkBitBinaryStrDecimal = ParseUtil.binaryStringToDecimal(checkBitBinaryStr.reversed())

                        val dataBitBinaryStr = fillBinaryString.substring(8, 16)
                        val dataBitDecimal = ParseUtil.binaryStringToDecimal(dataBitBinaryStr.reversed())


                        // These maps are added while mapping runs, so they land after the regular
                        // beans wherever PLC_Com_Property sits in data. enable is forced to 1
                        // because no mask is read on this path.
                        transformToWritableArrayList.add(PLCInfoBean(value = baudRateDecimal.toString()).apply { key = "PLC_Com_Property_1"; enable = 1 }
                                .beanToMap())
                        transformToWritableArrayList.add(PLCInfoBean(value = stopBitDecimal.toString()).apply { key = "PLC_Com_Property_2"; enable = 1 }
                                .beanToMap())
                        transformToWritableArrayList.add(PLCInfoBean(value = checkBitBinaryStrDecimal.toString()).apply { key = "PLC_Com_Property_3"; enable = 1 }
                                .beanToMap())
                        transformToWritableArrayList.add(PLCInfoBean(value = dataBitDecimal.toString()).apply { key = "PLC_Com_Property_4"; enable = 1 }
                                .beanToMap())
                        "$baudRateDecimal-$stopBitDecimal-$checkBitBinaryStrDecimal-$dataBitDecimal"
                    }

                    // Both MAC keys render the register as its hexHigh and hexLow parts joined by
                    // a colon, with no numeric conversion.
                    bean.key.startsWith("PLC_Cco_Mac") -> {
                        "${str?.hexHigh()}:${str?.hexLow()}"
                    }

                    bean.key.startsWith("PLC_Mac_Addr") -> {
                        "${str?.hexHigh()}:${str?.hexLow()}"
                    }

                    // Two numbers share one register: each part from hexHigh and hexLow is
                    // converted separately and the two are joined with a dash.
                    bean.key == "PLC_TxPower" -> {
                        val high = ParseUtil.hexStringToDecimal(str?.hexHigh())
                        val low = ParseUtil.hexStringToDecimal(str?.hexLow())
                        "$high-$low"
                    }

                    else -> {
                        // Every other key needs a non-null string, and formatData applies the
                        // bean's type and accuracy.
                        formatData(str!!,
                                bean.type,
                                bean.accuracy)
                    }
                }

                // The value is written onto the bean held in info, replacing whatever an earlier
                // decode stored.
                bean.value = getValue
                bean
            }.map {
                it.beanToMap()
            }
        }
        val list1 = list.toMutableList()
        list1.addAll(transformToWritableArrayList)
        return Arguments.makeNativeArray(list1)
    }

    /**
     * Decodes one register string. ASCII types become text, I16 is read as a signed 16-bit value,
     * and anything else goes through hexStringToDecimal. A positive accuracy other than 1.0 scales
     * the number.
     */
    private fun formatData(str: String, type: String?, accuracy: Double): String {
        val getValue = if (type == "ASCII") {
            ParseUtil.hexToASCII(str)
        } else {
            val curValue = if (type == "I16") {
                val valueI16 = ParseUtil.hexStringToShort(str)
                //当前数据
                valueI16.toInt()
            } else {
                //当前数据
                ParseUtil.hexStringToDecimal(str)
            }
            var result: Number = curValue
            if (accuracy > 0 && accuracy != 1.0) {
                // Scaling uses a BigDecimal built from the accuracy's string form so decimal
                // digits stay exact. For example, 3 with accuracy 0.1 gives 0.3, while Double
                // arithmetic would give 0.30000000000000004.
                result = curValue.toBigDecimal().multiply(accuracy.toString().toBigDecimal())
            }
            result.toString()
        }
        return getValue
    }

    /**
     * Fewer than four entries gives an empty array even with NO_MASK. Otherwise the header is
     * consumed by parseHeader and CoreConfigMapper maps the rest.
     */
    private fun transformCoreConfigList(data: ArrayList<CoreConfig>, dataStr: Array<String>?): WritableArray {
        val filterList = if ((dataStr?.size ?: 0) < 4) {
            listOf<WritableNativeMap>()
        } else {
            parseHeader(data, dataStr!!) { CoreConfigMapper(data)(it) }
        }
        return Arguments.makeNativeArray(filterList.toMutableList())
    }

    /**
     * Shared header step for the mask-based converters. In INCLUDE_MASK mode the first four
     * entries are concatenated into one hex number and shifted right by 4 to drop its lowest four
     * bits. Each bean, in info order, then takes the current lowest bit as enable before the value
     * shifts again. Example: a mask ending in binary 1010000 becomes 101 after the shift, so the
     * first three beans get enable 1, 0, 1. Every element of info must be a BaseData, and the
     * callback sees only the entries after the first four.
     */
    private fun <T> parseHeader(
        info: ArrayList<T>?,
        data: Array<String>,
        result: (Array<String>) -> List<WritableNativeMap>
    ): List<WritableNativeMap> {
        // NO_MASK passes every entry to the mapper and leaves enable untouched.
        if (dataType == DataType.NO_MASK) {
            return result(data)
        }

        val maskHexStr =
            data.filterIndexed { index, _ -> index < 4 }.reduce { acc, s -> acc + s }
        var maskValue = ParseUtil.hexStringToLong(maskHexStr).shr(4)

        //遍历掩码位 是否存在的值
        info?.forEach {
            (it as BaseData).enable = maskValue.and(BigInteger.ONE).toInt()
            maskValue = maskValue.shr(1)
        }
        val filterList =
            data.filterIndexed { index, _ -> index > 3 }
                .toTypedArray()
        return result(filterList)
    }

    private fun computeValue(num: Long, accuracy: String?): Double {
        return if (accuracy.isNullOrEmpty()) {
            num.toDouble()
        } else {
            computeValue(num, accuracy.toDouble())
        }
    }

    /**
     * A null accuracy leaves num unscaled and only widens it to Double.
     */
    private fun computeValue(num: Long, accuracy: Double?): Double {
        return if (accuracy != null) {
            num * accuracy
        } else {
            num * 1.0
        }
    }

    /**
     * Same guard and header handling as the other mask-based converters; BmsInfoBeanMapper
     * receives the entries after the header.
     */
    private fun transformBmsInfoBeanList(data: ArrayList<BmsInfoBean>, dataStr: Array<String>?): WritableArray {
        val filterList = if ((dataStr?.size ?: 0) < 4) {
            listOf<WritableNativeMap>()
        } else {
            parseHeader(data, dataStr!!) { BmsInfoBeanMapper(data)(it) }
        }
        return Arguments.makeNativeArray(filterList.toMutableList())
    }

    /**
     * system info 状态位
     */
    private fun transformInfoBeanList(data: ArrayList<InfoBean>, dataStr: Array<String>?): WritableArray {
        // The four-entry minimum covers only the header. The remaining entries reach
        // InfoBeanListMapper typed as Array<String?>.
        val filterList = if ((dataStr?.size ?: 0) < 4) {
            listOf<WritableNativeMap>()
        } else {
            parseHeader(data, dataStr!!) { InfoBeanListMapper(data)(it as Array<String?>) }
        }
        return Arguments.makeNativeArray(filterList.toMutableList())
    }


    /**
     * Same flow as transformInfoBeanList, ending in SystemInfoTwoListMapper.
     */
    private fun transformSystemInfoTwoList(
        data: ArrayList<SystemInfoTwo>,
        dataStr: Array<String>?
    ): WritableArray {
        val filterList = if ((dataStr?.size ?: 0) < 4) {
            listOf<WritableNativeMap>()
        } else {
            parseHeader(data, dataStr!!) { SystemInfoTwoListMapper(data)(it as Array<String?>) }
        }
        return Arguments.makeNativeArray(filterList.toMutableList())
    }

    /**
     * Same flow as transformInfoBeanList, ending in RemoteControlPartTwoListMapper.
     */
    private fun transformRemoteControlPartTwoList(
        data: ArrayList<RemoteControlPartTwo>,
        dataStr: Array<String>?
    ): WritableArray {
        val filterList = if ((dataStr?.size ?: 0) < 4) {
            listOf<WritableNativeMap>()
        } else {
            parseHeader(data, dataStr!!) { RemoteControlPartTwoListMapper(data)(it as Array<String?>) }
        }
        return Arguments.makeNativeArray(filterList.toMutableList())
    }

    /**
     * type picks the header layout. Null means four header entries with the mask shifted by 4.
     * PowerControl means the mask comes from the first four entries shifted by 5 and values start
     * at entry 5. Any other text means no header at all, and enable is left as it was. Each bean
     * reads the entry at its own position in the remaining list, and three bit-field registers are
     * remembered so per-bit entries can be appended after the regular beans.
     */
    private fun transformRemoteControlPartOneList(
        data: ArrayList<RemoteControlPartOne>,
        dataStr: Array<String>?,
        type: String?
    ): WritableArray {
        // These keep the raw strings of Power_Control, TOU_Executed_Day_of_Week and
        // Timing_On_Off_Control. An empty value means the key was not seen, and its bit entries
        // are skipped.
        var activeValue: String? = ""
        var weekMaskValue: String? = ""
        var chargeValue: String? = ""
        // With fewer than four entries nothing is decoded, the remembered values stay empty, and
        // an empty array is returned.
        val filterList = if ((dataStr?.size ?: 0) < 4) {
            listOf<Any>()
        } else {
            var curMaskList: List<String>?
            var maskValue = BigInteger.ZERO
            if (type == null) {
                val maskStr = dataStr?.filterIndexed { index, _ -> index < 4 }?.reduce { acc, s -> acc + s }
                maskValue = ParseUtil.hexStringToLong(maskStr).shr(4)
                curMaskList = dataStr?.filterIndexed { index, _ -> index > 3 }
            } else if (type == "PowerControl") {
                val maskStr = dataStr?.filterIndexed { index, _ -> index < 4 }?.reduce { acc, s -> acc + s }
                // In PowerControl mode the mask is shifted one bit further and entry 4 is skipped
                // along with the header, so the first bean reads entry 5.
                maskValue = ParseUtil.hexStringToLong(maskStr).shr(5)
                curMaskList = dataStr?.filterIndexed { index, _ -> index > 4 }
            } else {
                curMaskList = dataStr?.toList()
            }

            val list = mutableListOf<Any>()

            data.forEachIndexed { curIndex, maskBean ->
                if (type == null || type == "PowerControl") {
                    // Mask bits go to beans in list order, lowest bit first, and only when a
                    // header was read.
                    maskBean.enable = maskValue.and(BigInteger.ONE).toInt()
                    maskValue = maskValue.shr(1)
                }
                when (maskBean.key) {
                    "Power_Control" -> {
                        // These three keys only record the raw string; their own value field is
                        // not rewritten here.
                        activeValue = curMaskList?.get(curIndex)
                    }

                    "Timing_On_Off_Control" -> {
                        chargeValue = curMaskList?.get(curIndex)
                    }

                    "TOU_Executed_Day_of_Week" -> {
                        weekMaskValue = curMaskList?.get(curIndex)
                    }

                    "Timing_Charge_End",
                    "TOU_Charge_Start",
                    "Timing_Discharge_End",
                    "Timing_Discharge_Start",
                    "TOU_Executed_Date_Start",
                    "TOU_Executed_Date_End",
                    "TOU_Charge_End",
                    "Timing_Charge_Start" -> {
                        //时间戳高位->10进制 00 00 高位在前
                        val hour = curMaskList?.get(curIndex)?.hexHigh() ?: "0"
                        //时间戳低位->10进制 00 00 低位在后
                        val minute = curMaskList?.get(curIndex)?.hexLow() ?: "0"
                        // Hour and minute share one register. Each part is converted and padded to
                        // two digits, so parts converting to 8 and 30 produce 08:30.
                        maskBean.value = "${
                            ParseUtil.hexStringToDecimal(hour).toString().zeroPadding(2)
                        }:${ParseUtil.hexStringToDecimal(minute).toString().zeroPadding(2)}"
                    }

                    else -> {
                        // A U32 value spans two entries: the previous entry's string is placed in
                        // front of the current one before parsing. I16 is read signed, and every
                        // other type unsigned.
                        val curIntValue: Long =
                            if (maskBean.type == "U32") ParseUtil.hexStringToLong(curMaskList?.get(curIndex - 1) + curMaskList?.get(curIndex)).toLong() else if (maskBean.type == "I16") {
                                val valueI16 = ParseUtil.hexStringToShort(curMaskList?.get(curIndex))
                                valueI16.toLong()
                            } else {
                                //当前数据
                                ParseUtil.hexStringToLong(curMaskList?.get(curIndex)).toLong()
                            }
                        // accuracy is a string here. A positive value other than 1 scales with
                        // Double multiplication (7 with accuracy 0.5 gives 3.5). Zero, negative,
                        // missing or 1 keep the integer text.
                        maskBean.value = if ((maskBean.accuracy?.toDouble() ?: 0.0) > 0) {
                            val isPoint1 = maskBean.accuracy?.toDoubleOrNull() != 1.0
                            if (isPoint1) {
                                (curIntValue * (maskBean.accuracy?.toDouble()!!)).toString()
                            } else {
                                curIntValue.toString()
                            }
                        } else {
                            curIntValue.toString()
                        }
                    }
                }
                val beanToMap = maskBean.beanToMap()
                list.add(beanToMap)
            }
            list
        }

        // Regular bean maps come first, and the derived bit entries are pushed onto the same array
        // afterwards.
        val writableArray = Arguments.makeNativeArray(filterList.toMutableList())

        if (!activeValue.isNullOrEmpty()) {
            // Power_Control bits: bit 0 is activePower, bit 1 reactivePower and bit 2
            // reactivePowerModel. In PowerControl mode, bit 3 is also svgActive and bit 4
            // svgReactiveModel. Example: a decoded value of 5 gives activePower 1, reactivePower 0
            // and reactivePowerModel 1.
            val decValue = ParseUtil.hexStringToDecimal(activeValue).toInt()

            writableArray?.pushMap(
                RemoteControlPartOne(type = "有功使能位,enable属性请查看Power_Control字段",
                    key = "activePower",
                    value = if ((decValue.toInt() and 1) != 0) "1" else "0").beanToMap()
            )
            writableArray?.pushMap(
                RemoteControlPartOne(type = "无功使能位,enable属性请查看Power_Control字段",
                    key = "reactivePower",
                    value = if ((decValue.toInt() and 2) != 0) "1" else "0").beanToMap()
            )
            if (type == "PowerControl") {
                writableArray?.pushMap(
                    RemoteControlPartOne(key = "reactivePowerModel",
                        value = if ((decValue.toInt() and 4) != 0) "1" else "0",
                        type = "无功模式选择位").beanToMap()
                )
                writableArray?.pushMap(
                    RemoteControlPartOne(key = "svgActive",
                        value = if ((decValue.toInt() and 8) != 0) "1" else "0",
                        type = "SVG使能位").beanToMap()
                )
                writableArray?.pushMap(
                    RemoteControlPartOne(key = "svgReactiveModel",
                        value = if ((decValue.toInt() and 16) != 0) "1" else "0",
                        type = "SVG无功模式选择位").beanToMap()
                )
            } else {
                writableArray?.pushMap(
                    RemoteControlPartOne(key = "reactivePowerModel",
                        value = if ((decValue.toInt() and 4) != 0) "1" else "0",
                        type = "无功模式选择位,（0：Reactive_Power；1：Power_Factor）,enable属性请查看Power_Control字段")
                        .beanToMap()
                )
            }
        }
        //备注：Timing_On_Off_Control下的位码字段，0位充电使能，1位放电使能
        if (!chargeValue.isNullOrEmpty()) {
            // Each flag is written as the text 1 or 0. For example, a decoded value of 2 gives
            // charging 0 and discharge 1, and bits above 1 are ignored.
            val decValue = ParseUtil.hexStringToDecimal(chargeValue).toInt()
            writableArray?.pushMap(
                RemoteControlPartOne(type = "充电使能,enable属性请查看Timing_On_Off_Control字段",
                    key = "charging",
                    value = if (decValue and 1 != 0) "1" else "0").beanToMap()
            )
            writableArray?.pushMap(
                RemoteControlPartOne(type = "放电使能,enable属性请查看Timing_On_Off_Control字段",
                    key = "discharge",
                    value = if (decValue and 2 != 0) "1" else "0").beanToMap()
            )
        }
        //备注：TOU_Executed_Day_of_Week下的位码字段，0-周一，1-周二，2-周三，3-周四，4-周五，5-周六，6-周日
        if (!weekMaskValue.isNullOrEmpty()) {
            // Each day entry is 1 when its bit is set. A decoded value of 31 marks Monday to
            // Friday as 1 and Saturday and Sunday as 0, and bit 7 and above are ignored.
            val decValue = ParseUtil.hexStringToDecimal(weekMaskValue).toInt()

            writableArray?.pushMap(
                RemoteControlPartOne(
                    type = "星期一,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "monday",
                    value = if (1 and decValue != 0) "1" else "0",
                ).beanToMap()
            )
            writableArray?.pushMap(
                RemoteControlPartOne(
                    type = "星期二,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "tuesday",
                    value = if (decValue and 2 != 0) "1" else "0",
                ).beanToMap()
            )
            writableArray?.pushMap(
                RemoteControlPartOne(
                    type = "星期三,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "wednesday",
                    value = if (decValue and 4 != 0) "1" else "0",
                ).beanToMap()
            )
            writableArray?.pushMap(
                RemoteControlPartOne(
                    type = "星期四,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "thursday",
                    value = if (decValue and 8 != 0) "1" else "0",
                ).beanToMap()
            )
            writableArray?.pushMap(
                RemoteControlPartOne(
                    type = "星期五,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "friday",
                    value = if (decValue and 16 != 0) "1" else "0",
                ).beanToMap()
            )
            writableArray?.pushMap(
                RemoteControlPartOne(
                    type = "星期六,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "saturday",
                    value = if (decValue and 32 != 0) "1" else "0",
                ).beanToMap()
            )
            writableArray?.pushMap(
                RemoteControlPartOne(
                    type = "星期天,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "sunday",
                    value = if (decValue and 64 != 0) "1" else "0",
                ).beanToMap()
            )
        }

        return writableArray as WritableArray
    }

    private fun transformBaseConfigOneList(
        data: ArrayList<BasicConfigOne>,
        dataStr: Array<String>?
    ): WritableArray {
        // Same guard and header flow as the other mask-based converters, ending in
        // BaseConfigOneMapper.
        val filterList = if ((dataStr?.size ?: 0) < 4) {
            listOf<WritableNativeMap>()
        } else {
            parseHeader(data, dataStr!!) { BaseConfigOneMapper(data)(it) }
        }
        return Arguments.makeNativeArray(filterList.toMutableList())
    }

    private fun transformBaseConfigList(
        data: ArrayList<BaseConfig>, dataStr: Array<String>?,
        desArr: Array<String>?, keyArr: Array<String>?
    ): WritableArray {
        // Decodes one entry per bean with no header, so the sizes must match exactly. A null or
        // mismatched dataStr leaves the regular part empty, but the mask part below still runs
        // when dataStr is non-null.
        val baseConfigList = if (dataStr == null || data.size != dataStr.size) {
            listOf<WritableNativeMap>()
        } else {
            data.mapIndexed { index, baseConfig ->
                //当前数据 判断 负数
                val curValue: Int = if (baseConfig.min < 0) {
                    val valueI16 = ParseUtil.hexStringToShort(dataStr[index])
                    //当前数据
                    valueI16.toInt()
                } else {
                    //当前数据
                    ParseUtil.hexStringToDecimal(dataStr[index])
                }
                // accuracy is a Double here. Any positive value scales, including 1.0, and the
                // stored value is always a Double.
                baseConfig.value = if (baseConfig.accuracy > 0) {
                    curValue * baseConfig.accuracy
                } else {
                    curValue.toDouble()
                }
                baseConfig.beanToMap()
            }
        }

        val list = baseConfigList.toMutableList()
//  如果dataStr为空 那就没有掩码位了
        if (dataStr != null && dataStr.isEmpty()) {
            return Arguments.makeNativeArray(list)
        }

        // Mask entries are appended only when both arrays are non-empty. keyArr must be at least
        // as long as desArr, and each mask entry's index continues after the regular entries.
        if (desArr != null && desArr.isNotEmpty() && keyArr != null && keyArr.isNotEmpty()) {
            val maskStartIndex = list.size

            var maskValue = ParseUtil.hexStringToDecimal(dataStr!![0])
            // One bit is taken per description, lowest first, and the list is then reversed, so
            // the first description receives the highest consumed bit. Example: three descriptions
            // and dataStr[0] decoding to 6 (binary 110) give 1, 1, 0 for descriptions 0, 1, 2.
            val list1 = desArr.map {
                val start = maskValue.and(1)
                maskValue = maskValue.shr(1)
                start
            }.reversed()

            val maskList = desArr.mapIndexed { index, baseConfig ->
                val key = keyArr[index]

                BaseConfig(
                    type = baseConfig,
                    index = index + maskStartIndex,
                    value = list1[index].toDouble()
                ).apply { this.key = key }.beanToMap()
            }
            list.addAll(maskList)
        }
        return Arguments.makeNativeArray(list)
    }

    /**
     *  构造掩码数组
     * @param desArr 掩码描述
     * @param keyArr 掩码对应的key
     */
    fun transformReactivePowerList(
        info: ArrayList<ReactivePower>,
        data: Array<String>?,
        desArr: Array<String>?,
        keyArr: Array<String>?
    ): WritableArray {
        // Same regular decoding as transformBaseConfigList, applied to ReactivePower beans.
        val baseConfigList = if (data == null || info.size != data.size) {
            listOf<WritableNativeMap>()
        } else {
            info.mapIndexed { index, baseConfig ->
                //当前数据 判断 负数
                val curValue: Int = if (baseConfig.min < 0) {
                    val valueI16 = ParseUtil.hexStringToShort(data[index])
                    //当前数据
                    valueI16.toInt()
                } else {
                    //当前数据
                    ParseUtil.hexStringToDecimal(data[index])
                }
                baseConfig.value = if (baseConfig.accuracy > 0) {
                    curValue * baseConfig.accuracy
                } else {
                    curValue.toDouble()
                }
                baseConfig.beanToMap()
            }
        }

        val list = baseConfigList.toMutableList()
        //  如果dataStr为空 那就没有掩码位了
        if (data != null && data.isEmpty()) {
            return Arguments.makeNativeArray(list)
        }

        if (desArr != null && desArr.isNotEmpty() && keyArr != null && keyArr.isNotEmpty()) {
            val maskStartIndex = list.size

            // Bits are read lowest first without reversal. The description at index 1 takes a
            // three-bit field, and every other description takes one bit. Example: dataStr[0]
            // decoding to 23 (binary 10111) gives 1 for index 0, 3 for index 1 (bits 1 to 3 are 1,
            // 1, 0) and 1 for index 2.
            val maskValue = ParseUtil.hexStringToDecimal(data!![0])
            val list1 = mutableListOf<Int>()
            var i = 0

            // mapIndexed is used only for its effects on list1 and i; i is the running bit
            // position shared across descriptions.
            desArr.mapIndexed { index, value ->
                if (index == 1) {
                    var str = ""
                    repeat(3) {
                        val number = maskValue.shr(i).and(0x01)
                        // Each new bit is prepended, so str ends with the highest of the three
                        // bits first, as parseInt with radix 2 expects.
                        str = "$number$str"
                        i += 1
                    }
                    val decimalValue = Integer.parseInt(str, 2)
                    list1.add(decimalValue)
                } else {
                    val start = maskValue.shr(i).and(1)
                    i += 1
                    list1.add(start)
                }
            }
            val maskList = desArr.mapIndexed { index, baseConfig ->
                val key = keyArr[index]

                ReactivePower(
                    type = baseConfig,
                    index = index + maskStartIndex,
                    value = list1[index].toDouble(),
                    key = key
                ).beanToMap()
            }
            // Mask entries follow the regular ones, with key set directly in the constructor
            // rather than afterwards.
            list.addAll(maskList)
        }
        return Arguments.makeNativeArray(list)
    }

}
