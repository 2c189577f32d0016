/*
 * Helpers that connect the protocol beans to React Native's map types and format hex register
 * text. calculateAddress uses the fixed-width padding to add an offset to a hex address and pad
 * the result back to four digits. The bean converters fill a LinkedHashMap and pass it to
 * Arguments.makeNativeMap. mapToBean reads the same keys back through the lenient optInt,
 * optString and optBoolean readers, so a key renamed on one side must be renamed on the other.
 * sendEvent pushes such maps to JavaScript, or logs them when there is no React context.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableNativeMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BitBean
import java.lang.reflect.Field
import java.math.BigDecimal
import java.util.LinkedHashMap

/**
 * 补0
 */
fun zeroPadding(num: String, len: Int): String {
    val sb = StringBuilder()
    // A string already as long as len or longer is returned as is and never cut, so ("12345", 4)
    // gives "12345" while ("1A", 4) gives "001A".
    val diff = len - num.length
    if (diff <= 0) {
        return num
    }

    for (i in 0 until diff) {
        sb.append('0')
    }

    sb.append(num)

    return sb.toString()
}

/**
 * Pads on the right instead, so ("12", 4) gives "1200"; longer input is returned unchanged.
 */
fun zeroPaddingEnd(num: String, len: Int): String {
    val sb = StringBuilder()
    val diff = len - num.length
    if (diff <= 0) {
        return num
    }


    sb.append(num)

    for (i in 0 until diff) {
        sb.append('0')
    }

    return sb.toString()
}

/**
 * The extension compiles to the same JVM signature as the top-level function above, so it needs
 * its own JVM name to avoid a declaration clash.
 */
@JvmName("zeroPaddingEndOf")
fun String.zeroPaddingEnd(len: Int) = zeroPaddingEnd(this, len)

fun zeroPadding(num: Int, len: Int): String {
    return zeroPadding(num.toString(), len)
}

/**
 * A null receiver is padded from empty text, so null.zeroPadding(3) gives "000".
 */
@JvmName("zeroPaddingOf")
fun String?.zeroPadding(len: Int): String = zeroPadding(this ?: "", len)

@JvmName("zeroPaddingOfInt")
fun Int.zeroPadding(len: Int): String = zeroPadding(this, len)


/**
 * With no context the event is only written to the warning log and never reaches JavaScript;
 * otherwise it is emitted through RCTDeviceEventEmitter under eventName.
 */
fun sendEvent(reactContext: ReactApplicationContext?, eventName: String, params: WritableMap?) {
    if (reactContext == null) {
        Log.w("Ext", "eventName=" + eventName + " msg=" + params)
    } else {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(eventName, params)
    }
}

@JvmName("sendEventFrom")
fun ReactApplicationContext?.sendEvent(eventName: String, params: WritableMap?) = sendEvent(this, eventName, params)

/**
 * Reflection reads the fields declared on the object's own class and on its direct superclass, but
 * not on higher ancestors, and makes private fields readable first.
 */
fun beanToMap(obj: Any): WritableNativeMap {
    var params = LinkedHashMap<String, Any?>()
    val fields: Array<Field> = obj.javaClass.declaredFields

    for (field in fields) {
        field.isAccessible = true
        // A field named value that is not a String is stored as its toString text, so JavaScript
        // receives value as a string.
        if (field.name == "value" && field.type != String::class.java) {
            params[field.name] = field.get(obj).toString()
        } else {
            params[field.name] = field.get(obj)
        }
    }

    // Drops the two runtime-internal fields that java.lang.Object declares on Android, so a bean
    // that extends Object directly does not expose them.
    val superFields = obj.javaClass.superclass.declaredFields.filter {
        it.name != "shadow\$_klass_" && it.name != "shadow\$_monitor_"
    }

    // Superclass fields are put after the class's own fields, so a superclass field with the same
    // name replaces the subclass value in the map.
    for (field in superFields) {
        field.isAccessible = true
        if (field.name == "value" && field.type != String::class.java) {
            params[field.name] = field.get(obj).toString()
        } else {
            params[field.name] = field.get(obj)
        }
    }

    return Arguments.makeNativeMap(params)

}

@JvmName("beanToMapOf")
fun Any.beanToMap(): WritableNativeMap = beanToMap(this)

/**
 * Copies the map through toHashMap, so the result is writable and separate from the readable map.
 */
fun ReadableNativeMap.toWriteMap(): WritableNativeMap {
    return Arguments.makeNativeMap(this.toHashMap())
}

/**
 * The keys here are the ones mapToBean reads back: remark is exported as "desc" and dataType as
 * "type". enable is always 1 and isBit is always false for a whole register.
 */
