/*
 * Loads default data descriptions stored as JSON in the app's assets and turns them into
 * ModBusData or FaultData objects with Gson, and keeps a small SharedPreferences cache beside
 * them. Each asset getter takes the same path: getObject reads the asset's text through getJson,
 * then fromJson rebuilds it using a TypeToken type that carries the generic shape. The device
 * model list is the exception: it prefers a copy that saveLatestDeviceModel stored in preferences
 * and uses the asset only when no copy exists. Two getters build their lists in code instead of
 * reading a file. No parsed result is kept, so each asset getter rereads and reparses its file on
 * every call, and callers reach the single instance through the lazy companion property.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth_1.enums.JsonFile
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.ParseBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BaseConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BaseSimpleConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BasicConfigOne
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.BmsInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.CoreConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.DataType
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.DcdcInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.FaultData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.InfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.IsLand
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ModBusData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.PLCInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ReactivePower
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartOne
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.RemoteControlPartTwo
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.SystemInfoTwo
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

/**
 * 描述:      解析本地Assets中的默认数据
 */
class LocalJsonUtils private constructor() {

    /**
     * Preference file name shared by getDeviceModel and saveLatestDeviceModel; the field is a
     * public var on the singleton, so changing it redirects both methods for every caller and
     * hides data written under the old name.
     */
    var DEVICE_INFO_FILE = "DEVICE_INFO_FILE"
    /**
     * Key under which the renamed device model JSON is written and read; the writer and the reader
     * must use the same value, or getDeviceModel silently falls back to the asset.
     */
    var DEVICE_INFO_KEY = "DEVICE_INFO_KEY"
    /**
     * Separate preference file used only by saveWebData and getWebData, so web cache keys cannot
     * collide with DEVICE_INFO_KEY.
     */
    var DATA_CACHE_FILE = "DATA_CACHE_FILE"

