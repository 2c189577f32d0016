/*
 * Helpers that turn BaseInfoBean and BitBean objects into plain key/value maps and back, read
 * loosely typed map values, and shape hex strings and numbers. Beans go out through beanToDataMap
 * or bitToDataMap and come back through dataMapToBean, which relies on the opt readers to turn
 * missing or mistyped entries into 0, "" or false. The hex helpers pad, split, byte-swap and
 * offset fixed-width hex text. The @JvmName wrappers at the end give Java callers distinct static
 * names in class ExtKt.
 */
@file:JvmName("ExtKt")

package com.evsavo.monitor_app_bluetooth.utils

import com.evsavo.monitor_app_bluetooth.bridge.TransferManager
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.db.bean.BitBean
import java.math.BigDecimal

/**
 * 拓展函数
 */

/**
 * 创建一个指定长度的字符串，长度不足的前面补 0
 */
fun zeroPadding(num: String, len: Int): String {
    // Pads on the left only when num is shorter than len, so ("1A", 4) gives "001A". A longer
    // input such as "12345" comes back whole and is never truncated.
    val len0 = len - num.length
    if (len0 <= 0) {
        return num
    }
    val sBuilder = StringBuilder()
    for (i in 0 until len0) {
        sBuilder.append('0')
    }
    sBuilder.append(num)
    return sBuilder.toString()
}


/**
 * 创建一个指定长度的字符串，长度不足的后面补 0
 */
fun zeroPaddingEnd(num: String, len: Int): String {
    // Same rule on the right: ("12", 4) gives "1200", and a len at or below the current length
    // returns num unchanged.
    val len0 = len - num.length
    if (len0 <= 0) {
        return num
    }
    val sBuilder = StringBuilder()
    sBuilder.append(num)
    for (i in 0 until len0) {
        sBuilder.append('0')
    }
    return sBuilder.toString()
}

/**
 * 创建一个指定长度的字符串，长度不足的前面补 0
 */
fun zeroPadding(num: Int, len: Int): String {
    return zeroPadding(num.toString(), len)
}


fun sendEvent(
    eventName: String,
    params: Map<String, Any?>? = null
) {
    // Hands the event straight to TransferManager.notify; params stays null unless the caller
    // supplies a map.
    TransferManager.notify(eventName, params)
}

/**
 * 对象转成数据
 */
fun beanToDataMap(obj: Any): Map<String, Any?> {
    // Reads by reflection each field declared on the object's own class, then those on its direct
    // superclass; deeper ancestors are not visited. A non-String field named "value" is stored as
    // its toString() text, and every other field as the raw object.
    val map = mutableMapOf<String, Any?>()
    val fields = obj.javaClass.declaredFields
    for (field in fields) {
        field.isAccessible = true
        val value = if (field.type == String::class.java) {
            field.get(obj)
        } else {
            if (field.name == "value") {
                field.get(obj).toString()
            } else {
                field.get(obj)
            }

        }
        map[field.name] = value
    }
    // 获取父类的字段
    obj.javaClass.superclass.declaredFields.filter {
        it.name != "shadow\$_klass_" && it.name != "shadow\$_monitor_"
    }.forEach { field ->
        field.isAccessible = true
        val value = if (field.type == String::class.java) {
            field.get(obj)
        } else {
            if (field.name == "value") {
                field.get(obj).toString()
            } else {
                field.get(obj)
            }

        }
        map[field.name] = value

    }
    return map
}

/**
 * 对象转成数据
 */
fun beanToDataMap(bean: BaseInfoBean): Map<String, Any?> {
    // Kotlin picks this overload over the reflective one whenever the argument's static type is
    // BaseInfoBean. Keys are renamed for the map side: remark becomes "desc" and dataType becomes
    // "type". enable is always 1 and isBit is always false.
    val map = mutableMapOf<String, Any?>()
    map["infoId"] = bean.infoId
    map["key"] = bean.key
    map["name"] = bean.name
    map["startAddress"] = bean.startAddress
    map["unit"] = bean.unit
    map["min"] = bean.min
    map["max"] = bean.max
    map["desc"] = bean.remark
    map["value"] = bean.value
    map["enable"] = 1
    map["type"] = bean.dataType
    map["accuracy"] = bean.accuracy
    map["parsingType"] = bean.parsingType
    map["tableName"] = bean.tableName
    map["addressType"] = bean.addressType
    map["reserved1"] = bean.reserved1
    map["reserved2"] = bean.reserved2
    map["reserved3"] = bean.reserved3
    map["isBit"] = false
    return map
}

/**
 * 形数据转 Bean
 * @param map Map<String, Any?>
 * @return BaseInfoBean
 */
