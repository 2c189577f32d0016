/*
 * Persists JSON text to three private SharedPreferences files (device model, general data cache,
 * cloud platform fault codes) and turns the cached fault JSON back into PlatformFaultBean objects.
 * The save methods and getWebData take a Context argument, but getPlatformFaultData reads through
 * the context field, so that field must be set on the shared instance first or the read returns an
 * empty list. Every write uses commit, which blocks until the data is written.
 */
package com.evsavo.monitor_app_bluetooth.utils

import android.content.Context
import com.evsavo.monitor_app_bluetooth.db.bean.PlatformFaultBean
import org.json.JSONArray
import org.json.JSONException

class LocalJsonUtils {
    companion object {
        /**
         * The shared instance is created once, on first access, under a lock; getInstance exposes
         * it to Java as sharedInstance.
         */
        val instance : LocalJsonUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){ LocalJsonUtils() }
        @JvmName("sharedInstance") fun getInstance() = instance
    }
    var context: Context? = null
    /**
     * 当前产品型号保存
     */
    var DEVICE_INFO_FILE = "DEVICE_INFO_FILE" //设备缓存文件
    var DEVICE_INFO_KEY = "DEVICE_INFO_KEY" //最新的设备型号缓存key
    var DATA_CACHE_FILE = "DATA_CACHE_FILE"//数据缓存
    var PLATFORM_FAULT_FILE = "PLATFORM_FAULT_FILE"//云平台故障码保存文件
    var PLATFORM_FAULT_KEY = "PLATFORM_FAULT_KEY"//云平台故障码缓存key
    /**
     * 保存当前设备型号
     */
    fun saveLatestDeviceModel(context: Context, jsonStr: String) {
        // The literal response "error" and an empty string are dropped, leaving any previously
        // saved model in place.
        if (jsonStr != "error" && jsonStr.isNotEmpty()) {
            // Renames every "id" key to "deviceId", nested ones included, and keeps the spacing
            // before the colon through group 1: {"id" : 7} becomes {"deviceId" : 7}.
            val json = jsonStr.replace(Regex("\"id\"(\\s*:)"), "\"deviceId\"\$1")
            context.getSharedPreferences(DEVICE_INFO_FILE, Context.MODE_PRIVATE)
                .edit()
                .putString(DEVICE_INFO_KEY, json)
                .commit()
        }
    }

    /**
     * 保存返回的JSON
     */
    fun saveWebData(context: Context, key: String, content: String): Boolean {
        LogUtil.i("print", "saveWebData...key=$key,content=$content")
        return context.getSharedPreferences(DATA_CACHE_FILE, Context.MODE_PRIVATE)
                .edit()
                .putString(key, content)
                .commit()
    }

    /**
     * 读取本地JSON数据
     */
    fun getWebData(context: Context, key: String): String? {
        // Returns an empty string, not null, when nothing was saved under key.
        return context.getSharedPreferences(DATA_CACHE_FILE, Context.MODE_PRIVATE)
                .getString(key, "")
    }

    /**
     * 保存云平台故障码JSON
     */
    fun savePlatformFaultData(context: Context, jsonStr: String?) {
        if (!(jsonStr==null||jsonStr.isEmpty())) {
            context.getSharedPreferences(PLATFORM_FAULT_FILE, Context.MODE_PRIVATE)
                    .edit()
                    .putString(PLATFORM_FAULT_KEY, jsonStr)
                    .commit()
        }
    }
    /**
     * 读取缓存的云平台故障码信息
     */
    @Throws(JSONException::class)
    fun getPlatformFaultData(): ArrayList<PlatformFaultBean> {
        // A null context field and a missing key both fall through to an empty string, which
        // returns an empty list below.
        val string = context?.getSharedPreferences(PLATFORM_FAULT_FILE, Context.MODE_PRIVATE)
                ?.getString(PLATFORM_FAULT_KEY, "")
                ?: ""
        val dataArray = ArrayList<PlatformFaultBean>()
        if (string.isEmpty()) return dataArray
        // Malformed text, or an array element that is not an object, throws JSONException to the
        // caller.
        val jsonArray = JSONArray(string)
        val size = jsonArray.length()
        for (i in 0 until size) {
            val jsonObject = jsonArray.getJSONObject(i)
            val faultBean = PlatformFaultBean()
            val alarmCode=jsonObject.optString("alarmCode")
            faultBean.eventId = alarmCode
            if(jsonObject.has("list")){
                val objectList=jsonObject.getJSONArray("list")
                for (index in 0 until objectList.length()){
                    val jsonObj=objectList.getJSONObject(index)
                    val productId=jsonObj.optString("productId")
                    // Only G3 and G4 entries fill fields and other products are skipped; a
                    // repeated product overwrites the values of the earlier entry.
                    when (productId) {
                        "G3" -> {
                            val alarmFaultNum = jsonObj.optString("alarmFaultNum")
                            faultBean.G3_Num = (alarmFaultNum)

                            val alarmFaultCode = jsonObj.optString("alarmFaultCode")
                            faultBean.G3_Fault_Code = (alarmFaultCode)
                        }
                        "G4" -> {
                            val alarmFaultNum = jsonObj.optString("alarmFaultNum")
                            faultBean.G4_Num = (alarmFaultNum)

                            val alarmFaultCode = jsonObj.optString("alarmFaultCode")
                            faultBean.G4_Fault_Code = (alarmFaultCode)
                        }
                    }
                }

            }
            // A bean is added for every array element, even one with no list.
            dataArray.add(faultBean)
        }
        return dataArray
    }
}
