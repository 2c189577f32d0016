/*
 * Translates between raw inverter register data and React Native bridge arrays or maps, in both
 * directions. The get methods take a ResultBean whose data holds one hex string per register. They
 * pick a field table from LocalJsonUtils and pass it to transformList, or parse the registers by
 * hand, to build WritableArray entries for the JavaScript side. The set methods take the edited
 * ReadableArray, parse it with Gson into bean lists, divide each value by its accuracy and join
 * the hex fields into one string. The nine safety sections are each sized to 64 registers, so
 * getSafetyAllData and setSafetyAllData can treat them as consecutive 64-register slices of one
 * safety rule file.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.action

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.protocol.BlueParams
import com.evsavo.monitor_app_bluetooth_1.protocol.getBlueParamsList
import com.evsavo.monitor_app_bluetooth_1.protocol.three.RegisterAddress
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BaseConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BaseSimpleConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BasicConfigOne
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.CoreConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.DataType
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.DcdcInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.FaultData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.InfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ReactivePower
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartOne
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartTwo
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.SystemInfoTwo
import com.evsavo.monitor_app_bluetooth_1.utils.FileSource
import com.evsavo.monitor_app_bluetooth_1.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.beanToMap
import com.evsavo.monitor_app_bluetooth_1.utils.decimalPlaces
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.optString
import com.evsavo.monitor_app_bluetooth_1.utils.round
import com.evsavo.monitor_app_bluetooth_1.utils.toInt
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import unnamed.SaftyRuleUtlis

/**
 * Has no fields, so the new BaseSetting() instances created inside getSafetyAllData and
 * setSafetyAllData behave the same as the receiver. Field tables come from
 * LocalJsonUtils.getInstance() on each call, and several get methods change the returned table
 * (keys, info list, dataType) before transforming it.
 */
class BaseSetting {