fun dataMapToBean(map: Map<String, Any?>): BaseInfoBean {
    // Reverses both map builders, reading "desc" back into remark and "type" into dataType. Any
    // absent key falls back to 0, "" or false through the opt readers, so a map from bitToDataMap
    // leaves addressType and reserved1 to reserved3 as "".
    val base = BaseInfoBean()
    base.infoId = map.optInt("infoId")
    base.key = map.optString("key")
    base.name = map.optString("name")
    base.startAddress = map.optInt("startAddress")
    base.unit = map.optString("unit")
    base.min = map.optInt("min")
    base.max = map.optInt("max")
    base.remark = map.optString("desc")
    base.value = map.optString("value")
    base.dataType = map.optString("type")
    base.accuracy = map.optString("accuracy")
    base.parsingType = map.optInt("parsingType")
    base.tableName = map.optString("tableName")
    base.addressType = map.optString("addressType")
    base.reserved1 = map.optString("reserved1")
    base.reserved2 = map.optString("reserved2")
    base.reserved3 = map.optString("reserved3")

    base.bit = map.optBoolean("isBit")
    // startBit is written only by bitToDataMap, so a plain bean map lacks it and this becomes 0.
    base.startBit = map.optInt("startBit")
    return base
}

/**
 * 对象转成数据
 */
fun bitToDataMap(bean: BaseInfoBean, bit: BitBean): Map<String, Any?> {
    // Keeps the owning bean's address, range, unit, type and accuracy but takes key, name, remark
    // and value from the bit. It sets isBit to true, adds startBit, and leaves out addressType and
    // the reserved fields.
    val map = mutableMapOf<String, Any?>()
    map["infoId"] = bean.infoId
    map["key"] = bit.key
    map["name"] = bit.name
    map["startAddress"] = bean.startAddress
    map["unit"] = bean.unit
    map["min"] = bean.min
    map["max"] = bean.max
    map["desc"] = bit.remark
    map["value"] = bit.value
    map["enable"] = 1
    map["type"] = bean.dataType
    map["accuracy"] = bean.accuracy
    map["parsingType"] = bean.parsingType
    map["tableName"] = bean.tableName

    map["isBit"] = true
    map["startBit"] = bit.startBit
    return map
}

fun Map<String, Any?>.optInt(key: String): Int {
    if (!this.containsKey(key)) {
        return 0
    }
    val value = when (val o = this[key]) {
        is Int -> o
        is Double -> o.toInt()
        is Float -> o.toInt()
        is Long -> o.toInt()
        is String -> o.toDoubleOrNull()?.toInt() ?: 0
        is Boolean -> o.toInt()
        else -> 0
    }
    return value
}

fun Map<String, Any?>.optString(key: String): String {
    if (!this.containsKey(key)) {
        return ""
    }
    // Booleans become "1" or "0" to match optInt. A Double keeps its Kotlin text, so 3.0 gives
    // "3.0". null or any other type gives "".
    val value = when (val o = this[key]) {
        is Int -> o.toString()
        is Long -> o.toString()
        is Double -> o.toString()
        is Float -> o.toString()
        is String -> o
        is Boolean -> o.toInt().toString()
        else -> ""
    }
    return value
}

fun Map<String, Any?>.optBoolean(key: String): Boolean {
    if (!this.containsKey(key)) {
        return false
    }
    val value = when (val o = this[key]) {
        is Boolean -> o
        is Int -> o != 0
        is Double -> o != 0.0
        is Float -> o != 0f
        is Long -> o != 0L
        is String -> {
            // Only "0", "false" and "FALSE" count as false, so "", "no" or "False" all read as
            // true.
            !(o == "0" || o == "false" || o == "FALSE")
        }
        else -> false
    }
    return value
}

/**
 * Used by optInt and optString so that true maps to 1 and false to 0.
 */
fun Boolean.toInt(): Int {
    return if (this) {
        1
    } else {
        0
    }
}

/**
 * 获取高字节的值
 * 2201，取 22 的部分，如果长度不是4 则返回原值。
 * @receiver String
 */
fun String.hexHigh(): String {
    if (this.length == 4) {
        // IntRange bounds are inclusive, so 0..1 takes exactly the first two characters.
        return this.substring(IntRange(0, 1))
    }
    return this
}

/**
 * 获取低字节的值
 * 2201，取 01 的部分，如果长度不是4 则返回原值。
 * @receiver String
 */
fun String.hexLow(): String {
    if (this.length == 4) {
        return this.substring(IntRange(2, 3))
    }
    return this
}

