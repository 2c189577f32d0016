/*
 * Converts data between React Native bridge types and plain Kotlin maps and lists, and between
 * bridge maps and the protocol's RequestBody and ResponseBody. The opt readers fall back to
 * defaults instead of failing on missing or mistyped keys. mapToRequestBody uses optString for
 * every field and param, so JS numbers and booleans arrive as strings, and responseBodyToMap goes
 * the other way. sendEvent pushes a WritableMap to JS listeners, and isSuccess checks a ResultBean
 * and reports a failure through a JS callback.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import android.content.Context
import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.RequestBody
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.ResponseBody
import com.evsavo.monitor_app_bluetooth.utils.toInt

fun mapListToArray(mapList: List<Map<String, Any>>): WritableArray =
    Arguments.createArray().apply {
        // Each map is converted on its own through dataMapToWritableMap and appended in list
        // order.
        mapList.forEach {
            pushMap(dataMapToWritableMap(it))
        }
    }

fun dataMapToWritableMap(dataMap: Map<String, Any?>): WritableMap =
    Arguments.makeNativeMap(dataMap)

fun readableMapToDataMap(map: ReadableMap): Map<String, Any> {
    return map.toHashMap()
}

/**
 * Every element is read with getMap, so the array is expected to hold only maps.
 */
fun readableArrayToDataMapList(array: ReadableArray): List<Map<String, Any>> {
    val list = arrayListOf<Map<String, Any>>()
    for (i in 0 until array.size()) {
        val map: ReadableMap = array.getMap(i)
        list.add(readableMapToDataMap(map))
    }
    return list
}

/**
 * Returns 0 when the key is missing, holds an empty string, or has a type other than String,
 * Number or Boolean, such as Null, Map or Array.
 */
fun ReadableMap.optInt(key: String): Int {
    var value = 0
    if (hasKey(key)) {
        when (getType(key)) {
            ReadableType.String -> {
                // Checking for null or empty first keeps "" from reaching toInt, so an empty
                // string yields the default 0.
                if (!getString(key).isNullOrEmpty()) {
                    value = getString(key)!!.toInt()
                }
            }
            ReadableType.Number -> value = getInt(key)
            ReadableType.Boolean -> value = getBoolean(key).toInt()
            else -> {
            }
        }
    }
    return value
}

fun ReadableMap.optBoolean(key: String): Boolean {
    var value = false
    if (hasKey(key)) {
        when (getType(key)) {
            ReadableType.Boolean -> value = getBoolean(key)
            else -> {
            }
        }
    }
    return value
}


/**
 * A missing key or an unsupported type gives "" rather than null; null comes back only if
 * getString itself returns null.
 */
fun ReadableMap.optString(key: String): String? {
    var value: String? = ""
    if (hasKey(key)) {
        when (getType(key)) {
            ReadableType.String -> {
                value = getString(key)
            }
            ReadableType.Number -> {
                val number = getDouble(key)
                // Whole numbers lose the trailing ".0" that JS numbers would otherwise get as
                // doubles, so 3.0 becomes "3" while 2.5 stays "2.5".
                value = if (number % 1.0 == 0.0) number.toLong().toString() else number.toString()
            }
            ReadableType.Boolean -> value = getBoolean(key).toInt().toString()
            else -> {
            }
        }
    }
    return value
}

/**
 * 读[ReadableMap]到[RequestBody] ,
 * 这个规范 :
 * "requestId" 对应 [RequestBody.requestId]
 * "nodeId" 对应 [RequestBody.nodeId]
 * "functionName" 对应 [RequestBody.functionName]
 * "params" 对应 [RequestBody.params]
 */
fun mapToRequestBody(map: ReadableMap): RequestBody =
    RequestBody().apply {
        // Every header field goes through optString, so a missing key becomes "" and a numeric id
        // such as 12 becomes "12".
        requestId = map.optString("requestId")
        nodeId = map.optString("nodeId")
        functionName = map.optString("functionName")
        map.getMap("params")?.let { paramsMap ->
            params = hashMapOf<String, String>().apply {
                val iterator = paramsMap.keySetIterator()
                while (iterator.hasNextKey()) {
                    val key = iterator.nextKey()
                    // Param values are normalised to strings the same way as the header fields,
                    // and a null from optString is stored as "".
                    put(key, paramsMap.optString(key) ?: "")
                }
            }
        }
    }

/**
 * 将[ResponseBody]转为[WritableMap]到JS端 ,
 * 这个规范 :
 * "requestId" 对应 [ResponseBody.requestId]
 * "nodeId" 对应 [ResponseBody.nodeId]
 * "functionName" 对应 [ResponseBody.functionName]
 * "result" 对应 [ResponseBody.result]
 * "code" 对应 [ResponseBody.code]
 * "selfMsg" 对应 [ResponseBody.selfMsg]
 * "params" 对应 [ResponseBody.params]
 */
fun responseBodyToMap(body: ResponseBody): WritableMap =
    Arguments.createMap().apply {
        putString("requestId", body.requestId)
        putString("nodeId", body.nodeId)
        putString("functionName", body.functionName)
        putInt("result", body.result)
        putString("code", body.code)
        putString("selfMsg", body.selfMsg)
        // params is copied only when present, so JS sees no "params" key at all when it is null;
        // each value is sent as its toString() form.
        val nowParams = body.params
        if (nowParams != null) {
            val lsMap = Arguments.createMap()
            for (next in nowParams.entries) {
                lsMap.putString(next.key, next.value.toString())
            }
            putMap("params", lsMap)
        }
    }

/**
 * 发送RN事件
 */
fun sendEvent(reactContext: Context?, eventName: String, params: WritableMap) {
    if (reactContext == null) {
        Log.w("Ext", "1.eventName=${eventName} msg=${params}")
    } else if (reactContext is ReactApplicationContext) {
        Log.w("Ext", "2.eventName=${eventName} msg=${params}")
        val jsModule =
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        // The emit goes through RCTDeviceEventEmitter, so JS receives it through a listener
        // registered for eventName.
        jsModule?.emit(eventName, params)
    } else {
        Log.e("Ext", "sendEvent...eventName=${eventName} msg=${params}")
    }
}


/**
 * Builds a debug dump with one element per line; numbers are read as doubles, so 3 prints as
 * "3.0", and a Null element prints the fixed failure text.
 */
fun WritableArray.toString1() :String {
    val log = StringBuilder()
    for (index in 0 until size()) {
        val type = getType(index)
        val value = when (type) {
            ReadableType.String -> getString(index)
            ReadableType.Number -> getDouble(index)
            ReadableType.Boolean -> getBoolean(index)
            ReadableType.Array -> getArray(index)
            ReadableType.Map -> getMap(index)
            else -> "打印数据格式化失败"
        }
        log.append(value)
        log.append("\n")
    }
    return log.toString()
}

/**
 * 判断ResultBean是否成功
 *
 * 失败时用内部字段调用回调闭包
 */
fun ResultBean.isSuccess(
    callback: Callback? = null,
) : Boolean {
    if (code != 0 && callback != null) {
        callback.invoke(code , message , data)
    }
    return code == 0
}