    /**
     * Returns the asset's whole text as one string, or an empty string when the asset cannot be
     * opened.
     */
    fun getJson(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            // The use block closes the reader and the asset stream even if reading throws.
            // readLine strips line endings and nothing puts them back, so the lines `{"a":` and
            // `1}` become `{"a":1}`; JSON does not need those newlines.
            BufferedReader(InputStreamReader(assetManager.open(fileName), "utf-8")).use { bf ->
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            // An IOException is printed and swallowed, so the caller gets whatever text was read
            // before the failure, possibly none, and no exception reaches it.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    /**
     * Generic T is erased at runtime, so the caller's Type tells Gson the full target shape; the
     * cast to T is unchecked, so a Type that does not match T only shows up where the result is
     * used.
     */
    fun <T> fromJson(json: String, type: Type): T {
        val gson = Gson()
        // A new Gson with default settings is built on each call, so no custom adapters or naming
        // policies apply.
        return gson.fromJson<Any>(json, type) as T
    }

    /**
     * Resolves the asset name from the JsonFile entry; the string overload below does the same for
     * a raw file name.
     */
    fun <T> getObject(context: Context, jsonFile: JsonFile, type: Type): T {
        val json: String = getJson(context, jsonFile.fileName)
        val t: T = fromJson(json, type)
        return t
    }

    fun <T> getObject(context: Context, fileName: String, type: Type): T {
        val json: String = getJson(context, fileName)
        val t: T = fromJson(json, type)
        return t
    }

    /**
     * The anonymous TypeToken subclass keeps ModBusData<BasicConfigOne> in its superclass
     * signature, so Gson builds the list elements as BasicConfigOne instead of generic maps; each
     * getter below follows this pattern with its own file and element type.
     */
    fun getBasicConfigOne(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.basicConfigOne,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }


    /**
     * Several different assets share the BasicConfigOne element type, so they differ only in which
     * JsonFile entry is read.
     */
    fun getBasicConfigTwo(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.basicConfigTwo,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getBasicConfigThree(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.basicConfigThree,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getBatteryOne(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.batteryOne,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getBatteryTwo(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.batteryTwo,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getDciProtect(context: Context): ModBusData<BaseConfig> {
        return getObject(
            context,
            JsonFile.dciProtect,
            object : TypeToken<ModBusData<BaseConfig>>() {}.type
        )
    }

    fun getElectricQuantity(context: Context): ModBusData<RemoteControlPartTwo> {
        return getObject(
            context,
            JsonFile.electricQuantity,
            object : TypeToken<ModBusData<RemoteControlPartTwo>>() {}.type
        )
    }

    fun getFrequencyProtect(context: Context): ModBusData<BaseConfig> {
        return getObject(
            context,
            JsonFile.frequencyProtect,
            object : TypeToken<ModBusData<BaseConfig>>() {}.type
        )
    }

    fun getGridConnectedOutput(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.gridConnectedOutput,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getIsLand(context: Context): ModBusData<IsLand> {
        return getObject(context, JsonFile.isLand, object : TypeToken<ModBusData<IsLand>>() {}.type)
    }

    fun getLvrtConfig(context: Context): ModBusData<BaseConfig> {
        return getObject(
            context,
            JsonFile.lvrtConfig,
            object : TypeToken<ModBusData<BaseConfig>>() {}.type
        )
    }

    fun getOffGridOutput(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.offGridOutput,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getOverUnderFre(context: Context): ModBusData<BaseConfig> {
        return getObject(
            context,
            JsonFile.overUnderFre,
            object : TypeToken<ModBusData<BaseConfig>>() {}.type
        )
    }

    fun getPowerOn(context: Context): ModBusData<BaseConfig> {
        return getObject(
            context,
            JsonFile.powerOn,
            object : TypeToken<ModBusData<BaseConfig>>() {}.type
        )
    }

    fun getPowerControl(context: Context): ModBusData<RemoteControlPartOne> {
        return getObject(
            context,
            JsonFile.powerControl,
            object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        )
    }

    fun getPowerUndervoltage(context: Context): ModBusData<BaseConfig> {
        return getObject(
            context,
            JsonFile.powerUndervoltage,
            object : TypeToken<ModBusData<BaseConfig>>() {}.type
        )
    }

    fun getPvInput(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.pvInput,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getReactivePower(context: Context): ModBusData<ReactivePower> {
        return getObject(
            context,
            JsonFile.reactivePower,
            object : TypeToken<ModBusData<ReactivePower>>() {}.type
        )
    }

    fun getRemoteControlPartOne(context: Context): ModBusData<RemoteControlPartOne> {
        return getObject(
            context,
            JsonFile.remoteControlPartOne,
            object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        )
    }

    fun getRemoteControlPartTwo(context: Context): ModBusData<RemoteControlPartTwo> {
        return getObject(
            context,
            JsonFile.remoteControlPartTwo,
            object : TypeToken<ModBusData<RemoteControlPartTwo>>() {}.type
        )
    }

    fun getSystemInfoOne(context: Context): ModBusData<RemoteControlPartTwo> {
        return getObject(
            context,
            JsonFile.systemInfoOne,
            object : TypeToken<ModBusData<RemoteControlPartTwo>>() {}.type
        )
    }

    fun getSystemInfoTwo(context: Context): ModBusData<SystemInfoTwo> {
        return getObject(
            context,
            JsonFile.systemInfoTwo,
            object : TypeToken<ModBusData<SystemInfoTwo>>() {}.type
        )
    }

    fun getTimeSharingElectricity(context: Context): ModBusData<RemoteControlPartOne> {
        return getObject(
            context,
            JsonFile.TimeSharingElectricity,
            object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        )
    }

    fun getTimingInflation(context: Context): ModBusData<RemoteControlPartOne> {
        return getObject(
            context,
            JsonFile.TimingInflation,
            object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        )
    }

    fun getVoltageProtect(context: Context): ModBusData<BaseConfig> {
        return getObject(
            context,
            JsonFile.voltageProtect,
            object : TypeToken<ModBusData<BaseConfig>>() {}.type
        )
    }

    /**
     * Fault files are parsed straight into FaultData, not wrapped in ModBusData, so their JSON
     * must match FaultData's own fields.
     */
    fun getFault(context: Context): FaultData {
        return getObject(
            context,
            JsonFile.fault,
            object : TypeToken<FaultData>() {}.type
        )
    }

    fun getPvTotalPower(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.pvTotalPower,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getPidInfo(context: Context): ModBusData<RemoteControlPartOne> {
        return getObject(
            context,
            JsonFile.pid,
            object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        )
    }

    fun getPullArcInfo(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.pullArcInfo,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getArcinfo(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.arcinfo,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    /**
     * Cache first: a non-empty string stored by saveLatestDeviceModel wins, and the bundled
     * deviceModel asset is only the default.
     */
    fun getDeviceModel(context: Context): ModBusData<BaseSimpleConfig> {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            DEVICE_INFO_FILE,
            Context.MODE_PRIVATE
        )
        // Missing key and empty stored value are handled the same way, and both lead to the asset.
        val jsonStr = sharedPreferences.getString(DEVICE_INFO_KEY, "")
        return if (jsonStr.isNullOrEmpty()) {
            getObject(
                context, JsonFile.deviceModel,
                object : TypeToken<ModBusData<BaseSimpleConfig>>() {}.type
            )
        } else {
            // The stored text is a bare JSON array of BaseSimpleConfig, not a ModBusData object,
            // so it is parsed as a list and wrapped afterwards.
            val list: ArrayList<BaseSimpleConfig>? = fromJson(
                jsonStr, object : TypeToken<ArrayList<BaseSimpleConfig>>() {}.type
            )
            // If the stored text parses to null, for example the literal null, the !! throws
            // NullPointerException instead of falling back to the asset.
            ModBusData(list!!)
        }
    }


    fun getPCUPartOneInfo(context: Context): ModBusData<InfoBean> {
        return getObject(
            context,
            JsonFile.pcuPartOne,
            object : TypeToken<ModBusData<InfoBean>>() {}.type
        )
    }

    fun getBDUInfo(context: Context): ModBusData<InfoBean> {
        return getObject(
            context,
            JsonFile.bduInfo,
            object : TypeToken<ModBusData<InfoBean>>() {}.type
        )
    }

    fun getBMSInfo(context: Context): ModBusData<BmsInfoBean> {
        return getObject(
            context,
            JsonFile.bmsInfo,
            object : TypeToken<ModBusData<BmsInfoBean>>() {}.type
        )
    }

    fun getCoreConfig(context: Context): ModBusData<CoreConfig> {
        return getObject(
            context,
            JsonFile.coreFunction,
            object : TypeToken<ModBusData<CoreConfig>>() {}.type
        )
    }

    fun getOffGridModeInfo(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.offGridMode,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getItalianTest(context: Context): ModBusData<InfoBean> {
        return getObject(
            context,
            JsonFile.ItalianTest,
            object : TypeToken<ModBusData<InfoBean>>() {}.type
        )
    }

    fun getInternalInfo(context: Context): ModBusData<InfoBean> {
        return getObject(
            context,
            JsonFile.internalInfo,
            object : TypeToken<ModBusData<InfoBean>>() {}.type
        )
    }

    fun getPLCInfo(context: Context): ModBusData<PLCInfoBean> {
        return getObject(
            context,
            JsonFile.PLCInfo,
            object : TypeToken<ModBusData<PLCInfoBean>>() {}.type
        )
    }

    /**
     * Stores only real payloads: null, empty and the literal string "error" are ignored, so a
     * failed fetch never replaces a good cached model.
     */
    fun saveLatestDeviceModel(context: Context, jsonStr: String?) {
        if (jsonStr != "error" && !jsonStr.isNullOrEmpty()) {
            // Renames every "id" key to "deviceId" and keeps any whitespace before the colon
            // through group 1; `{"id" : 7}` becomes `{"deviceId" : 7}`. A string value "id"
            // followed by a comma is not matched because the pattern needs a colon. Kotlin's \$
            // makes the replacement text $1.
            val json = jsonStr.replace(Regex("\"id\"(\\s*:)"), "\"deviceId\"\$1")
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(DEVICE_INFO_FILE, Context.MODE_PRIVATE)
            // commit writes synchronously; its success flag is ignored here, so a failed write
            // goes unnoticed and the next getDeviceModel reads the older value or the asset.
            sharedPreferences.edit().putString(DEVICE_INFO_KEY, json).commit()
        }
    }

    /**
     * Builds 25 entries in code, five per index 1..5, appended in the order Control,
     * Address_PartOne, Address, Scale, Type; index 2 therefore starts at list position 5. Only the
     * last constructor argument differs, U16 or U32, and every entry gets enable = 1.
     */
    fun getRemoteControlInfo(): ModBusData<RemoteControlPartTwo> {
        val infoList = arrayListOf<RemoteControlPartTwo>()
        for (index in 1..5) {
            RemoteControlPartTwo(0, "1.0", null, "U16").also {
                it.key = "RemoteDebug_Control$index"
                it.enable = 1
                infoList.add(it)
            }
            RemoteControlPartTwo(0, "1.0", null, "U32").also {
                it.key = "RemoteDebug_Address${index}_PartOne"
                it.enable = 1
                infoList.add(it)
            }
            RemoteControlPartTwo(0, "1.0", null, "U32").also {
                it.key = "RemoteDebug_Address$index"
                it.enable = 1
                infoList.add(it)
            }
            RemoteControlPartTwo(0, "1.0", null, "U16").also {
                it.key = "RemoteDebug_Scale$index"
                it.enable = 1
                infoList.add(it)
            }
            RemoteControlPartTwo(0, "1.0", null, "U16").also {
                it.key = "RemoteDebug_Type$index"
                it.enable = 1
                infoList.add(it)
            }
        }
        return ModBusData(infoList, DataType.NO_MASK)
    }

    /**
     * Builds 60 entries with keys RemoteDebug_Result1 to RemoteDebug_Result60, all with the I16
     * argument and enable set to 1, in ascending order.
     */
    fun getRemoteDebugResult(): ModBusData<RemoteControlPartTwo> {
        val infoList = arrayListOf<RemoteControlPartTwo>()
        for (index in 1..60) {
            RemoteControlPartTwo(0, "1.0", null, "I16").also {
                it.key = "RemoteDebug_Result$index"
                it.enable = 1
                infoList.add(it)
            }
        }
        return ModBusData(infoList, DataType.NO_MASK)
    }

    /**
     * Parses any JsonFile as ModBusData<ParseBean> only to pull out the keys, so it works for
     * every asset whose entries carry a key. Keys come back in file order, and duplicates are
     * kept.
     */
    fun getKeyList(context: Context, fileType: JsonFile): List<String> {
        val data = getObject<ModBusData<ParseBean>>(
            context,
            fileType,
            object : TypeToken<ModBusData<ParseBean>>() {}.type
        )
        return data.info.map {
            it.key
        }
    }


    fun getConfluenceInfoOne(context: Context): ModBusData<InfoBean> {
        return getObject(
            context,
            JsonFile.confluenceInfo,
            object : TypeToken<ModBusData<InfoBean>>() {}.type
        )
    }

    fun getConfluenceInfoTwo(context: Context): ModBusData<InfoBean> {
        return getObject(
            context,
            JsonFile.confluenceInfoTwo,
            object : TypeToken<ModBusData<InfoBean>>() {}.type
        )
    }

    fun getPeakShavingModule(context: Context): ModBusData<BasicConfigOne> {
        return getObject(
            context,
            JsonFile.peakShavingMode,
            object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        )
    }

    fun getPCUWaring(context: Context): FaultData {
        return getObject(
            context,
            JsonFile.pcuWarning,
            object : TypeToken<FaultData>() {}.type
        )
    }

    fun getPCUFault(context: Context): FaultData {
        return getObject(
            context,
            JsonFile.pcuFault,
            object : TypeToken<FaultData>() {}.type
        )
    }

    fun getBDUFault(context: Context): FaultData {
        return getObject(
            context,
            JsonFile.bduFault,
            object : TypeToken<FaultData>() {}.type
        )
    }

    fun getBmsCellInfo(context: Context): ModBusData<BmsInfoBean> {
        return getObject(
            context,
            JsonFile.bmsCellInfo,
            object : TypeToken<ModBusData<BmsInfoBean>>() {}.type
        )
    }

    fun getBmsCellFault(context: Context): ModBusData<BmsInfoBean> {
        return getObject(
            context,
            JsonFile.bmsCellFault,
            object : TypeToken<ModBusData<BmsInfoBean>>() {}.type
        )
    }

    /**
     * Returns commit's result, so true means the value reached disk before the method returned; an
     * existing value under the same key is overwritten.
     */
    fun saveWebData(context: Context, key: String, content: String): Boolean {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            DATA_CACHE_FILE,
            Context.MODE_PRIVATE
        )
        return sharedPreferences.edit().putString(key, content).commit()
    }

    fun getWebData(context: Context, key: String): String? {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            DATA_CACHE_FILE,
            Context.MODE_PRIVATE
        )
        // A missing key gives an empty string, so callers cannot tell an absent entry from one
        // saved as empty.
        return sharedPreferences.getString(key, "")

    }



    fun getElectricityInfo(context: Context): ModBusData<RemoteControlPartTwo> {
        return getObject(
            context,
            JsonFile.electricityInfo,
            object : TypeToken<ModBusData<RemoteControlPartTwo>>() {}.type
        )
    }

    fun getEmsConfigInfo(context: Context): ModBusData<DcdcInfoBean> {
        return getObject(
            context,
            JsonFile.EmsConfigInfo,
            object : TypeToken<ModBusData<DcdcInfoBean>>() {}.type
        )
    }

     fun getDcdcSystemInfo(context: Context): ModBusData<DcdcInfoBean> {
         return getObject(
             context,
             JsonFile.DCDCSystemInfo,
             object : TypeToken<ModBusData<DcdcInfoBean>>() {}.type
         )
     }

    fun getDcdcRealTimeData(context: Context): ModBusData<DcdcInfoBean> {
        return getObject(
            context,
            JsonFile.DCDCRealTimeData,
            object : TypeToken<ModBusData<DcdcInfoBean>>() {}.type
        )
    }

    fun getDcdcBasicSetupData(context: Context): ModBusData<DcdcInfoBean> {
        return getObject(
            context,
            JsonFile.DCDCBasicSetup,
            object : TypeToken<ModBusData<DcdcInfoBean>>() {}.type
        )
    }

    fun getDcdcControlParams(context: Context): ModBusData<DcdcInfoBean> {
        return getObject(
            context,
            JsonFile.DCDCControlParams,
            object : TypeToken<ModBusData<DcdcInfoBean>>() {}.type
        )
    }

    fun getDcdcFault(context: Context): FaultData {
        return getObject(
            context,
            JsonFile.dcdcFault,
            object : TypeToken<FaultData>() {}.type
        )
    }

    fun getDcdcDeviceInfo(context: Context): ModBusData<DcdcInfoBean> {
        return getObject(
            context,
            JsonFile.DCDCDeviceInfo,
            object : TypeToken<ModBusData<DcdcInfoBean>>() {}.type
        )
    }

    fun getDcdcAdminControl(context: Context): ModBusData<DcdcInfoBean> {
        return getObject(
            context,
            JsonFile.DCDCAdminControl,
            object : TypeToken<ModBusData<DcdcInfoBean>>() {}.type
        )
    }

    fun getBmsPackInfo(context: Context): ModBusData<BmsInfoBean> {
        return getObject(
            context,
            JsonFile.BMSPackInfo,
            object : TypeToken<ModBusData<BmsInfoBean>>() {}.type
        )
    }

    /**
     * The lazy delegate in SYNCHRONIZED mode builds the single LocalJsonUtils on first access, and
     * only once even when threads race. The private constructor makes this the only way to get an
     * instance.
     */
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocalJsonUtils() }

        /**
         * The property instance already compiles to a JVM getter named getInstance, so this
         * function needs another JVM name to avoid a clash; Java callers see it as
         * sharedInstance().
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

}