fun String.toIntSafe(): Int {
    return if (this.isEmpty()) {
        0
    } else {
        // BigDecimal accepts decimal text and toInt drops the fraction, so "12.9" gives 12. Text
        // that is not a number throws NumberFormatException instead of giving 0.
        BigDecimal(this).toInt()
    }
}

fun String.toLongSafe(): Long {
    return if (this.isEmpty()) {
        0
    } else {
        BigDecimal(this).toLong()
    }
}

fun Double.round(scale: Int): Double {
    if (scale < 0) {
        throw IllegalArgumentException("The scale must be a positive integer or zero")
    }
    // BigDecimal.valueOf uses the double's decimal text, so 2.675.round(2) gives 2.68.
    val b: BigDecimal = BigDecimal.valueOf(this)
    // HALF_UP rounds a tie away from zero, so 1.245.round(2) gives 1.25.
    return b.setScale(scale, BigDecimal.ROUND_HALF_UP).toDouble()
}

fun Double.decimalPlaces(): Int {
    // Counts from the toString() text, so 1.0 gives 1. 1.0E-5 gives 4, because the exponent
    // characters after the dot are counted too.
    val str = this.toString()
    return str.decimalPlaces()
}

fun Float.decimalPlaces(): Int {
    val str = this.toString()
    return str.decimalPlaces()
}

fun String.decimalPlaces(): Int {
    // Only the part between the first and second dot is measured: "3" gives 0 and "2.50" gives 2.
    val list = this.split(".")
    return if (list.size > 1) {
        list.get(1).length
    } else {
        0
    }
}

/**
 * a 将长数据按字节倒排，如 01020304 变为 04030201
 * b 如果长度不是4的倍数 则返回原值
 * @return String 倒排后的数据
 */
fun dataWithReverse(data: String): String {
    var hex = data
    // Splits the text in half, reverses each half recursively and puts the low half first; a piece
    // whose length is not a multiple of four, such as a two-character byte, ends the recursion.
    // For "01020304" the halves "0304" and "0102" become "0403" and "0201", giving "04030201".
    if (data.length % 4 == 0) {
        var low = data.substring((data.length) / 2)
        low = dataWithReverse(low)
        var high = data.substring(0, (data.length) / 2)
        high = dataWithReverse(high)
        hex = low + high
    }
    return hex
}

/**
 * 偏移多少位得出结果（偏移地址）
 * @param startAddress String 起始地址
 * @param skipCount Int 偏移地址时跳过多少行
 * @return String 地址
 */
fun calculateAddress(startAddress: String, skipCount: Int): String {
    // The start address is converted with ParseUtil and the offset added as a plain integer. The
    // sum is converted back and left-padded to four characters, and a longer result is not cut.
    val hex = ParseUtil.decimalToHexString(ParseUtil.hexStringToDecimal(startAddress).toInt() + skipCount)
    return zeroPadding(hex, 4)
}

/**
 * 偏移多少位得出结果（偏移地址）
 * @param startAddress Int 起始地址
 * @param skipCount Int 偏移地址时跳过多少行
 * @return String 地址
 */
fun calculateAddress(startAddress: Int, skipCount: Int): String {
    // Same as the String overload, except that the start is already an integer, so only the sum is
    // converted.
    val hex = ParseUtil.decimalToHexString(startAddress + skipCount)
    return zeroPadding(hex, 4)
}


fun List<BaseInfoBean>.containsKey(key: String): Boolean {
    // Matches on BaseInfoBean.key only; an empty list gives false.
    return this.any { it.key == key }
}

@JvmName("zeroPaddingExt")
fun String.zeroPadding(len: Int): String = zeroPadding(this, len)

@JvmName("infoBeanToDataMapExt")
fun BaseInfoBean.beanToDataMap(): Map<String, Any?> = beanToDataMap(this)

/**
 * Inside, this is typed Any, so the reflective overload runs; a receiver statically typed
 * BaseInfoBean resolves to the extension above instead.
 */
@JvmName("beanToDataMapExt")
fun Any.beanToDataMap(): Map<String, Any?> = beanToDataMap(this)

@JvmName("bitToDataMapExt")
fun BaseInfoBean.bitToDataMap(bit: BitBean): Map<String, Any?> = bitToDataMap(this, bit)

@JvmName("hexHighOf")
fun hexHigh(hex: String): String = hex.hexHigh()

@JvmName("hexLowOf")
fun hexLow(hex: String): String = hex.hexLow()

@JvmName("optStringOf")
@Suppress("UNCHECKED_CAST")
fun optString(map: Map<*, *>, key: String): String = (map as Map<String, Any?>).optString(key)

@JvmName("dataMapToBeanExt")
fun Map<String, Any?>.dataMapToBean(): BaseInfoBean = dataMapToBean(this)