fun beanToMap(bean: BaseInfoBean): WritableNativeMap {
    var params = LinkedHashMap<String, Any?>()
    params["infoId"] = bean.infoId
    params["key"] = bean.key
    params["name"] = bean.name
    params["startAddress"] = bean.startAddress
    params["unit"] = bean.unit
    params["min"] = bean.min
    params["max"] = bean.max
    params["desc"] = bean.remark
    params["value"] = bean.value
    params["enable"] = 1
    params["type"] = bean.dataType
    params["accuracy"] = bean.accuracy
    params["parsingType"] = bean.parsingType
    params["tableName"] = bean.tableName
    params["addressType"] = bean.addressType
    params["reserved1"] = bean.reserved1
    params["reserved2"] = bean.reserved2
    params["reserved3"] = bean.reserved3

    params["isBit"] = false

    return Arguments.makeNativeMap(params)

}

@JvmName("beanToMapOf")
fun BaseInfoBean.beanToMap() = beanToMap(this)




/**
 * A missing or wrongly typed key yields 0, "" or false instead of throwing. "enable" is not read.
 */
fun mapToBean(map: ReadableMap): BaseInfoBean {
    val baseInfoBean = BaseInfoBean()

    baseInfoBean.infoId = map.optInt("infoId")
    baseInfoBean.key = map.optString("key")
    baseInfoBean.name = map.optString("name")
    baseInfoBean.startAddress = map.optInt("startAddress")
    baseInfoBean.unit = map.optString("unit")
    baseInfoBean.min = map.optInt("min")
    baseInfoBean.max = map.optInt("max")
    baseInfoBean.remark = map.optString("desc")
    baseInfoBean.value = map.optString("value")
    baseInfoBean.dataType = map.optString("type")
    baseInfoBean.accuracy = map.optString("accuracy")
    baseInfoBean.parsingType = map.optInt("parsingType")
    baseInfoBean.tableName = map.optString("tableName")
    baseInfoBean.addressType = map.optString("addressType")
    baseInfoBean.reserved1 = map.optString("reserved1")
    baseInfoBean.reserved2 = map.optString("reserved2")
    baseInfoBean.reserved3 = map.optString("reserved3")
    baseInfoBean.bit = map.optBoolean("isBit")

    return baseInfoBean
}

@JvmName("mapToBeanOf")
fun ReadableMap.mapToBean() = mapToBean(this)

/**
 * Takes key, name, remark and value from the bit and the addressing and format fields from the
 * parent bean, so each bit of a register reaches JavaScript as its own entry with the register's
 * startAddress. addressType and the reserved fields are left out here.
 */
fun bitToMap(bean: BaseInfoBean, bit: BitBean): WritableNativeMap {
    var params = LinkedHashMap<String, Any?>()
    params["infoId"] = bean.infoId
    params["key"] = bit.key
    params["name"] = bit.name
    params["startAddress"] = bean.startAddress
    params["unit"] = bean.unit
    params["min"] = bean.min
    params["max"] = bean.max
    params["desc"] = bit.remark
    params["value"] = bit.value
    params["enable"] = 1
    params["type"] = bean.dataType
    params["accuracy"] = bean.accuracy
    params["parsingType"] = bean.parsingType
    params["tableName"] = bean.tableName

    // Tells JavaScript that this entry is a bit and not a whole register.
    params["isBit"] = true // 标识为 bit 位信息

    return Arguments.makeNativeMap(params)

}

@JvmName("bitToMapOf")
fun BaseInfoBean.bitToMap(bit: BitBean) = bitToMap(this, bit)

/**
 * ReadableMap 获取 int 值
 */
fun ReadableMap.optInt(key: String): Int {
    // A missing key, and any type other than String, Number or Boolean, gives 0; a boolean gives 1
    // or 0.
    return  if (this.hasKey(key)) {
        when (this.getType(key)) {
            ReadableType.String -> {
                // Decimal text is cut to its whole part ("1.5" gives 1), as numbers are; text
                // that is no number, "" included, gives 0.
                this.getString(key)?.toDoubleOrNull()?.toInt() ?: 0
            }
            ReadableType.Number -> {
                this.getInt(key)
            }
            ReadableType.Boolean -> {
                this.getBoolean(key).toInt()
            }
            else -> {
                0
            }
        }
    } else {
        0
    }
}

/**
 * A missing key, and any type other than String, Number or Boolean, gives empty text.
 */