    /**
     * Decodes the power-on safety section (12 registers, the count getSafetyAllData reads) through
     * the table's transformList with no enable-bit labels; when LocalJsonUtils yields no table the
     * safe call returns null.
     */
    fun getPowerOnConfigList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getPowerOn(reactContext)?.transformList(it.data)
    }

    /**
     * Encodes every bean in order, so the array must list its fields in register order with no
     * leading mask bean, unlike the other protection setters below.
     */
    fun setPowerOnConfigList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<BaseConfig>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val info = instance.fromJson<List<BaseConfig>>(readableArray.toString(), type)
        val builder = StringBuilder()
        info.forEach {
            // Accuracy is the size of one raw count: 230.0 with accuracy 0.1 gives 2300, and
            // HALF_DOWN rounds an exact half toward zero, so 12.5 counts becomes 12. An accuracy
            // of 0 or less keeps the value as entered.
            it.value = if (it.accuracy > 0) it.value.toBigDecimal().divide(it.accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toDouble() else it.value
            // A negative min in the table marks a field that can go below zero, so it goes through
            // decimal16ToHexString instead of the unsigned decimalToHexString; the choice follows
            // the table's min, not the sign of the current value.
            val hex = if (it.min < 0) ParseUtil.decimal16ToHexString(it.value) else ParseUtil.decimalToHexString(it.value)
            builder.append(hex.zeroPadding(4))
        }
        // Pads the section to 64 registers: 12 power-on fields plus 52 FFFF words, the same
        // 64-register stride setSafetyAllData uses between section addresses.
        for (i in 1..52) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * The seven labels and keys given to transformList match in count the seven enable flags that
     * setVoltageProtectConfigList reads from the end of the list.
     */
    fun getVoltageProtectConfigList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getVoltageProtect(reactContext)?.transformList(it.data, arrayOf(
                "10分钟过压保护使能位",
                "欠压三级保护使能位",
                "欠压二级保护使能位",
                "欠压一级保护使能位",
                "过压三级保护使能位",
                "过压二级保护使能位",
                "过压一级保护使能位"
            ),
            arrayOf(
                "tenMinuOver",
                "underVoltageThree",
                "underVoltageTwo",
                "underVoltageOne",
                "overVoltageThree",
                "overVoltageTwo",
                "overVoltageOne"
            ))
    }

    /**
     * Expects bean 0 to stand for the enable-mask register, beans 1 to 17 for the value registers
     * and the last seven beans for the enable flags; a list shorter than 18 beans makes subList
     * throw.
     */
    fun setVoltageProtectConfigList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<BaseConfig>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<BaseConfig>>(readableArray.toString(), type)

        // Builds the mask bit string from the last seven beans in their original order: reversing
        // gives g,f,…,a and prepending each next item rebuilds "abcdefg", so the first of the
        // seven becomes the highest bit and the final bean bit 0. Each value has to be 0 or 1,
        // since toInt().toString() of 2 or more adds extra digits.
        var configStr: String = beanList.reversed().subList(0, 7)
            .map { it.value.toInt().toString() }
            .reduce { acc, i -> i + acc }

        // Example: flags 1,0,0,0,0,0,1 give "1000001", value 65, which becomes the mask register
        // before zeroPadding(4).
        val hexString = ParseUtil.binaryStringToHexString(configStr)
        configStr = hexString.zeroPadding(4)

        val builder = StringBuilder()
        builder.append(configStr)
        // subList(1, 18) skips bean 0, whose register the computed mask already filled, and writes
        // 17 value registers.
        beanList.subList(1, 18).forEach {
            it.value = if (it.accuracy > 0) it.value.toBigDecimal().divide(it.accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toDouble() else it.value
            val hex = if (it.min < 0) ParseUtil.decimal16ToHexString(it.value) else ParseUtil.decimalToHexString(it.value)
            builder.append(hex.zeroPadding(4))
        }
        // 1 mask + 17 values + 46 FFFF words = 64 registers.
        for (i in 1..46) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * Six labels for the six tail flags that setFrequencyProtectConfigList packs into its mask
     * register.
     */
    fun getFrequencyProtectConfigList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getFrequencyProtect(reactContext)?.transformList(it.data, arrayOf(
                "欠频三级保护使能位",
                "欠频二级保护使能位",
                "欠频一级保护使能位",
                "过频三级保护使能位",
                "过频二级保护使能位",
                "过频一级保护使能位"
            ),
            arrayOf(
                "underFrequencyThree",
                "underFrequencyTwo",
                "underFrequencyOne",
                "overFrequencyThree",
                "overFrequencyTwo",
                "overFrequencyOne"
            ))
    }

    /**
     * Same layout as setVoltageProtectConfigList, with six flag beans and 13 value beans (indices
     * 1 to 13): 1 + 13 + 50 fill words = 64 registers.
     */
    fun setFrequencyProtectConfigList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<BaseConfig>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<BaseConfig>>(readableArray.toString(), type)

        // Uses the last six beans, the first of them as the highest bit; flags 0,0,0,1,1,1 give
        // "000111" = 7.
        var configStr: String = beanList.reversed().subList(0, 6)
            .map { it.value.toInt().toString() }
            .reduce { acc, i -> i + acc }

        val hexString = ParseUtil.binaryStringToHexString(configStr)
        configStr = hexString.zeroPadding(4)

        val builder = StringBuilder()
        builder.append(configStr)
        beanList.subList(1, 14).forEach {
            it.value = if (it.accuracy > 0) it.value.toBigDecimal().divide(it.accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toDouble() else it.value
            val hex = if (it.min < 0) ParseUtil.decimal16ToHexString(it.value) else ParseUtil.decimalToHexString(it.value)
            builder.append(hex.zeroPadding(4))
        }
        for (i in 1..50) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * Nine labels, one for each of the nine tail flags that setOvervoltageAndUnderloadList packs
     * into its mask register.
     */
    fun getOvervoltageAndUnderloadList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getPowerUndervoltage(reactContext)?.transformList(it.data, arrayOf(
                "电压降载PT曲线使能位",
                "防逆流过载使能位",
                "逻辑接口（DRM1-8）使能位",
                "DRM0使能位",
                "欠压降充电功率使能位",
                "过压充电降载",
                "过压降载使能位",
                "远程开关机使能位",
                "有功降载使能位"
            ),
            arrayOf(
                "dyjz",
                "fnlgz",
                "ljjk",
                "drmo",
                "qyjc",
                "gycd",
                "gyjz",
                "yckj",
                "ygjz"
            ))
    }

    /**
     * Builds the mask from the last nine beans, 22 value registers from indices 1 to 22, then 41
     * FFFF words: 1 + 22 + 41 = 64, covering the 23 registers getSafetyAllData reads at
     * remoteConfig plus fill.
     */
    fun setOvervoltageAndUnderloadList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<BaseConfig>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<BaseConfig>>(readableArray.toString(), type)

        var configStr: String = beanList.reversed().subList(0, 9)
            .map { it.value.toInt().toString() }
            .reduce { acc, i -> i + acc }

        val hexString = ParseUtil.binaryStringToHexString(configStr)
        configStr = hexString.zeroPadding(4)

        val builder = StringBuilder()
        builder.append(configStr)
        beanList.subList(1, 23).forEach {
            it.value = if (it.accuracy > 0) it.value.toBigDecimal().divide(it.accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toDouble() else it.value
            val hex = if (it.min < 0) ParseUtil.decimal16ToHexString(it.value) else ParseUtil.decimalToHexString(it.value)
            builder.append(hex.zeroPadding(4))
        }
        for (i in 1..41) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * Fourteen labels including four empty placeholders. They line up with the 14 tail beans that
     * setOverFrequencyReductionList turns into one 14-bit mask, so the empty entries still hold
     * mask bits.
     */
    fun getOverFrequencyReductionList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getOverUnderFre(reactContext)?.transformList(it.data, arrayOf(
                "降载模式（1频率范围模式)",
                "降载模式（0斜率模式)",
                "",
                "",
                "",
                "",
                "最大功率计算使能",
                "储能分段曲线使能",
                "当前功率计算降载斜率使能",
                "从额定功率开始降载使能",
                "欠频回载使能",
                "过频回载使能",
                "欠频输入降载使能",
                "过频输出降载使能"
            ),
            arrayOf(
                "freRange",
                "slope",
                "",
                "",
                "",
                "",
                "maxPower",
                "energyStorage",
                "currentPower",
                "ratedPower",
                "underFreReload",
                "overFreReload",
                "underFreIuput",
                "overFreOutput"
            ))
    }

    /**
     * 1 mask + 34 values (indices 1 to 34) + 29 FFFF words = 64 registers; subList(1, 35) requires
     * at least 35 beans.
     */
    fun setOverFrequencyReductionList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<BaseConfig>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<BaseConfig>>(readableArray.toString(), type)

        // With 14 flags the bit string has 14 characters; the first of the last 14 beans becomes
        // bit 13 and the final bean bit 0.
        var configStr: String = beanList.reversed().subList(0, 14)
            .map { it.value.toInt().toString() }
            .reduce { acc, i -> i + acc }

        val hexString = ParseUtil.binaryStringToHexString(configStr)
        configStr = hexString.zeroPadding(4)

        val builder = StringBuilder()
        builder.append(configStr)
        beanList.subList(1, 35).forEach {
            it.value = if (it.accuracy > 0) it.value.toBigDecimal().divide(it.accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toDouble() else it.value
            val hex = if (it.min < 0) ParseUtil.decimal16ToHexString(it.value) else ParseUtil.decimalToHexString(it.value)
            builder.append(hex.zeroPadding(4))
        }
        for (i in 1..29) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * Seven labels, matching the seven tail flags setLVRTConfigList packs.
     */
    fun getLVRTConfigList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getLvrtConfig(reactContext)?.transformList(it.data, arrayOf(
                "高穿有功使能位",
                "负序电流使能位",
                "使用跌落前的电压计算电流",
                "继承穿越前无功电流",
                "零电流模式使能位",
                "OVRT使能位",
                "LVRT使能位"
            ),
            arrayOf(
                "wearHigh",
                "negativeSeq",
                "dropUse",
                "inheritUse",
                "zeroUse",
                "ovrtUse",
                "lvrtUse"
            ))
    }

    /**
     * 1 mask + 31 values (indices 1 to 31) + 32 FFFF words = 64, matching the 32 registers
     * getSafetyAllData reads at vRTConfig plus fill.
     */
    fun setLVRTConfigList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<BaseConfig>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<BaseConfig>>(readableArray.toString(), type)

        var configStr: String = beanList.reversed().subList(0, 7)
            .map { it.value.toInt().toString() }
            .reduce { acc, i -> i + acc }

        val hexString = ParseUtil.binaryStringToHexString(configStr)
        configStr = hexString.zeroPadding(4)

        val builder = StringBuilder()
        builder.append(configStr)
        beanList.subList(1, 32).forEach {
            it.value = if (it.accuracy > 0) it.value.toBigDecimal().divide(it.accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toDouble() else it.value
            val hex = if (it.min < 0) ParseUtil.decimal16ToHexString(it.value) else ParseUtil.decimalToHexString(it.value)
            builder.append(hex.zeroPadding(4))
        }
        for (i in 1..32) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * Nine label slots: one for the enable flag, one for the mode, four empty ones and three more
     * flags. setReactivePowerConfigList widens the mode entry to three bits.
     */
    fun getReactivePowerConfigList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getReactivePower(reactContext)?.transformList(it.data, arrayOf(

                "无功使能",
                "无功模式",
                "",
                "",
                "",
                "",
                "无功模式三电压进入使能位",
                "充电无功使能",
                "无功模式四奥地利使能位"
            ),
            arrayOf(
                "reactivePower",
                "reactivePowerModel",
                "",
                "",
                "",
                "",
                "reactivePowerThreePress",
                "reactiveCharging",
                "austriaFour"
            ))
    }

    /**
     * Unlike the other protection setters, this one builds the flag string in reverse bean order
     * and widens the mode flag to a 3-bit field, which gives an 11-bit mask.
     */
    fun setReactivePowerConfigList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<ReactivePower>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<ReactivePower>>(readableArray.toString(), type)


        // acc + i appends, so for tail beans p1..p9 (p9 last) the string is "p9p8…p2p1": p1 ends
        // up as bit 0 and p2 sits at string index 7.
        var configStr: String = beanList.reversed().subList(0, 9)
                .map { it.value.toInt().toString() }
                .reduce { acc, i -> acc + i }


        // Index 7 holds p2, the mode digit. Subtracting '0' gives its number, max turns a '-' or
        // any other character below '0' into 0, and the number is then written in binary.
        val model = ParseUtil.decimalToBinaryString(Math.max(0, configStr[7] - '0'))
        // Replaces that one character with the mode padded to three bits. Example: p1 = 1, p2 = 3
        // and all others 0 give "0000000" + "011" + "1" = "00000000111", mask value 7, with bit 0
        // the enable flag, bits 1 to 3 the mode and bits 4 to 10 p3..p9. A mode above 7 adds bits
        // and shifts the upper flags.
        configStr = "${configStr.substring(0, 7)}${model.zeroPadding(3)}${configStr.substring(8, 9)}"

        val hexString = ParseUtil.binaryStringToHexString(configStr)
        configStr = hexString.zeroPadding(4)

        val builder = StringBuilder()
        builder.append(configStr)
        // Indices 1 to 33 supply 33 value registers: 1 + 33 + 30 FFFF words = 64.
        beanList.subList(1, 34).forEach {
            it.value = if (it.accuracy > 0) it.value.toBigDecimal().divide(it.accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toDouble() else it.value
            val hex = if (it.min < 0) ParseUtil.decimal16ToHexString(it.value) else ParseUtil.decimalToHexString(it.value)
            builder.append(hex.zeroPadding(4))
        }
        for (i in 1..30) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * Plain table decode; setBasicTwoConfigList is the writing counterpart for the second basic
     * table.
     */
    fun getBasicOneConfigList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getBasicConfigOne(reactContext)?.transformList(it.data)
    }

    fun getBasicTwoConfigList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getBasicConfigTwo(reactContext)?.transformList(it.data)
    }

    /**
     * Encodes every bean in list order with no fill words, so the output length depends on the
     * number of beans.
     */
    fun setBasicTwoConfigList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<BasicConfigOne>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<BasicConfigOne>>(readableArray.toString(), type)

        val builder = StringBuilder()
        beanList.forEach {
            val accuracy = it.accuracy
            // Beans with a positive accuracy are divided by it. BatConfig_Control is forced to 1
            // only when it has no positive accuracy, because the else-if is never reached for
            // scaled beans.
            if (accuracy != null && accuracy.toDouble() > 0.0){
                it.value = it.value.toBigDecimal().divide(BigDecimal(accuracy),0,RoundingMode.HALF_DOWN).toDouble()
            }else if (it.key == "BatConfig_Control"){
                it.value = 1.0
            }
            // This type shadows the TypeToken type above and is the bean's data type: "I16"
            // selects two's-complement encoding and anything else the unsigned path.
            val type = it.type
            val hexString = if (type == "I16"){
                I16ToHexString(it.value.toInt())
            }else{
                ParseUtil.decimalToHexString(it.value)
            }
            builder.append(hexString.zeroPadding(4))
        }
        return builder.toString()
    }

    /**
     * Returns the 16-bit two's-complement pattern as lowercase hex without padding. For -300, (300
     * - 1) xor 0xffff = 65236 = "fed4", the same as 65536 - 300. For 300, 300 and 0xffff gives
     * "12c". Positive inputs above 65535 keep only their low 16 bits.
     */
    fun I16ToHexString(decimal:Int):String{
        val decimalStr = if (decimal < 0) (Math.abs(decimal) - 1).xor(0xffff) else decimal.and(0xffff)
        return Integer.toHexString(decimalStr)
    }

    /**
     * Four labels for the four tail flags that setDCIProtectConfigList packs.
     */
    fun getDCIProtectConfigList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getDciProtect(reactContext)?.transformList(it.data, arrayOf(
                "DCI 测试使能位",
                "DCI 三级保护使能位",
                "DCI 二级保护使能位",
                "DCI 一级保护使能位"
            ),
            arrayOf(
                "DCITestProtect",
                "DCIThreeProtect",
                "DCITwoProtect",
                "DCIOneProtect"
            ))
    }

    /**
     * 1 mask from the four tail flags + 12 values (indices 1 to 12) + 51 FFFF words = 64
     * registers.
     */
    fun setDCIProtectConfigList(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<BaseConfig>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<BaseConfig>>(readableArray.toString(), type)

        var configStr: String = beanList.reversed().subList(0, 4)
                .map { it.value.toInt().toString() }
                .reduce { acc, i -> i + acc }

        val hexString = ParseUtil.binaryStringToHexString(configStr)
        configStr = hexString.zeroPadding(4)

        val builder = StringBuilder()
        builder.append(configStr)
        beanList.subList(1, 13).forEach {
            it.value = if (it.accuracy > 0) it.value.toBigDecimal().divide(it.accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toDouble() else it.value
            val hex = if (it.min < 0) ParseUtil.decimal16ToHexString(it.value) else ParseUtil.decimalToHexString(it.value)
            builder.append(hex.zeroPadding(4))
        }
        for (i in 1..51) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * Decodes the six-register island, GFCI and insulation section by hand instead of through a
     * table. Any data size other than exactly six yields an empty array. Each entry is a map with
     * a string key and a string value, the shape setSafetyAllData reads back.
     */
    fun getIsLandAndGFCIWithISOConfig(reactContext: Context, it: ResultBean): WritableArray? {
        val data = it.data
        val arr = Arguments.createArray()
        if (data != null && data.size == 6) {
            // Register 0 carries two flags, island at bit 0 and singIsLand at bit 1. setIsLandIsOK
            // mirrors this by writing singIsLand before isLand in its bit string.
            val islandIsOK = ParseUtil.getIndexBinary(ParseUtil.hexStringToDecimal(data[0]).toInt(), 0)
            val singIsLandIsOK = ParseUtil.getIndexBinary(ParseUtil.hexStringToDecimal(data[0]).toInt(), 1)
            // GFCI counts as enabled when register 1 holds any nonzero value, not only bit 0; the
            // flag is then sent as 1 or 0 through toInt().
            val gfciIsOK = ParseUtil.hexStringToDecimal(data[1])?.toInt() != 0
            // Register 2 holds insulation at bit 0 and grounding at bit 1.
            val insulationIsOK = ParseUtil.getIndexBinary(ParseUtil.hexStringToDecimal(data[2]).toInt(), 0)
            val groundingIsOK = ParseUtil.getIndexBinary(ParseUtil.hexStringToDecimal(data[2]).toInt(), 1)
            // Registers 3 to 5 are raw counts with no accuracy scaling and are sent as decimal
            // text.
            val insulationProtectionValue = ParseUtil.hexStringToDecimal(data[3])
            val isoLeakageCurrentLimit = ParseUtil.hexStringToDecimal(data[4])
            val gfciLimit = ParseUtil.hexStringToDecimal(data[5])
            run {
                val map = Arguments.createMap()
                map.putString("key", "islandIsOK")
                map.putString("value", "$islandIsOK")
                arr.pushMap(map)
            }
            run {
                val map = Arguments.createMap()
                map.putString("key", "singIsLandIsOK")
                map.putString("value", "$singIsLandIsOK")
                arr.pushMap(map)
            }
            run {
                val map = Arguments.createMap()
                map.putString("key", "gfciIsOK")
                map.putString("value", "${gfciIsOK.toInt()}")
                arr.pushMap(map)
            }
            run {
                val map = Arguments.createMap()
                map.putString("key", "insulationIsOK")
                map.putString("value", "$insulationIsOK")
                arr.pushMap(map)
            }
            run {
                val map = Arguments.createMap()
                map.putString("key", "groundingIsOK")
                map.putString("value", "$groundingIsOK")
                arr.pushMap(map)
            }
            run {
                val map = Arguments.createMap()
                map.putString("key", "insulationProtectionValue")
                map.putString("value", "$insulationProtectionValue")
                arr.pushMap(map)
            }
            run {
                val map = Arguments.createMap()
                map.putString("key", "isoLeakageCurrentLimit")
                map.putString("value", "$isoLeakageCurrentLimit")
                arr.pushMap(map)
            }
            run {
                val map = Arguments.createMap()
                // The key is spelled "GFCILimit" here, and setSafetyAllData matches that same
                // spelling.
                map.putString("key", "GFCILimit")
                map.putString("value", "$gfciLimit")
                arr.pushMap(map)
            }
        }

        return arr
    }

    /**
     * Rebuilds the six registers decoded by getIsLandAndGFCIWithISOConfig and pads them with 58
     * FFFF words to 64 registers.
     */
    fun setIsLandIsOK(isLand: Boolean, singIsLand: Boolean, gfciIsOK: Boolean, insulationIsOK: Boolean, groundingIsOK: Boolean, insulationProtectionValue: Int, isoLeakageCurrentLimit: Int, gfciLimit: Int): String {
        val builder = StringBuilder()

        // Bit 1 comes first and bit 0 last: singIsLand = true and isLand = false give "10" = 2.
        var configStr = "${if (singIsLand) 1 else 0}${if (isLand) 1 else 0}"
        var hexString = ParseUtil.binaryStringToHexString(configStr)
        builder.append(hexString.zeroPadding(4))

        hexString = ParseUtil.binaryStringToHexString((if (gfciIsOK) 1 else 0).toString())
        builder.append(hexString.zeroPadding(4))

        configStr = "${if (groundingIsOK) 1 else 0}${if (insulationIsOK) 1 else 0}"
        hexString = ParseUtil.binaryStringToHexString(configStr)
        builder.append(hexString.zeroPadding(4))

        // The three limits are written unscaled as unsigned values; setSafetyAllData passes them
        // as Ints parsed from the map's strings.
        hexString = ParseUtil.decimalToHexString(insulationProtectionValue)
        builder.append(hexString.zeroPadding(4))

        hexString = ParseUtil.decimalToHexString(isoLeakageCurrentLimit)
        builder.append(hexString.zeroPadding(4))

        hexString = ParseUtil.decimalToHexString(gfciLimit)
        builder.append(hexString.zeroPadding(4))
        for (i in 1..58) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    /**
     * Plain table decode of the first remote-control part; setTimeingInflation and the other
     * setters use the same RemoteControlPartOne bean type.
     */
    fun getRemoteContolPartOneList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getRemoteControlPartOne(reactContext)?.transformList(it.data)
    }

    fun getRemoteContolPartTwoList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getRemoteControlPartTwo(reactContext)?.transformList(it.data)
    }

    /**
     * Beans at indices 0 to 2 and the last bean become single registers. From index 3 up to the
     * one before the last, even indices become 8-character fields and odd indices are dropped.
     * Example with 8 beans: 0, 1 and 2 give 4 characters each, 3 is dropped, 4 gives 8, 5 is
     * dropped, 6 gives 8 and 7 gives 4. Values are not scaled, and text that does not parse
     * reaches decimalToHexString as null.
     */
    fun setRemoteControlPartTwo(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<RemoteControlPartTwo>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<RemoteControlPartTwo>>(readableArray.toString(), type)

        val builder = StringBuilder()

        beanList.forEachIndexed { index, remoteControlPartTwo ->
            val value = remoteControlPartTwo.value.toDoubleOrNull()
            if (index <= 2 || index == beanList.lastIndex) {
                val hexString = ParseUtil.decimalToHexString(value)
                builder.append(hexString.zeroPadding(4))
            } else if (index % 2 == 0) {
                val hexString = ParseUtil.decimalToHexString(value)
                builder.append(hexString.zeroPadding(8))
            }
        }
        // Appends 26 FFFF words after the values in every case.
        for (i in 1..26) {
            builder.append("FFFF")
        }
        return builder.toString()
    }

    fun getPVInput(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getPvInput(reactContext)?.transformList(it.data)
    }

    fun getBatteryOne(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getBatteryOne(reactContext)?.transformList(it.data)
    }

    fun getBatteryTwo(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getBatteryTwo(reactContext)?.transformList(it.data)
    }

    fun getGridConnectedOutput(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getGridConnectedOutput(reactContext)?.transformList(it.data)
    }

    fun getOffGridOutput(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getOffGridOutput(reactContext)?.transformList(it.data)
    }

    /**
     * Keeps indices 1 to 18 and 46 upward, dropping index 0 and 19 to 45, before the fault table
     * sees the data; 50 registers become 18 + 4 = 22. Null data stays null.
     */
    fun getRealtimeList(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getFault(reactContext)?.transformList(it.data?.filterIndexed { index, s -> (index in 0..18 || index > 45) && index != 0 }?.toTypedArray())

    }

    fun getSystemInfoOneFilter(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getSystemInfoOne(reactContext)?.transformList(it.data)
    }

    fun getSystemInfoTwoFilter(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getSystemInfoTwo(reactContext)?.transformList(it.data)
    }

    /**
     * Decodes fault history records against the inverter fault table; getDcdcHistroyTimeWithPage
     * uses the DCDC table instead.
     */
    fun getHistroyTimeWithPage(reactContext: Context, it: ResultBean): WritableArray {
        return parseHistoryData(LocalJsonUtils.getInstance().getFault(reactContext), it)
    }

    /**
     * Lowers every DCDC fault event_id by 599, so 600 becomes 1 and 601 becomes 2, before
     * parseHistoryData compares it with the record number. The loop changes the table
     * LocalJsonUtils returned. Only entries stored under key "fault(n)" in map n-1 are shifted.
     */
    fun getDcdcHistroyTimeWithPage(reactContext: Context, it: ResultBean): WritableArray {
        val dcdcFaultData = LocalJsonUtils.getInstance().getDcdcFault(reactContext)
        dcdcFaultData?.faultArray?.forEachIndexed { index, mutableMap ->
            val key = "fault${index+1}"
            mutableMap?.get(key)?.forEach {
                it.event_id = (it.event_id.toInt() - 600 + 1).toString()
            }
        }
        return parseHistoryData(dcdcFaultData, it)
    }

    /**
     * Reads the data as records of four registers: event number, then year/month, day/hour and
     * minute/second, split with hexHigh and hexLow. A data size that is not a multiple of four
     * makes the last record index past the end. Null data gives an empty array.
     */
    fun parseHistoryData(bean:FaultData,it: ResultBean):WritableArray{
        val data = it.data
        val arr = Arguments.createArray()
        if (data != null) {
            var year: Int
            var month: Int
            var day: Int
            var hour: Int
            var minute: Int
            var second: Int
            // Example: in a record starting with "0005", the event is 5; register i+1's hexHigh
            // gives the year and its hexLow the month, and the next two registers follow the same
            // split.
            for (i in 0 until data.size step 4) {
                val timeMap = Arguments.createMap()
                val timeNo = ParseUtil.hexStringToDecimal(data[i])
                year = ParseUtil.hexStringToDecimal(data[i + 1]?.hexHigh()).toInt()
                month = ParseUtil.hexStringToDecimal(data[i + 1]?.hexLow()).toInt()
                day = ParseUtil.hexStringToDecimal(data[i + 2]?.hexHigh()).toInt()
                hour = ParseUtil.hexStringToDecimal(data[i + 2]?.hexLow()).toInt()
                minute = ParseUtil.hexStringToDecimal(data[i + 3]?.hexHigh()).toInt()
                second = ParseUtil.hexStringToDecimal(data[i + 3]?.hexLow()).toInt()
                timeMap.putInt("timeNo", timeNo.toInt())
                timeMap.putInt("year", year)
                timeMap.putInt("month", month)
                timeMap.putInt("day", day)
                timeMap.putInt("hour", hour)
                timeMap.putInt("minute", minute)
                timeMap.putInt("second", second)

                // Searches every fault list (fault1 in the first map, fault2 in the second and so
                // on) for an entry whose event_id equals the record number; if several match, the
                // last one found wins. This lambda's i hides the loop's i.
                bean?.faultArray?.forEachIndexed { i, faultListMap ->
                    faultListMap?.get("fault${i+1}")?.forEach {  aBean ->
                        if (aBean.event_id.toInt() == timeNo?.toInt()) {
                            timeMap.putString("event_desc", aBean.event_desc)
                            timeMap.putString("event_name", aBean.event_name)
                        }
                    }
                }
                // Unmatched events still get empty description and name strings, so every map has
                // the same keys.
                if (!timeMap.hasKey("event_desc")) {
                    timeMap.putString("event_desc", "")
                    timeMap.putString("event_name", "")
                }
                arr.pushMap(timeMap)
            }
        }
        return arr
    }

    fun getElectricQuantity(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getElectricQuantity(reactContext)?.transformList(it.data)
    }

    /**
     * Passes "Timing_ID" as the idKey for this table's transformList.
     */
    fun getTimeingInflation(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getTimingInflation(reactContext)?.transformList(it.data, idKey = "Timing_ID")
    }

    /**
     * Encodes the timed charge and discharge settings. The last two beans are never written on
     * their own; they are combined into the Timing_On_Off_Control register. With two or fewer
     * beans the result is empty.
     */
    fun setTimeingInflation(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<RemoteControlPartOne>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<RemoteControlPartOne>>(readableArray.toString(), type)
        val builder = StringBuilder()
        if (beanList.size > 2) {
            beanList.subList(0,beanList.size - 2).forEachIndexed { index, remoteControlPartOne ->
                when(remoteControlPartOne.key){
                    "Timing_Power_Discharge_PartOne","Timing_Power_Charge_PartOne" -> {
                    }

                    "Timing_Charge_Start","Timing_Charge_End","Timing_Discharge_Start","Timing_Discharge_End" -> {
                        // Start and end times arrive as "HH:MM" and fill one register, hour in the
                        // first two hex characters and minute in the last two; "08:30" gives hour
                        // 8 and minute 30 (0x1E). A value without exactly one colon writes nothing
                        // and shifts every later register.
                        val split = remoteControlPartOne.value.split(":")
                        if (split.size == 2) {
                            val hexHour = ParseUtil.decimalToHexString(split[0]).zeroPadding(2)
                            val hexMin = ParseUtil.decimalToHexString(split[1]).zeroPadding(2)
                            builder.append(hexHour + hexMin)
                        }
                    }
                    "Timing_Control" -> {
                        // Timing_Control is written as 1 whatever the bean holds.
                        builder.append("0001")
                    }
                    "Timing_On_Off_Control" -> {
                        // The final bean gives bit 1 and the one before it bit 0: values "1" and
                        // "0" give "10" = 2.
                        val hexString =
                            ParseUtil.binaryStringToHexString(beanList[beanList.size - 1].value + beanList[beanList.size - 2].value)
                        builder.append(hexString.zeroPadding(4))
                    }

                    "Timing_Power_Discharge","Timing_Power_Charge" -> {
                        // Power is a 32-bit field: the value divided by accuracy (5000 with
                        // accuracy 0.1 gives "50000") is written as eight hex characters. The
                        // _PartOne keys write nothing, so this one entry covers both registers.
                        val totalPower: String = remoteControlPartOne.value.toBigDecimal().divide(remoteControlPartOne.accuracy.toBigDecimal(),0,RoundingMode.HALF_DOWN).toPlainString()
                        val hexString = ParseUtil.longToHexString(totalPower)
                        builder.append(hexString.zeroPadding(8))
                    }
                    else -> {
                        val accuracy = remoteControlPartOne.accuracy
                        // On RemoteControlPartOne, accuracy and min are strings; a missing min is
                        // read as "0", which means the unsigned path.
                        val value = if (accuracy != null && accuracy.toDouble() > 0.0) remoteControlPartOne.value.toBigDecimal().divide(accuracy.toBigDecimal(),0,RoundingMode.HALF_DOWN).toPlainString() else remoteControlPartOne.value
                        // Stores the scaled text back into the bean before encoding.
                        remoteControlPartOne.value = value
                        val hexString = if ((remoteControlPartOne.min ?: "0").toDouble() < 0) ParseUtil.decimal16ToHexString(value.toDoubleOrNull()) else ParseUtil.decimalToHexString(value.toDoubleOrNull())
                        builder.append(hexString.zeroPadding(4))
                    }
                }
            }
        }
        return builder.toString()
    }

    /**
     * Passes "TOU_ID" as the idKey for the time-of-use table.
     */
    fun getTimingSharingElectricity(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getTimeSharingElectricity(reactContext)?.transformList(it.data, idKey = "TOU_ID")
    }

    /**
     * Encodes the time-of-use settings. The last seven beans are weekday flags packed by the
     * TOU_Executed_Day_of_Week case, so with seven or fewer beans the result is empty.
     */
    fun setTimingSharingElectricity(readableArray: ReadableArray): String {
        val type = object : TypeToken<List<RemoteControlPartOne>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val beanList = instance.fromJson<List<RemoteControlPartOne>>(readableArray.toString(), type)
        val builder = StringBuilder()
        if (beanList.size > 7) {
            beanList.subList(0,beanList.size - 7).forEachIndexed { index, remoteControlPartOne ->
                when(remoteControlPartOne.key){
                    "TOU_Charge_Power_PartOne" -> {
                    }

                    "TOU_Charge_Start","TOU_Charge_End","TOU_Executed_Date_Start","TOU_Executed_Date_End" -> {
                        // Execution dates use the same "HH:MM"-style split and the same
                        // one-register layout as the charge times.
                        val split = remoteControlPartOne.value.split(":")
                        if (split.size == 2) {
                            val hexHour = ParseUtil.decimalToHexString(split[0]).zeroPadding(2)
                            val hexMin = ParseUtil.decimalToHexString(split[1]).zeroPadding(2)
                            builder.append(hexHour + hexMin)
                        }
                    }

                    "TOU_Executed_Day_of_Week" -> {
                        // Appends the final bean first and works back to the seventh from the end,
                        // so for tail values a,b,c,d,e,f,g (g last) the string is "gfedcba": a
                        // lands on bit 0 and g on bit 6.
                        val builderWeek = StringBuilder()
                        for (i in 1 until 8) {
                            builderWeek.append(beanList[beanList.size - i].value)
                        }
                        val hexString = ParseUtil.binaryStringToHexString(builderWeek.toString())
                        builder.append(hexString.zeroPadding(4))
                    }

                    "TOU_Charge_Power" -> {
                        // Power as a 32-bit, eight-character field after dividing by accuracy; the
                        // _PartOne bean adds nothing, so this entry covers both registers.
                        val totalPower: String = remoteControlPartOne.value.toBigDecimal().divide(remoteControlPartOne.accuracy.toBigDecimal(),0,RoundingMode.HALF_DOWN).toPlainString()
                        val hexString = ParseUtil.longToHexString(totalPower)
                        builder.append(hexString.zeroPadding(8))
                    }
                    else -> {
                        val accuracy = remoteControlPartOne.accuracy
                        val value = if (accuracy != null && accuracy.toDouble() > 0.0) remoteControlPartOne.value.toBigDecimal().divide(accuracy.toBigDecimal(),0,RoundingMode.HALF_DOWN).toPlainString() else remoteControlPartOne.value
                        remoteControlPartOne.value = value
                        // An empty min counts as unsigned; otherwise a negative min selects
                        // decimal16ToHexString.
                        val hexString = if (remoteControlPartOne.min.isNotEmpty() && remoteControlPartOne.min.toDouble() < 0) ParseUtil.decimal16ToHexString(value.toDoubleOrNull()) else ParseUtil.decimalToHexString(value.toDoubleOrNull())
                        builder.append(hexString.zeroPadding(4))
                    }
                }
            }
            // When the list is long enough, five "0000" words (1 until 6 runs five times) and a
            // closing "0001" always follow the fields.
            for (i in 1 until 6) {
                builder.append("0000")
            }
            builder.append("0001")
        }
        return builder.toString()
    }

    fun getPVTotalPower(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getPvTotalPower(reactContext)?.transformList(it.data)
    }

    /**
     * Returns null for two or fewer registers. Otherwise it adds six entries, chanel1 to chanel6,
     * after the table's items, one for each low bit of the second-to-last register: 0x0005 gives
     * chanel1 = 1, chanel2 = 0, chanel3 = 1 and the rest 0.
     */
    fun getBasicThreeConfig(reactContext: Context, it: ResultBean): WritableArray? {
        val dataArray = it.data
        val size = dataArray?.size?: 0
        return if (size > 2) {
            val transformList =
                LocalJsonUtils.getInstance().getBasicConfigThree(reactContext)
                    ?.transformList(it.data)
            val hexString = dataArray?.get(dataArray.size-2)
            val apartOneMaskEnanle = ParseUtil.hexStringToDecimal(hexString).toInt()
            for (i in 1..6){
                val bean = BasicConfigOne()
                // Kotlin infix calls group left to right, so this is (mask shr (i - 1)) and 1.
                bean.value = (apartOneMaskEnanle shr (i - 1) and 1).toDouble()
                bean.key = "chanel$i"
                bean.enable = 1
                // When the table is missing, transformList is null, these pushes are skipped and
                // the result is null.
                transformList?.pushMap(beanToMap(bean))
            }
            transformList
        } else {
            null
        }
    }

    /**
     * Writes every bean except the four result or state keys and the chanel entries that
     * getBasicThreeConfig added, so those extras never reach the output.
     */
    fun setBasicThreeConfig(readableArray: ReadableArray): String {
        val builder = StringBuilder()

        val type = object : TypeToken<List<BasicConfigOne>>() {}.type
        val beanList = LocalJsonUtils.getInstance().fromJson<List<BasicConfigOne>>(readableArray.toString(), type)

        if (beanList.size > 0) {
            beanList.forEachIndexed { _, basicConfigOne ->
                if (basicConfigOne.key != "AfciResult" &&
                    basicConfigOne.key != "SelfCheckResult" &&
                    basicConfigOne.key != "SelfCheckState" &&
                    basicConfigOne.key != "ArcCheckState" &&
                    !basicConfigOne.key.startsWith("chanel")) {
                    val accuracy = basicConfigOne.accuracy
                    basicConfigOne.value = if (accuracy != null && accuracy.toDouble() > 0.0) {
                        basicConfigOne.value.toBigDecimal().divide(
                            BigDecimal(accuracy),
                            0,
                            RoundingMode.HALF_DOWN
                        ).toDouble()
                    } else {

                        basicConfigOne.value
                    }
                    // All remaining beans use the unsigned conversion whatever their type or min.
                    builder.append(ParseUtil.decimalToHexString(basicConfigOne.value).zeroPadding(4))
                }
            }
        }
        return builder.toString()
    }

    /**
     * With type 1 the SVG_Fixed_Reactive_Power_Setting entry is removed from the table before
     * decoding; any other type keeps the full table. The loaded table's info list is replaced in
     * place.
     */
    fun getPowerControl(reactContext: Context,type:Int, it: ResultBean): WritableArray? {
        val powerControl = LocalJsonUtils.getInstance().getPowerControl(reactContext)
        val list = powerControl.info.filterNot {  type == 1 &&
                it.key == "SVG_Fixed_Reactive_Power_Setting"
        }
        powerControl.info.clear()
        powerControl.info.addAll(list)
        return powerControl?.transformList(it.data,idKey = "PowerControl")
    }

    /**
     * Expects bean 0 to be the enable register, the last five beans its flags and the beans
     * between them the values.
     */
    fun setPowerControl(readableArray: ReadableArray): String {
        val builder = StringBuilder()

        val type = object : TypeToken<List<RemoteControlPartOne>>() {}.type
        val beanList = LocalJsonUtils.getInstance().fromJson<List<RemoteControlPartOne>>(readableArray.toString(), type)

        if (beanList.size > 0) {
            // Eleven zeros plus five flags make a 16-bit string.
            val enableConfig = StringBuilder("00000000000")
            // Takes the last five beans and reverses them, so the final bean is bit 4 and the
            // fifth from the end bit 0. Example with ten beans: beans 5 to 9 are the flags, and
            // bean 9 = 1 with the rest 0 gives 16 (0x0010).
            beanList.filterIndexed { index, s -> index >= beanList.size - 5 }.reversed().forEach {
                enableConfig.append(it.value)
            }
            builder.append(ParseUtil.binaryStringToHexString(enableConfig.toString()).zeroPadding(4))
            // Beans 1 up to size - 6 become registers; bean 0 is skipped because the mask above
            // fills its register.
            beanList.filterIndexed { index, s -> index < beanList.size - 5 && index > 0 }.forEach {
                val accuracy = it.accuracy
                val value = if (accuracy != null && accuracy.toDouble() > 0.0) it.value.toBigDecimal().divide(accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toPlainString() else it.value
                // I16 uses ParseUtil's I16ToHexString, not the method in this class; other types
                // use the unsigned conversion of the scaled text.
                val hex = if (it.type == "I16") {
                    ParseUtil.I16ToHexString(value.toInt())
                } else {
                    ParseUtil.decimalToHexString(value)
                }
                builder.append(hex.zeroPadding(4))
            }
        }
        return builder.toString()
    }

    /**
     * Decodes the PID section: enable bits from the first four registers and values from data
     * indices 48 to 52, one for each table entry in order.
     */
    fun getPidInfo(reactContext: Context, it: ResultBean): WritableArray {
        val pidListBean = LocalJsonUtils.getInstance().getPidInfo(reactContext)
        val dataArray = it.data
        // Joins the first four registers into one hex string, 16 hex characters for 64 bits.
        var hexEnable = dataArray?.take(4)?.reduce { acc, s -> acc + s }

        hexEnable = ParseUtil.hexStringToBinaryString(hexEnable)
        // Keeps binary characters 12 to 16, which is five bits; the fixed positions rely on
        // hexStringToBinaryString keeping leading zeros.
        hexEnable = hexEnable.substring(12,17)
        var enable = ParseUtil.binaryStringToDecimal(hexEnable).toInt()
        val subList = dataArray?.filterIndexed { index, s -> index in 48..52 }
        // Each entry in turn takes the lowest remaining bit, which is then shifted out, so entry 0
        // gets character 16 of the binary string. Example: "00101" = 5 gives entries 0 to 4 the
        // flags 1, 0, 1, 0, 0. The entry index also selects the value from subList.
        val pidListMapType =pidListBean?.info?.mapIndexed { index, remoteControlPartOne ->
            remoteControlPartOne.enable = enable and 1
            enable = enable shr 1
            // BCD16 times are shown as the register's two raw hex halves, so "0830" becomes
            // "08:30" and the digits read directly as hour and minute.
            if (remoteControlPartOne.type == "BCD16") {
                val hourHex = subList?.get(index)?.hexHigh()
                val minuHex = subList?.get(index)?.hexLow()
                remoteControlPartOne.value = "$hourHex:$minuHex"
            } else {
                val decimal = if (remoteControlPartOne.type == "I16") {
                    // I16 values are decoded as signed 16-bit and others as unsigned; a positive
                    // accuracy then multiplies the raw value.
                    ParseUtil.hexStringToShort(subList?.get(index)).toInt()
                } else {
                    ParseUtil.hexStringToDecimal(subList?.get(index)).toInt()
                }
                val accuracy = remoteControlPartOne.accuracy?.toDouble() ?: 0.0
                remoteControlPartOne.value =
                    if (accuracy > 0) (decimal * accuracy).toString() else decimal.toString()
            }
            beanToMap(remoteControlPartOne)
        }

        return Arguments.makeNativeArray(pidListMapType)

    }

    /**
     * Inverse of getPidInfo for the values only: the enable flags are not encoded here. Each bean
     * adds one register.
     */
    fun setPidInfo(readableArray: ReadableArray): String {
        val builder = StringBuilder()

        val type = object : TypeToken<List<RemoteControlPartOne>>() {}.type
        val listRemoteControlPartOne = LocalJsonUtils.getInstance().fromJson<List<RemoteControlPartOne>>(readableArray.toString(), type)

        if (listRemoteControlPartOne.size > 0) {
            listRemoteControlPartOne.forEach {
                if (it.type == "BCD16") {
                    // Expects "HH:MM"; the raw characters are joined, so "08:30" is written as
                    // "0830", matching how getPidInfo splits the register.
                    val split = it.value?.split(":")!!
                    builder.append("" + split[0] + split[1])
                } else {
                    val accuracy = it.accuracy
                    it.value = if (accuracy != null && accuracy.toDouble() > 0.0) it.value.toBigDecimal().divide(accuracy.toBigDecimal(), 0, RoundingMode.HALF_DOWN).toPlainString() else it.value
                    builder.append(ParseUtil.decimalToHexString(it.value).zeroPadding(4))
                }
            }
        }
        return builder.toString()
    }

    fun getPullArcInfo(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getPullArcInfo(reactContext)?.transformList(it.data)
    }

    fun getAddressArcInfo(reactContext: Context, it: ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getArcinfo(reactContext)?.transformList(it.data)
    }

    /**
     * Creates a new FirmwareUpdate for each call and hands it all the parameters; this class keeps
     * nothing.
     */
    fun startFirmwareUpdateWithContent(reactContext: ReactApplicationContext?, content: String, type: Int,immediately: Boolean,fileType:Int) {
        FirmwareUpdate(reactContext).startFirmwareUpdateWithContent(content,type,immediately,fileType)
    }

    /**
     * Derives a device model from the serial-number registers of system info two. The transformed
     * array is turned into text and parsed back with Gson into SystemInfoTwo beans to reach each
     * key, value and enable flag.
     */
    fun getEquipmentModel(reactContext: Context,it:ResultBean): WritableMap {
        val resultSubData = Arguments.createMap()
        val systemInfoTwo = LocalJsonUtils.getInstance().getSystemInfoTwo(reactContext)?.transformList(it.data)
        val infoTwoListType = object : TypeToken<List<SystemInfoTwo>?>(){}.type
        val infoTwoList = LocalJsonUtils.getInstance().fromJson<List<SystemInfoTwo>?>(systemInfoTwo.toString(),infoTwoListType)
        val serialNumberList:ArrayList<SystemInfoTwo> = ArrayList()
        var hasOldNum = true
        infoTwoList?.forEach {
            // "Serial_Number" has 13 characters, so the length test keeps only keys with a
            // one-character suffix such as Serial_Number1, in list order.
            if (it.key.contains("Serial_Number") && it.key.length == 14){
                serialNumberList.add(it)
                // An enabled, non-empty Serial_Number7 selects the second decoding; in every other
                // case the first one applies.
                if (it.key == "Serial_Number7" &&(it.enable != 0) && it.value.isNotEmpty()){
                    hasOldNum = false
                }
            }
        }

        val deviceModelBean = LocalJsonUtils.getInstance().getDeviceModel(reactContext)
        var deviceModel = deviceModelBean?.info
        var modleBean: BaseSimpleConfig? = null
        if (hasOldNum){
            if (serialNumberList.size > 2){
                // The model key is the first serial value without its first character plus the
                // first character of the second value; if that gives "Q2", the first character of
                // the third value is added. Values "AQ", "2…" and "5…" give "Q25".
                val serialFirstValue = serialNumberList[0].value
                val secondNum = serialFirstValue.substring(1)
                val dataTypeCode = serialNumberList[1].value.substring(0,1)
                var modelKey = secondNum + dataTypeCode
                if (modelKey == "Q2") {
                    val testCode = serialNumberList[2].value.substring(0, 1)
                    modelKey += testCode
                }
              modleBean =  deviceModel?.find {
                    it?.key == modelKey
                }
                // With no match every field is an empty string; with fewer than three serial
                // values the map stays empty.
                if (modleBean == null){
                    resultSubData.putString("key","")
                    resultSubData.putString("value","")
                    resultSubData.putString("copyValue","")
                    resultSubData.putString("deviceId","")
                }else{
                    resultSubData.putString("key",modelKey)
                    resultSubData.putString("value",modleBean?.value)
                    resultSubData.putString("copyValue","")
                    resultSubData.putString("deviceId",modleBean.deviceId)
                }
            }
        }else{
            if (serialNumberList.size > 4){
                // copyValue comes from the second value without its first character plus the whole
                // third value, looked up in the same model table; it is empty when not found.
                val secondNum = serialNumberList[1].value
                val thirdNum = serialNumberList[2].value
                val threeNum = secondNum.substring(1) + thirdNum
                val copyBean = deviceModel?.find {
                    it?.key == threeNum
                }
                val copyValue = if (copyBean != null) copyBean.value else ""

                // akString joins the fourth and fifth values. The loop keeps the last letter and
                // its index; with no letter, simpleNum is empty and simpleIndex stays 0.
                val akString = serialNumberList[3].value + serialNumberList[4].value
                var simpleNum = ""
                var simpleIndex = 0
                akString.toCharArray().forEachIndexed { index, c ->
                    if (c in 'a'..'z' || c in 'A'..'Z') {
                        simpleNum = c.toString()
                        simpleIndex = index
                    }
                }
                var simpleString:String
                // If the letter is the last character, the result is the first three characters as
                // an integer plus the letter, so "050K" gives "50K". Otherwise it is the first two
                // characters as an integer, a dot, the characters from index 3 as an integer and
                // then the letter, so "10A50" gives "10.50A". Non-digit text in those slices makes
                // toInt throw.
                if (simpleIndex == akString.lastIndex){
                    val left = akString.substring(0, 3)
                    simpleString = left.toInt().toString() + simpleNum
                }else{
                    val left = akString.substring(0, 2)
                    val right = akString.substring(3)
                    simpleString = left.toInt().toString() + "." + right.toInt().toString() + simpleNum
                }
                resultSubData.putString("key",akString)
                resultSubData.putString("value",simpleString)
                resultSubData.putString("copyValue",copyValue)
                resultSubData.putString("deviceId","")
            }
        }

        return resultSubData
    }

    /**
     * Reads a safety rule file. Each FileSource.write call gets a register address, a register
     * count and the content, and its callback decodes the result with the matching get method. The
     * map is returned right after the nine calls, so it holds only the entries whose callbacks
     * have run by then.
     */
    fun getSafetyAllData(reactContext: Context,content:String):WritableMap{

        val resultMapData = Arguments.createMap()
        // The counts 12, 18, 14, 13, 23, 35, 34, 32 and 6 are the real registers in each section;
        // the set methods add FFFF words to bring each back to 64.
        FileSource.getInstance().write(RegisterAddress.connectWaitTime, 12, content) { result ->
            resultMapData.putArray("powerOn", BaseSetting().getPowerOnConfigList(reactContext, result))
        }
        FileSource.getInstance().write(RegisterAddress.voltage_Config, 18, content) { result ->
            resultMapData.putArray("voltageProtection", BaseSetting().getVoltageProtectConfigList(reactContext, result))
        }
        FileSource.getInstance().write(RegisterAddress.frequencyConfig, 14, content) { result ->
            resultMapData.putArray("frequencyProtect", BaseSetting().getFrequencyProtectConfigList(reactContext, result))
        }
        FileSource.getInstance().write(RegisterAddress.DCI_Config, 13, content) { result ->
            resultMapData.putArray("dciProtect", BaseSetting().getDCIProtectConfigList(reactContext, result))
        }
        FileSource.getInstance().write(RegisterAddress.remoteConfig, 23, content) { result ->
            resultMapData.putArray("overvoltageAndUnderload", BaseSetting().getOvervoltageAndUnderloadList(reactContext, result))
        }
        FileSource.getInstance().write(RegisterAddress.frequencyDerateConfig, 35, content) { result ->
            resultMapData.putArray("overFrequencyReduction", BaseSetting().getOverFrequencyReductionList(reactContext, result))
        }
        FileSource.getInstance().write(RegisterAddress.reactiveConfig, 34, content) { result ->
            resultMapData.putArray("reactivePower", BaseSetting().getReactivePowerConfigList(reactContext, result))
        }
        FileSource.getInstance().write(RegisterAddress.vRTConfig, 32, content) { result ->
            resultMapData.putArray("lvrt", BaseSetting().getLVRTConfigList(reactContext, result))
        }
        FileSource.getInstance().write(RegisterAddress.islandConfig, 6, content) { result ->
            resultMapData.putArray("island", BaseSetting().getIsLandAndGFCIWithISOConfig(reactContext, result))
        }

        // The header is the content's first line; on IOException the key is not set.
        try {
            resultMapData.putString("header",SaftyRuleUtlis.stringToBufferedReader(content).readLine())
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return resultMapData
    }

    /**
     * Reverse of getSafetyAllData. It encodes each section present in config into dataMap under
     * its register address. Only when a header string is present does it build the file text and
     * call callback with 0, a status message and that text; without a header the callback is never
     * called.
     */
    fun setSafetyAllData(reactContext: Context,config: ReadableMap, callback: Callback){
        val dataMap =  mutableMapOf<String,String>()
        val powerOn = config.getArray("powerOn")
        if (powerOn != null) {
            val setPowerOnConfig = setPowerOnConfigList(powerOn)
            dataMap[RegisterAddress.connectWaitTime] = setPowerOnConfig
        }
        val voltageProtection = config.getArray("voltageProtection")
        if (voltageProtection != null) {
            val setVoltageProtectConfig = setVoltageProtectConfigList(voltageProtection)
            dataMap[RegisterAddress.voltage_Config] = setVoltageProtectConfig
        }
        val frequencyProtect = config.getArray("frequencyProtect")
        if (frequencyProtect != null) {
            val setFrequencyProtectConfig = setFrequencyProtectConfigList(frequencyProtect)
            dataMap[RegisterAddress.frequencyConfig] = setFrequencyProtectConfig
        }
        val dciProtect = config.getArray("dciProtect")
        if (dciProtect != null) {
            val setDCIProtectConfig = setDCIProtectConfigList(dciProtect)
            dataMap[RegisterAddress.DCI_Config] = setDCIProtectConfig
        }

        val overvoltageAndUnderload = config.getArray("overvoltageAndUnderload")
        if (overvoltageAndUnderload != null) {
            val setOvervoltageAndUnderloadConfig = setOvervoltageAndUnderloadList(overvoltageAndUnderload)
            dataMap[RegisterAddress.remoteConfig] = setOvervoltageAndUnderloadConfig
        }
        val overFrequencyReduction = config.getArray("overFrequencyReduction")
        if (overFrequencyReduction != null) {
            val setOverFrequencyReductionConfig = setOverFrequencyReductionList(overFrequencyReduction)
            dataMap[RegisterAddress.frequencyDerateConfig] = setOverFrequencyReductionConfig
        }
        val reactivePower = config.getArray("reactivePower")
        if (reactivePower != null) {
            val setReactivePowerConfig = setReactivePowerConfigList(reactivePower)
            dataMap[RegisterAddress.reactiveConfig] = setReactivePowerConfig
        }
        val lvrt = config.getArray("lvrt")
        if (lvrt != null) {
            val setLVRTConfig = setLVRTConfigList(lvrt)
            dataMap[RegisterAddress.vRTConfig] = setLVRTConfig
        }

        // Island settings arrive as key/value string maps. A flag is true only for "1", unknown
        // keys are ignored, and absent keys keep false or 0.
        val island = config.getArray("island")
        if (island != null) {
            var isLand = false
            var singIsLandIsOK = false
            var gfciIsOK = false
            var insulationIsOK = false
            var groundingIsOK = false
            var insulationProtectionValue = 0
            var isoLeakageCurrentLimit = 0
            var gfciLimit = 0

            for (i in 0 until island.size()) {
                val map = island.getMap(i)
                // For the three numeric keys, a null value makes value!! throw.
                val value = map.getString("value")
                when(map.getString("key")){
                    "islandIsOK" -> isLand = value == "1"
                    "singIsLandIsOK" -> singIsLandIsOK = value == "1"
                    "gfciIsOK" -> gfciIsOK = value == "1"
                    "insulationIsOK" -> insulationIsOK = value == "1"
                    "groundingIsOK" -> groundingIsOK = value == "1"
                    "insulationProtectionValue" -> insulationProtectionValue = value!!.toInt()
                    "isoLeakageCurrentLimit" -> isoLeakageCurrentLimit = value!!.toInt()
                    "GFCILimit" -> gfciLimit = value!!.toInt()
                }
            }
            val setIsLandConfig = BaseSetting().setIsLandIsOK(isLand,singIsLandIsOK,gfciIsOK,insulationIsOK,groundingIsOK,insulationProtectionValue,isoLeakageCurrentLimit,gfciLimit)
            dataMap[RegisterAddress.islandConfig] = setIsLandConfig
        }
        val fileHeader = config.getString("header")
        if (fileHeader != null) {
            val safetyFileContent = StringBuilder()
            // The text file starts with the header line.
            safetyFileContent.append(fileHeader).appendLine()

            val safetyConfigContent = StringBuilder();//安规基本内容，不包含文件头
            // The checksum input starts with getHeader(fileHeader), followed by the nine hex
            // sections in order.
            safetyConfigContent.append(SaftyRuleUtlis.getHeader(fileHeader))//拼接安规文件头

            for (i in 1..9){
                // Section i sits 64 registers after section i - 1, so section 3 is at Safty_Rule +
                // 128. The address is turned back into four hex characters to find its dataMap
                // entry, so it must match the text form of the RegisterAddress keys; a missing
                // section makes dataItemString!! throw.
                val address = ParseUtil.hexStringToDecimal(RegisterAddress.Safty_Rule).toInt() + (i - 1) * 64
                val hexStringAddress = ParseUtil.decimalToHexString(address).zeroPadding(4)
                val dataItemString = dataMap[hexStringAddress]
                safetyConfigContent.append(dataItemString)
                // Each line is the section number, a colon and the section's registers as decimal
                // numbers, each followed by a comma.
                safetyFileContent.append(i).append(":")
                for (index in 0 until dataItemString!!.length step 4) {
                    val valueStr = dataItemString.substring(index, index + 4)
                    // Word n of the section is at register address + n, which decides below
                    // whether the word is read as signed.
                    val readAddress = index / 4 + address
                    // registers in these ranges are parsed as signed 16-bit values
                    val isSigned = readAddress in 2247..2249 || readAddress == 2309 ||
                            readAddress in 2313..2321 || readAddress in 2433..2442 || readAddress == 2453
                    safetyFileContent.append(if (isSigned) ParseUtil.hexStringToShort(valueStr) else ParseUtil.hexStringToDecimal(valueStr))
                    safetyFileContent.append(",")
                }
                safetyFileContent.appendLine()

            }

            // The checksum covers the hex text, not the decimal lines, and is appended after the
            // last line.
            val cs = SaftyRuleUtlis.getCS(safetyConfigContent.toString())

            safetyFileContent.append(cs)

            callback.invoke(0,"成功",safetyFileContent.toString())
        }

    }

    /**
     * Builds the IV scan table on the fly. page is 1-based, and each index adds a voltage bean
     * (accuracy 0.1, V) and then a current bean (accuracy 0.01, A). Page 2 with pageSize 10 covers
     * indices 10 to 19, which gives keys IVCurve_Voltage11 to IVCurve_Voltage20 with matching
     * currents, 20 beans in all.
     */
    fun getIVScanData(page:Int,pageSize:Int,it:ResultBean,dataType:DataType = DataType.INCLUDE_MASK):WritableArray?{
        val list = ArrayList<BasicConfigOne>()
        for (i in (page -1)* pageSize until page * pageSize){
            val voltageBean = BasicConfigOne(accuracy = "0.1",desc = "IV曲线扫描电压${i+1}",unit = "V")
            voltageBean.key = "IVCurve_Voltage${i+1}"
            voltageBean.index = i + 1
            voltageBean.enable = 1
            list.add(voltageBean)

            val currentBean = BasicConfigOne(accuracy = "0.01", desc = "IV曲线扫描电流${i+1}", unit = "A")
            currentBean.key = "IVCurve_Current${i+1}"
            currentBean.index = i + 1
            currentBean.enable = 1
            list.add(currentBean)
        }

        // ModBusData uses the generated beans and the requested dataType, INCLUDE_MASK by default.
        return ModBusData(list,dataType).transformList(it.data)

    }

    fun getPCUPartOneInfo(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getPCUPartOneInfo(reactContext)?.transformList(it.data)
    }
    fun getBDUInfo(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getBDUInfo(reactContext)?.transformList(it.data)
    }

    /**
     * Keeps only the first length table entries before decoding, changing the loaded table's info
     * list in place.
     */
    fun getBMSInfo(reactContext:ReactApplicationContext,length:Int,it:ResultBean):WritableArray?{
        val bmsInfo = LocalJsonUtils.getInstance().getBMSInfo(reactContext)
        val list = bmsInfo.info.filterIndexed { index, _ ->
            index < length
        }
        bmsInfo.info.clear()
        bmsInfo.info.addAll(list)
        return bmsInfo?.transformList(it.data)
    }

    fun getCoreConfig(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getCoreConfig(reactContext)?.transformList(it.data)
    }

    /**
     * The high half of register 0 becomes the two-digit first part and its low half the second
     * part, joined by a dash, for example "05-12". Register 1 is the safety version as a plain
     * number. Null data gives an empty array.
     */
    fun getSafetyVersionCountry(it:ResultBean):WritableArray?{
        val strArray = mutableListOf<String>()
        it.data?.let {
            var string: String
            var hex: String?
            hex = it[0]
            string = ParseUtil.hexStringToDecimal(hex?.hexHigh()).toInt().zeroPadding(2)
            hex = it[0]
            val countryValue = ParseUtil.hexStringToDecimal(hex?.hexLow()).toInt().zeroPadding(2)
            string = "$string-$countryValue"
            //解析Safety_Version
            val safetyVersion = ParseUtil.hexStringToDecimal(it[1])
            strArray.add(string)
            strArray.add("$safetyVersion")
        }


        return Arguments.makeNativeArray(strArray)
    }

    /**
     * Encodes each core-config bean as one register: four hex characters for most keys, two
     * two-character halves for Country_Code and the default case.
     */
    fun setCoreConfig(readableArray:ReadableArray,clearPower:Boolean,clearEvent:Boolean,clearAll:Boolean):String{
        val type = object : TypeToken<List<CoreConfig>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val listBean = instance.fromJson<List<CoreConfig>>(readableArray.toString(), type)

        val hexBuilder = StringBuilder()
        listBean.forEach {
            when(it.key){
                "Safety_Version" -> {
                    val accuracy = it.accuracy
                    // Safety_Version is divided by its accuracy when that is positive; the same
                    // field serves as check and divisor.
                    it.value = if (accuracy > 0.0) BigDecimal(it.value).divide(BigDecimal(it.accuracy), 0, RoundingMode.HALF_DOWN).toPlainString() else it.value
                    val hexString = ParseUtil.decimalToHexString(it.value)
                    hexBuilder.append(hexString.zeroPadding(4))

                }

                "Factory_Reset" ->{
                    var configStr = ""
                    // Three flags as bits with clearAll highest: clearPower alone gives "001" = 1,
                    // and all three give 7.
                    configStr = "${clearAll.toInt()}${clearEvent.toInt()}${clearPower.toInt()}"
                    val hexString = ParseUtil.binaryStringToHexString(configStr)
                    hexBuilder.append(hexString.zeroPadding(4))
                }

                "Country_Code" ->{
                    // Inverse of the first string of getSafetyVersionCountry: "05-12" writes 5 and
                    // 12 into the two halves, and a missing part becomes "00".
                    val valueArray = it.value.split("-")
                    val codeString = if (valueArray.isNotEmpty()) valueArray[0] else "00"
                    val safetyString = if (valueArray.size > 1) valueArray[1] else "00"
                    hexBuilder.append(ParseUtil.decimalToHexString(codeString).zeroPadding(2))
                    hexBuilder.append(ParseUtil.decimalToHexString(safetyString).zeroPadding(2))

                }

                else ->{
                    // Any other key writes the character codes of its first two characters, so
                    // "AB" gives 0x41 and 0x42; a missing character becomes "00".
                    val valueArray = it.value.toCharArray()
                    val codeString = if (valueArray.isNotEmpty()) ParseUtil.decimalToHexString(valueArray[0].code) else "00"
                    hexBuilder.append(codeString.zeroPadding(2))
                    val safetyString = if (valueArray.size > 1) ParseUtil.decimalToHexString(valueArray[1].code) else "00"
                    hexBuilder.append(safetyString.zeroPadding(2))
                }
            }
        }
        return hexBuilder.toString()
    }

    /**
     * Each bean becomes one register. Scaled values are passed as plain integer text; unscaled
     * values pass through Double.toString, for example "5.0", before decimalToHexString.
     */
    fun setOffGridModel(array: ReadableArray):String{
        val type = object : TypeToken<List<BasicConfigOne>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val listBasic = instance.fromJson<List<BasicConfigOne>>(array.toString(), type)

        val hexBuilder = StringBuilder()

        listBasic.forEach {
            val value = it.accuracy?.toDouble() ?: 0.0
            val bigValue = if (value > 0){
                BigDecimal(it.value).divide(BigDecimal(value),0,RoundingMode.HALF_DOWN).toPlainString()
            }else{
                it.value.toDouble()
            }
            val hexString = ParseUtil.decimalToHexString(bigValue.toString())
            hexBuilder.append(hexString.zeroPadding(4))
        }

        return hexBuilder.toString()
    }

    fun getOffGridModeInfo(reactContext:ReactApplicationContext,it:ResultBean): WritableArray? {
        return LocalJsonUtils.getInstance().getOffGridModeInfo(reactContext)?.transformList(it.data)
    }


    /**
     * Needs at least 20 registers; with fewer it returns a one-element array holding an empty map.
     * Otherwise it builds one U32 bean with accuracy 0.1 and unit kWh.
     */
    fun getGenerationTotal(data:Array<out String?>?):WritableArray{
        val totalEnergyBean = if ((data?.size ?: 0) >= 20) {
            val totalEnergyBean =
                BaseConfig(
                    0.1,
                    "总发电量。读取时获取上次设置的总电量。写入时修改总电量。",
                    1,
                    type = "U32",
                    unit = "kWh"
                )
            totalEnergyBean.key = "Factory_PV_Generation_Total"
            totalEnergyBean.enable = 1
            // The enable flag is bit 18 of the 64-bit mask formed by the first four registers.
            val enableHex = data?.take(4)?.reduce { acc, s -> acc + s }
            val enableBinary = ParseUtil.hexStringToLong(enableHex)
            val rightShift = enableBinary shr 18
            val isEnable = rightShift.and(BigInteger.ONE).toInt()
            totalEnergyBean.enable = isEnable
            if (data != null) {
                // Registers 18 and 19 form a 32-bit value, high word first: "0001" + "86A0" =
                // 100000, times 0.1 = 10000.0 kWh.
                val totalPowerHex = data[18] + data[19]
                val value = ParseUtil.hexStringToLong(totalPowerHex).toLong()
                totalEnergyBean.value = totalEnergyBean.accuracy * value
            }

            beanToMap(totalEnergyBean)
        } else {
            val totalEnergyBean = WritableNativeMap()

            totalEnergyBean

        }
        val arraySource = Arguments.createArray()
        arraySource.pushMap(totalEnergyBean)

        return arraySource
    }

    /**
     * Returns bit index of the 64-bit mask formed by the first four registers; for "0000", "0000",
     * "0000", "0005", indices 0 and 2 give 1 and index 1 gives 0. Index 18 gives the flag
     * getGenerationTotal reads.
     */
    fun getMaskForIndex(data:Array<out String?>?,index:Int):Int{
        val enableHex = data?.take(4)?.reduce { acc, s -> acc + s }
        val enableBinary = ParseUtil.hexStringToLong(enableHex)
        val rightShift = enableBinary shr index
        return  rightShift.and(BigInteger.ONE).toInt()
    }

    fun getItalyAutoTestResult(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getItalianTest(reactContext)?.transformList(it.data)
    }

    fun getInternalInfo(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getInternalInfo(reactContext)?.transformList(it.data)
    }
    /**
     * Pairs registers into 32-bit values: at each odd index, the pair (it - 1, it) becomes entry
     * (it + 1) / 2, so six registers give EnergyStatistics1 to EnergyStatistics3 and a trailing
     * odd register is ignored. Without isG4 the high word comes first; isG4 swaps the words.
     */
    fun getHistoryEnergyStatisticsInfo(data:Array<out String?>?,isG4:Boolean = false):WritableArray{
        val list = mutableListOf<WritableNativeMap>()

        data?.indices?.forEach {
            if ((it + 1) % 2 == 0){
                val energyStatisticsChart = (it + 1)/2
                val beanEnergy = InfoBean("U32",accuracy = 0.01,unit = "kWh",desc ="历史电能统计数据" +
                        "第${energyStatisticsChart}条。\n 对应日期时间参考电能统计回传设置寄存器。",value = "0.0")
                beanEnergy.key = "EnergyStatistics${energyStatisticsChart}"
                beanEnergy.enable = 1

                val value = if (isG4){
                    // For "0000" and "2710", the default order reads 0x00002710 = 10000, while G4
                    // order reads 0x27100000.
                    ParseUtil.hexStringToI32(data[it]+data[it-1]).toLong()
                }else{
                    ParseUtil.hexStringToI32(data[it-1]+ data[it]).toLong()
                }
                // Negative readings are shown as "0.0". Otherwise the value is multiplied by 0.01
                // and rounded to the accuracy's decimal places, so 10000 gives 100.0.
                beanEnergy.value = if (value < 0) "0.0" else (if (beanEnergy.accuracy > 0) (value * beanEnergy.accuracy).round(beanEnergy.accuracy.decimalPlaces()) else value).toString()
                val beanMap = beanToMap(beanEnergy)
                list.add(beanMap)
            }
        }
        return Arguments.makeNativeArray(list)
    }

    fun getPLCInfo(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getPLCInfo(reactContext).transformList(it.data)
    }

    /**
     * Unlike most getters, the table comes from LocalJsonUtils without a context.
     */
    fun getRemoteControlInfo(it:ResultBean):WritableArray?{

        return LocalJsonUtils.getInstance().getRemoteControlInfo().transformList(it.data)
    }

    /**
     * Chooses one of three encodings by key prefix. Address keys become 8-character values with
     * the _PartOne halves dropped, control keys become dash-separated bytes, and everything else
     * becomes one unsigned register with no accuracy scaling.
     */
    fun setRemoteControlInfo(array: ReadableArray):String{
        val type = object : TypeToken<List<RemoteControlPartTwo>>() {}.type

        val listBean = LocalJsonUtils.getInstance().fromJson<List<RemoteControlPartTwo>>(array.toString(), type)

        val hexBuilder = StringBuilder()

        listBean.forEach {

            when{
                it.key.startsWith("RemoteDebug_Address") -> {//需要判断xx_PartOne结尾的需要过滤掉
                    if (!it.key.endsWith("_PartOne")){
                        val hexString = ParseUtil.longToHexString(it.value)
                        hexBuilder.append(hexString.zeroPadding(8))
                    }
                }
                it.key.startsWith("RemoteDebug_Control") ->{
                    // "1-2-3" becomes three two-character hex fields, one for each part.
                    val controlList = it.value.split("-")
                    controlList.forEach {str ->
                        val controlStr =
                            ParseUtil.decimalToHexString(str)
                        hexBuilder.append(controlStr.zeroPadding(2))
                    }
                }

                else ->{
                    val hexString = ParseUtil.decimalToHexString(it.value.toDoubleOrNull())
                    hexBuilder.append(hexString.zeroPadding(4))
                }
            }
        }

        return hexBuilder.toString()
    }

    fun getRemoteDebugResult(it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getRemoteDebugResult().transformList(it.data)
    }

    fun getConfluenceInfoOne(reactContext:Context,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getConfluenceInfoOne(reactContext).transformList(it.data)
    }
    fun getConfluenceInfoTwo(reactContext:Context,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getConfluenceInfoTwo(reactContext).transformList(it.data)
    }

    fun getPCUWarning(reactContext:Context,it:ResultBean):WritableArray{
        // Warnings go through transformWarningList instead of transformList.
        return LocalJsonUtils.getInstance().getPCUWaring(reactContext).transformWarningList(it.data)
    }

    fun getPCUFault(reactContext:Context,it:ResultBean):WritableArray{
        return LocalJsonUtils.getInstance().getPCUFault(reactContext).transformList(it.data)
    }

    fun getBDUFault(reactContext:Context,it:ResultBean):WritableArray{
        return LocalJsonUtils.getInstance().getBDUFault(reactContext).transformList(it.data)
    }

    fun getBmsCellInfo(reactContext:Context,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getBmsCellInfo(reactContext).transformList(it.data)
    }

    fun getBmsCellFault(reactContext:Context,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getBmsCellFault(reactContext).transformList(it.data)
    }

    fun getPeakShavingModule(reactContext:Context,it:ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getPeakShavingModule(reactContext)?.transformList(it.data)
    }

    /**
     * Only the two threshold keys produce output, each as an unscaled 8-character value; every
     * other bean adds an empty string.
     */
    fun setPeakShavingModule(array: ReadableArray):String{
        val type = object : TypeToken<List<BasicConfigOne>>() {}.type

        val listBean = LocalJsonUtils.getInstance().fromJson<List<BasicConfigOne>>(array.toString(), type)

        val hexBuilder = StringBuilder()

        listBean.forEach {
            val hexString = when(it.key){
                "Peak_Shaving_Discharge_Threshold" , "Peak_Shaving_Charge_Threshold"-> {
                    ParseUtil.decimalToHexString(it.value).zeroPadding(8)
                }

                else ->{
                    ""
                }
            }
            hexBuilder.append(hexString)
        }

        return hexBuilder.toString()
    }

    /**
     * Each data item holds a four-character parameter id, two characters that are skipped and then
     * the value from index 6. Items of six characters or fewer are ignored.
     */
    fun getBlueCollectorNetworkInfo(it:ResultBean):WritableArray{
        val arr = Arguments.createArray()
        it.data?.forEach {

            if (it != null && it.length > 6) {
                val address = it.substring(0, 4)//16进制字符串，需要先截取，用来匹配BlueParams类
                var value = it.substring(6)//16进制字符串,需要根据类型转换处理
                val blueParamBean = getBlueParamsList().find { bean ->
                    bean.paramsId == address
                }
                if (blueParamBean != null) {
                    // ASCII values become text, U16 values are multiplied by the bean's accuracy
                    // (1 when null), and other types keep the raw hex. The result is stored on the
                    // bean found in getBlueParamsList().
                    blueParamBean.packData = when (blueParamBean.type) {
                        "ASCII" -> ParseUtil.hexToASCII(value)
                        "U16" -> (ParseUtil.hexStringToDecimal(value).toInt() * (blueParamBean?.accuracy
                                ?: 1)).toString()
                        else -> value
                    }
                }
                // An id missing from getBlueParamsList() is skipped.
                val beanToMap = beanToMap(blueParamBean ?: return@forEach)

                arr.pushMap(beanToMap)
            }

        }
        return arr
    }

    /**
     * Reverse of getBlueCollectorNetworkInfo for the value. ASCII text becomes hex, and anything
     * else is divided by the accuracy and written as four hex characters. Parameters with an
     * unknown id are returned unchanged.
     */
    fun getParamsList(array: ReadableArray):List<BlueParams>{
        val type = object : TypeToken<List<BlueParams>>() {}.type

        val listBean = LocalJsonUtils.getInstance().fromJson<List<BlueParams>>(array.toString(), type)

        val resultList = mutableListOf<BlueParams>()
        listBean.forEach {

            val blueParams = getBlueParamsList().find { face ->
                face.paramsId == it.paramsId
            }
            if (blueParams != null) {
                val packData = if (blueParams.type == "ASCII") {
                    ParseUtil.ASCIIToHex(it.packData)
                } else ParseUtil.decimalToHexString(it.packData?.toDouble()!!.div(blueParams.accuracy
                    ?: 1)).zeroPadding(4)

                it.packData = packData
            }
            resultList.add(it)
        }

        return resultList
    }

    fun getElectricityInfo(reactContext:ReactApplicationContext,it: ResultBean):WritableArray?{
        return LocalJsonUtils.getInstance().getElectricityInfo(reactContext).transformList(it.data)
    }

    /**
     * Joins the registers of both results, treating null items as empty, and turns the combined
     * hex into text with hexToASCII.
     */
    fun geODMData(bean1: ResultBean, bean2: ResultBean): String{
        val strBuilder = StringBuilder()
        bean1.data?.forEach {
            strBuilder.append(it ?: "")
        }

        bean2.data?.forEach {
            strBuilder.append(it ?: "")
        }

        return ParseUtil.hexToASCII(strBuilder.toString(), 0, 255)
    }

    /**
     * Table keys hold an & placeholder that is replaced by index, so with index 2 a key x_&_y
     * becomes x_2_y. The table is then decoded with NO_MASK.
     */
    fun getEmsConfigInfo(index:Int,reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        val emsConfigDataBean = LocalJsonUtils.getInstance().getEmsConfigInfo(reactContext)
        emsConfigDataBean.info.forEach {
            it.key = it.key.replace("&",index.toString()) //获取正确的地址
        }
        emsConfigDataBean.dataType = DataType.NO_MASK
        return emsConfigDataBean.transformList(it.data)
    }

    /**
     * Time keys ending in _time_start or _time_end become the HH and MM halves of one register.
     * Every other bean is divided by its accuracy and written as one register, with I16 as two's
     * complement. A time without a colon makes split[1] throw.
     */
    fun setEmsConfigInfo(array: ReadableArray):String{
        val type = object : TypeToken<List<DcdcInfoBean>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val listBean = instance.fromJson<List<DcdcInfoBean>>(array.toString(), type)
        var sb = StringBuilder()


        listBean.forEach {
            val hex = when{

                it.key.endsWith("_time_start") || it.key.endsWith("_time_end") -> {
                    val split = it.value.split(":")
                    val hexHour = ParseUtil.decimalToHexString(split[0]).zeroPadding(2)
                    val hexMin = ParseUtil.decimalToHexString(split[1]).zeroPadding(2)
                    hexHour + hexMin
                }

                else -> {
                    val value = if (it.accuracy > 0) it.value.toBigDecimal().divide(BigDecimal(it.accuracy),0,RoundingMode.HALF_DOWN).toPlainString() else it.value
                    it.value = value
                    val hexString = if (it.type == "I16") {
                        ParseUtil.I16ToHexString(value.toInt())
                    } else {
                        ParseUtil.decimalToHexString(value)
                    }
                    hexString.zeroPadding(4)
                }
            }
            sb.append(hex)

        }

        return sb.toString()
    }

    /**
     * Reads only register 0. Its binary string is reversed so that character i is bit i, giving
     * period1 from bit 0 up to period6 from bit 5; 5 gives period1 = 1, period2 = 0, period3 = 1
     * and the rest 0. This requires the binary string to have at least six characters.
     */
    fun getEmsPeriodControl(it:ResultBean):WritableArray{
        val arr = Arguments.createArray()

        it.data?.let {
            val hex = it[0]
            if (hex != null) {
                val binaryString = ParseUtil.hexStringToBinaryString(hex).reversed()

                for (i in 0 until 6) {
                    val itemMap = Arguments.createMap()
                    itemMap.putString("key","period${i+1}")
                    itemMap.putString("value",binaryString.substring(i,i+1))
                    arr.pushMap(itemMap)
                }
            }
        }
        return arr
    }

    /**
     * Inverse of getEmsPeriodControl: the values are joined in array order and reversed, so the
     * first entry becomes bit 0; "1","0","1","0","0","0" gives "000101" = 5.
     */
    fun setEmsPeriodControl(array: ReadableArray):String {
        val binaryString = StringBuilder()
        for (i in 0 until array.size()) {
            val stringValue = array.getMap(i).optString("value")
            binaryString.append(stringValue)
        }
        val reverseValue = binaryString.toString().reversed()
        return ParseUtil.binaryStringToHexString(reverseValue).zeroPadding(4)
    }

    /**
     * Each DCDC table here is decoded with DataType.NO_MASK, set on the loaded table before
     * transformList.
     */
    fun getDcdcSystemInfo(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        val dcdcSystemInfoBean = LocalJsonUtils.getInstance().getDcdcSystemInfo(reactContext)
        dcdcSystemInfoBean.dataType = DataType.NO_MASK
        return dcdcSystemInfoBean.transformList(it.data)
    }

    fun getDcdcRealTimeData(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        val dcdcSystemInfoBean = LocalJsonUtils.getInstance().getDcdcRealTimeData(reactContext)
        dcdcSystemInfoBean.dataType = DataType.NO_MASK
        return dcdcSystemInfoBean.transformList(it.data)
    }

    fun getDcdcBasicSetupData(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        val dcdcSystemInfoBean = LocalJsonUtils.getInstance().getDcdcBasicSetupData(reactContext)
        dcdcSystemInfoBean.dataType = DataType.NO_MASK
        return dcdcSystemInfoBean.transformList(it.data)
    }

    fun getDcdcControlParams(reactContext:ReactApplicationContext,it:ResultBean):WritableArray?{
        val dcdcSystemInfoBean = LocalJsonUtils.getInstance().getDcdcControlParams(reactContext)
        dcdcSystemInfoBean.dataType = DataType.NO_MASK
        return dcdcSystemInfoBean.transformList(it.data)
    }

    /**
     * Uses the same scaling as setEmsConfigInfo without the time case: value / accuracy with
     * HALF_DOWN, then I16 two's complement or unsigned, one register for each bean.
     */
    fun parseReadableArray2DcdcData(array: ReadableArray):String{
        val type = object : TypeToken<List<DcdcInfoBean>>() {}.type
        val instance = LocalJsonUtils.getInstance()
        val listBean = instance.fromJson<List<DcdcInfoBean>>(array.toString(), type)
        var sb = StringBuilder()
        listBean.forEach {
            val value = if (it.accuracy > 0) it.value.toBigDecimal().divide(BigDecimal(it.accuracy),0,RoundingMode.HALF_DOWN).toPlainString() else it.value
            it.value = value
            val hexString = if (it.type == "I16") {
                ParseUtil.I16ToHexString(value.toInt())
            } else {
                ParseUtil.decimalToHexString(value)
            }
            sb.append(hexString.zeroPadding(4))
        }

        return sb.toString()
    }

    fun getDcdcDeviceInfo(reactContext: Context,it: ResultBean):WritableArray?{
        val dcdcDeviceInfoBean = LocalJsonUtils.getInstance().getDcdcDeviceInfo(reactContext)
        dcdcDeviceInfoBean.dataType = DataType.NO_MASK
        return dcdcDeviceInfoBean.transformList(it.data)
    }

    fun getDcdcAdminControl(reactContext: Context,it: ResultBean):WritableArray?{
        val dcdcAdminControlBean = LocalJsonUtils.getInstance().getDcdcAdminControl(reactContext)
        dcdcAdminControlBean.dataType = DataType.NO_MASK
        return dcdcAdminControlBean.transformList(it.data)
    }

    /**
     * The DCDC fault table is decoded with its default dataType, unlike the NO_MASK DCDC tables
     * above.
     */
    fun getDcdcFaultData(reactContext: Context,it: ResultBean):WritableArray{
        val dcdcFault = LocalJsonUtils.getInstance().getDcdcFault(reactContext)
        return dcdcFault.transformList(it.data)
    }

    fun getBmsPackInfo(reactContext: Context,it: ResultBean):WritableArray?{
        val bmsPackInfoBean = LocalJsonUtils.getInstance().getBmsPackInfo(reactContext)
        bmsPackInfoBean.dataType = DataType.NO_MASK
        return bmsPackInfoBean.transformList(it.data)
    }
}