fun ReadableMap.optString(key: String): String {
    return  if (this.hasKey(key)) {
        when (this.getType(key)) {
            ReadableType.String -> {
                this.getString(key) ?: ""
            }
            ReadableType.Number -> {
                // Numbers arrive as doubles; a whole number keeps no decimal part, so 5 gives "5".
                this.getDouble(key).let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
            }
            ReadableType.Boolean -> {
                // A boolean becomes "1" or "0", not "true" or "false".
                this.getBoolean(key).toInt().toString()
            }
            else -> {
                ""
            }
        }
    } else {
        ""
    }
}

/**
 * Only a real boolean counts: the string "true" or the number 1 both give false.
 */
fun ReadableMap.optBoolean(key: String): Boolean {
    return  if (this.hasKey(key)) {
        when (this.getType(key)) {
            ReadableType.Boolean -> {
                this.getBoolean(key)
            }
            else -> {
                false
            }
        }
    } else {
        false
    }

}

fun Boolean.toInt(): Int {
    return if (this) {
        1
    } else {
        0
    }
}



/**
 * 高字节
 */
fun String.hexHigh(): String {
    // Splits only four-character text, so "1A2B" gives "1A"; for any other length hexHigh and
    // hexLow both return the whole text.
    return if (this.length == 4) {
        this.substring(0, 2)
    } else {
        this
    }
}

/**
 * 低字节
 */
fun String.hexLow(): String {
    return if (this.length == 4) {
        this.substring(2)
    } else {
        this
    }
}

/**
 * 通过 BigDecimal 解析后取 Int 值
 */
fun String.toIntSafe(): Int {
    // BigDecimal parsing accepts decimal and exponent text: "12.9" gives 12 and "1E3" gives 1000.
    // Text that is not a number throws NumberFormatException.
    return this.toBigDecimal().toInt()
}

/**
 * 通过 BigDecimal 解析后取 Long 值
 */
fun String.toLongSafe(): Long {
    return this.toBigDecimal().toLong()
}

/**
 * 数值浮点数处理
 */

fun Double.round(scale: Int): Double {
    // A negative scale ends in IllegalArgumentException before any rounding.
    require(scale >= 0) {
        throw IllegalArgumentException("The scale must be a positive integer or zero") }
    // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds to
    // 2.68.
    return BigDecimal.valueOf(this).setScale(scale, BigDecimal.ROUND_HALF_UP).toDouble()
}

/**
 * WritableArray to String
 */
fun WritableArray.toString1(): String {
    // Writes one line per element, each ending in a newline. Numbers are read as doubles, so 5
    // prints as "5.0"; a null element gets the fixed fallback text.
    var sb = StringBuilder()
    for (i in 0 until this.size()) {
        val value: Any = when (this.getType(i)) {
            ReadableType.String -> this.getString(i)
            ReadableType.Number -> this.getDouble(i)
            ReadableType.Boolean -> this.getBoolean(i)
            ReadableType.Array -> this.getArray(i)
            ReadableType.Map -> this.getMap(i)

            else -> "打印数据格式化失败"
        }
        sb.append(value)
        sb.append("\n")
    }

    return sb.toString()
}

@JvmName("toString1Of")
fun toString1(array: WritableArray) = array.toString1()

fun Double.decimalPlaces(): Int {
    return this.toString().decimalPlaces()
}

fun Float.decimalPlaces(): Int {
    return this.toString().decimalPlaces()
}

/**
 * Counts the characters after the first dot, so "3.140" gives 3. A whole Double gives 1 because
 * its text is like "1.0".
 */
fun String.decimalPlaces(): Int {
    return this.split(".").let {
        if (it.size > 1) {
            it[1].length
        } else {
            0
        }
    }
}

/**
 * byte[]数据反序，高低字节 以4位为单位处理
 */
fun dataWithReverse(data: String): String {
    // Reverses the byte order when the length is a multiple of 4. "AAAABBBBCCCCDDDD" becomes
    // "DDDDCCCCBBBBAAAA". Other lengths stay as is.
    if (data.isNotEmpty() && data.length % 4 == 0) {
        // Reverses two-character byte pairs, so "1234ABCD" becomes "CDAB3412".
        return data.chunked(2).reversed().joinToString("")
    }
    return data
}

/**
 * The offset is added in decimal and the result is turned back into hex and padded: ("0010", 3)
 * gives 16 + 3 = 19, then "13", then "0013".
 */
fun calculateAddress(startAddress: String, skipCount: Int): String {
    val address1 = ParseUtil.hexStringToDecimal(startAddress).toInt()
    val address2 = address1 + skipCount

    return zeroPadding(ParseUtil.decimalToHexString(address2), 4)
}

/**
 * Scans the list and returns true as soon as one bean's key equals key; an empty list gives false.
 */
fun  List<BaseInfoBean>.containsKey(key: String): Boolean {

    return this.any {
        it.key == key
    }

}
