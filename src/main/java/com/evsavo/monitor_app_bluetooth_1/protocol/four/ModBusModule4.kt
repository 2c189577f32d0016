/*
 * Implements ModBusFunInterface by turning each call into a ModbusRequest read or write, a
 * SafetyRule4 safety-region access, an RWFile read, or a DbManager lookup, and answers through the
 * React Native Callback it is given. Reads name a JsonFile, a list of register keys or an address
 * range. Writes pass a key-to-value map, a ReadableArray from the caller, or a raw register
 * address with a hex data string. Where a handler inspects the reply, data[0] is a status code (0
 * means success) and data[1] is a message. The constructor initialises DbManager before anything
 * else. The only state kept between calls is historyEnergyParams, which setElectricityBackYear
 * stores and getHistoryElectricity later reads.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import android.content.Context

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableNativeMap
import com.facebook.react.bridge.WritableArray
import com.evsavo.monitor_app_bluetooth_1.DeviceInfo
import com.evsavo.monitor_app_bluetooth_1.ModBusFunInterface
import com.evsavo.monitor_app_bluetooth_1.enums.JsonFile
import com.evsavo.monitor_app_bluetooth_1.protocol.four.action.ModbusRequest
import com.evsavo.monitor_app_bluetooth_1.protocol.four.action.RWFile
import com.evsavo.monitor_app_bluetooth_1.protocol.four.action.SafetyRule4
import com.evsavo.monitor_app_bluetooth_1.protocol.four.util.ParseData.End32 as end32
import com.evsavo.monitor_app_bluetooth_1.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.optString
import com.evsavo.monitor_app_bluetooth_1.utils.toInt
import com.evsavo.monitor_app_bluetooth_1.utils.toIntSafe
import com.evsavo.monitor_app_bluetooth_1.utils.toWriteMap
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding

import java.util.Calendar
import java.util.Date

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * One instance serves the whole interface. Most methods only forward their arguments, so the
 * register keys, addresses and JSON file choices written here are what decide what the device
 * sees.
 */
class ModBusModule4:ModBusFunInterface {
    /**
     * Context handed to ModbusRequest.readByJsonFile, SafetyRule4 file access and LocalJsonUtils.
     * It is fixed at construction and never replaced.
     */
    val reactContext:ReactApplicationContext;
    /**
     * Lets a plain Android Context be used by wrapping it in a new ReactApplicationContext before
     * delegating to the primary constructor.
     */
    constructor(context: Context) : this(ReactApplicationContext(context))
    constructor(reactContext:ReactApplicationContext){
        this.reactContext = reactContext
        // DbManager is initialised for every new instance before any method can run.
        // getEquipmentModel later reads serial-number entries from it.
        DbManager.init(reactContext)
    }
    override fun checkIsFirstPowerOn(callback: Callback) {
        // The result is produced by the CheckIsFirstPowerOnWriter passed to pauseLoop, not by this
        // method, so the callback fires whenever that writer runs.
        pauseLoop(CheckIsFirstPowerOnWriter(callback))
    }

    override fun setupFistPowerOnWithChange(change: Boolean, callback: Callback) {
        // Writes one register at 42204. The data is "000" followed by change.toInt(), which is
        // four characters when that value is a single digit.
        ModbusRequest.writeInfo(
            42204,
            1,
            "000${change.toInt()}",
            ModBusModule4SetupFistPowerOnWithChange1(callback)
        )
    }

    override fun getCurrentSystemTime(callback: Callback) {
        GlobalScope.launch(Dispatchers.IO, block = { getCurrentSystemTime(callback) })
    }

    override fun setupSystemTimeWithYear(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minuter: Int,
        second: Int,
        callback: Callback
    ) {
        // Each of the six time fields becomes its own hex word padded to four characters. The
        // concatenation therefore matches the register count of 6 passed to writeInfo at 41700, in
        // the order year, month, day, hour, minute, second.
        val yearStr = ParseUtil.decimalToHexString(year).zeroPadding(4);
        val monthStr = ParseUtil.decimalToHexString(month).zeroPadding(4);
        val dayStr = ParseUtil.decimalToHexString(day).zeroPadding(4);
        val hourStr = ParseUtil.decimalToHexString(hour).zeroPadding(4);
        val minuterStr = ParseUtil.decimalToHexString(minuter).zeroPadding(4);
        val secondStr = ParseUtil.decimalToHexString(second).zeroPadding(4);
        ModbusRequest.writeInfo(41700,6,
            "${yearStr}${monthStr}${dayStr}${hourStr}${minuterStr}${secondStr}",
            ModBusModule4SetupSystemTimeWithYear1(callback)
        )
    }

    override fun setParallelMasterSlave(choise: Int, callback: Callback) {
        // Writes the raw choice as a single padded hex word at 41711. setParallelAddress does the
        // same at 41712, while setParallelControl writes through named keys instead.
        ModbusRequest.writeInfo(
            41711,
            1,
            ParseUtil.decimalToHexString(choise).zeroPadding(4),
            ModBusModule4SetParallelMasterSlave1(callback)
        )
    }

    override fun setParallelAddress(address: Int, callback: Callback) {
        ModbusRequest.writeInfo(
            41712,
            1,
            ParseUtil.decimalToHexString(address).zeroPadding(4),
            ModBusModule4SetParallelAddress1(callback)
        )
    }

    override fun writeSaftyRuleFile(text: String) {
        // Stores the rule text through SafetyRule4 using the module context. Nothing is reported
        // back because this method takes no callback.
        SafetyRule4.writeRuleFile(reactContext, text)
    }

    override fun readDeviceSafteRules() {
        SafetyRule4.readSafetyRule(reactContext)
    }

    override fun getPowerOnConfig(callback: Callback) {
        // Each safety getter reads the region at a fixed offset: 0, 64, 128, 192, 256, 320, 384,
        // 448 or 512. getLogicalInterfaceStatus also reads at 0x100, which is 256, the same offset
        // as getOvervoltageAndUnderload.
        SafetyRule4.getSafetyRegionWithOffsetAddress(0, callback)
    }

    override fun setPowerOnConfig(array: ReadableArray, callback: Callback) {
        // Every two-argument safety setter in this class makes the same
        // writeSafetyRegionWithData(array, callback) call. Only the caller's array differs between
        // them; no offset is passed.
        SafetyRule4.writeSafetyRegionWithData(array, callback)
    }

    override fun getVoltageProtectConfig(callback: Callback) {
        SafetyRule4.getSafetyRegionWithOffsetAddress(64, callback)
    }

    override fun setVoltageProtectConfig(array: ReadableArray, callback: Callback) {
        SafetyRule4.writeSafetyRegionWithData(array, callback)
    }

    override fun getFrequencyProtectConfig(callback: Callback) {
        SafetyRule4.getSafetyRegionWithOffsetAddress(128, callback)
    }

    override fun setFrequencyProtectConfig(array: ReadableArray, callback: Callback) {
        SafetyRule4.writeSafetyRegionWithData(array, callback)
    }

    override fun getOvervoltageAndUnderload(callback: Callback) {
        SafetyRule4.getSafetyRegionWithOffsetAddress(256, callback)
    }

    override fun setOvervoltageAndUnderload(array: ReadableArray, callback: Callback) {
        SafetyRule4.writeSafetyRegionWithData(array, callback)
    }

    override fun getOverFrequencyReduction(callback: Callback) {
        SafetyRule4.getSafetyRegionWithOffsetAddress(320, callback)
    }

    override fun setOverFrequencyReduction(array: ReadableArray, callback: Callback) {
        SafetyRule4.writeSafetyRegionWithData(array, callback)
    }

    override fun getLVRTConfig(callback: Callback) {
        SafetyRule4.getSafetyRegionWithOffsetAddress(448, callback)
    }

    override fun setLVRTConfig(array: ReadableArray, callback: Callback) {
        SafetyRule4.writeSafetyRegionWithData(array, callback)
    }

    override fun getReactivePowerConfig(callback: Callback) {
        SafetyRule4.getSafetyRegionWithOffsetAddress(384, callback)
    }

    override fun setReactivePowerConfig(array: ReadableArray, callback: Callback) {
        SafetyRule4.writeSafetyRegionWithData(array, callback)
    }

    override fun getDCIProtectConfig(callback: Callback) {
        SafetyRule4.getSafetyRegionWithOffsetAddress(192, callback)
    }

    override fun setDCIProtectConfig(array: ReadableArray, callback: Callback) {
        SafetyRule4.writeSafetyRegionWithData(array, callback)
    }

    override fun getIsLandAndGFCIWithISOConfig(callback: Callback) {
        SafetyRule4.getSafetyRegionWithOffsetAddress(512, callback)
    }

    override fun setIsLandIsOK(
        isLand: Boolean,
        singIsLand: Boolean,
        gfciIsOK: Boolean,
        insulationIsOK: Boolean,
        groundingIsOK: Boolean,
        insulationProtectionValue: Int,
        isoLeakageCurrentLimit: Int,
        gfciLimit: Int,
        callback: Callback
    ) {
        // Builds six words for the region at offset 512, the same offset
        // getIsLandAndGFCIWithISOConfig reads. The first three words are packed flags and the last
        // three are numeric limits.
        val data: MutableList<String> = mutableListOf()
        // The higher bit is singIsLand and the lower is isLand. For example, isLand=true with
        // singIsLand=false gives the binary string "01".
        data.add(ParseUtil.binaryStringToHexString("${singIsLand.toInt()}${isLand.toInt()}").zeroPadding(4));
        data.add(ParseUtil.binaryStringToHexString(gfciIsOK.toInt().toString()).zeroPadding(4));
        // The higher bit is groundingIsOK and the lower is insulationIsOK, mirroring the flag
        // order of the first word.
        data.add(ParseUtil.binaryStringToHexString("${groundingIsOK.toInt()}${insulationIsOK.toInt()}").zeroPadding(4));
        data.add(ParseUtil.decimalToHexString(insulationProtectionValue).zeroPadding(4));

        data.add(ParseUtil.decimalToHexString(isoLeakageCurrentLimit).zeroPadding(4));
        data.add(ParseUtil.decimalToHexString(gfciLimit).zeroPadding(4));

        // Unlike the other safety setters, this one passes its own list and an explicit offset of
        // 512.
        SafetyRule4.writeSafetyRegionWithData(data, 512, callback)
    }

    override fun getBasicOneConfig(callback: Callback) {
        // Reads basicConfigOne, then rewrites only the RS485Config_Baud entry before replying. On
        // a non-zero status it forwards just the code and message, without data[2].
        ModbusRequest.readByJsonFile(reactContext, JsonFile.basicConfigOne) { data ->
            if (data[0] == 0) {
//                判断RS485_baudType
                val arr = data[2] as WritableArray
                val newResult = mutableListOf<Any>()
                for (i in 0 until arr.size()) {
                    val item = arr.getMap(i) as ReadableNativeMap
                    val key = item.optString("key")
                    if (key == "RS485Config_Baud") {
                        val value = item.optString("value")
                        // Maps the stored baud index through RS485_baundType. For example, "0"
                        // becomes "10" and "2" becomes "0". A value outside 0..7, or one for which
                        // toIntSafe gives null, falls back to "3".
                        val type =  RS485_baundType[value?.toIntSafe()]?.toString() ?: "3"
                        // Every entry is copied into a writable map so the rebuilt array holds
                        // fresh maps. Only the baud entry has its value replaced.
                        val newMap = item.toWriteMap()
                        newMap.putString("value", type)
                        newResult.add(newMap)
                    } else {
                        newResult.add(item.toWriteMap())
                    }

                }
                // Rebuilds the native array in the original order, so the caller sees the same
                // entries with only the baud value translated.
                val newArray = Arguments.makeNativeArray(newResult)
                callback.invoke(data[0], data[1], newArray)
            } else {
                callback.invoke(data[0], data[1])
            }
        }
    }

    override fun getBasicTwoConfig(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.basicConfigTwo, callback)
    }

    override fun setBasicTwoConfig(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array, callback)
    }

    override fun setBatteryCommuicationProtocal(choise: Int, callback: Callback) {
        // Writes the protocol choice under BatConfig_Potocol, the same key
        // setBatteryTypeConfigWithType uses when its type is 1.
        ModbusRequest.writeByMap(mapOf(
            Pair("BatConfig_Potocol", choise)
        ),callback)
    }

    override fun getAllChannel(callback: Callback) {
        // Runs on Dispatchers.IO. The fully qualified name selects the package-level getAllChannel
        // instead of this member, so the call does not re-enter this method.
        GlobalScope.launch(Dispatchers.IO, block = { com.evsavo.monitor_app_bluetooth_1.protocol.four.getAllChannel(callback) })
    }

    override fun setupChanelWithChanelData(array: ReadableArray, callback: Callback) {
        // Each channel value is appended as a hex word padded to four characters. For example, an
        // array of three values gives three words, and array.size() is passed as the register
        // count to match.
        var data = ""
        for (i in 0 until array.size()) {
            data += ParseUtil.decimalToHexString(array.getInt(i)).zeroPadding(4)
        }
        ModbusRequest.writeInfo(41803,array.size(),data,ModBusModule4SetupChanelWithChanelData1(callback))
    }

    override fun getParallelControl(callback: Callback) {
        // Reads the three parallel keys in one request. The keys are the same ones that
        // setParallelControl writes.
        ModbusRequest.readByKeyList(arrayListOf(
            "Parallel_Control",
            "Parallel_Master_Slave",
            "Parallel_Address"
        ),callback)
    }

    override fun setParallelControl(
        parallel: Int,
        slave: Int,
        address: Int,
        callback: Callback
    ) {
        // The three parallel settings go in one map, so they are submitted together rather than as
        // three separate writes.
        ModbusRequest.writeByMap(
            mapOf(
                Pair("Parallel_Control", parallel),
                Pair("Parallel_Master_Slave", slave),
                Pair("Parallel_Address", address)
            ),
            callback
        )
    }

    override fun getLogicalInterfaceStatus(callback: Callback) {
        // Reads key ljjk from the region at offset 0x100. The reply becomes a Boolean that is true
        // only when data[2] equals the string "1"; any other value, including a non-string, gives
        // false.
        SafetyRule4.getSafetyValueByKey(0x100, "ljjk") { data ->
            if (data[0] == 0) {
                callback.invoke(data[0], data[1], data[2] == "1")
            } else {
                callback.invoke(data[0], data[1])
            }
        }
    }

    override fun setLogicalInterfaceStatus(status: Boolean, callback: Callback) {
        // Stores ljjk as status.toInt() in the same region at 0x100 that getLogicalInterfaceStatus
        // reads.
        SafetyRule4.setSafetyValueByKey(
            0x100,
            mapOf(Pair("ljjk", status.toInt())),
            callback
        )
    }

    override fun getAddressMaskWithType(type: Int, callback: Callback) {
        // Returns error code 22 with a fixed message and never contacts the device.
        // getMaskWithIndex below answers the same way.
        callback.invoke(22, "该机型功能存在缺失")

    }

    override fun getMaskWithIndex(
        startAddress: String,
        index: Int,
        callback: Callback,
        result: (Int, String, Int) -> Unit
    ) {
        callback.invoke(22, "该机型功能存在缺失")
    }

    override fun getRemoteContolPartOne(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.remoteControlPartOne,callback)
    }

    override fun getRemoteContolPartTwo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.remoteControlPartTwo,callback)
    }

    override fun setRemoteControlPartTwo(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array,callback)
    }

    override fun setupInverterLanguage(language: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("Language",language)
        ),callback)
    }

    override fun getPCCSampleModel(callback: Callback) {
        // The qualified call selects the package-level getPCCSampleModel on Dispatchers.IO, not
        // this member.
        GlobalScope.launch(Dispatchers.IO, block = { com.evsavo.monitor_app_bluetooth_1.protocol.four.getPCCSampleModel(callback) })
    }

    override fun setPCCSampleModelWithPcc(pcc: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("PCCSampleMode",pcc)
        ),callback)
    }

    override fun setBatteryActivationState(state: Boolean, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("BatteryActive_Control",state.toInt())
        ),callback)
    }

    override fun setForcedBatteryActivation(callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("BatteryActive_Oneshot",1)
        ),callback)
    }

    override fun setBatteryActivationStateTwoRegister(state: Boolean, callback: Callback) {
        // Sets BatteryActive_Control and BatteryActive_Oneshot in one request. The two one-key
        // methods above each send only one of these keys.
        ModbusRequest.writeByMap(mapOf(
            Pair("BatteryActive_Control",state.toInt()),
            Pair("BatteryActive_Oneshot",1)
        ),callback)
    }

    override fun setBackflowPreventionControl(control: Boolean, power: Int, callback: Callback) {
        // AntiReflux_Control takes the Boolean as control.toInt(), and AntiReflux_Power takes the
        // power value unchanged.
        ModbusRequest.writeByMap(mapOf(
            Pair("AntiReflux_Control",control.toInt()),
            Pair("AntiReflux_Power",power)
        ),callback)
    }

    override fun getPVInput(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.pvInput,callback)
    }

    override fun getBatteryOne(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.batteryOne,callback)
    }

    override fun getBatteryTwo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.batteryTwo,callback)
    }

    override fun getGridConnectedOutput(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.gridConnectedOutput,callback)
    }

    override fun getOffGridOutput(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.offGridOutput,callback)
    }

    override fun getRealtimeList(callback: Callback) {
        val keys: MutableList<String> = mutableListOf()
        // The range 1 until 29 yields Fault1 through Fault28, which is 28 keys read together.
        for (i in 1 until 29) {
            keys.add("Fault" + i)
        }
        ModbusRequest.readByKeyList(keys, callback)
    }

    override fun getSystemInfoOneFilter(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.systemInfoOne,callback)
    }

    override fun getSystemInfoTwoFilter(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.systemInfoTwo,callback)
    }

    override fun getHistroyTimeWithPage(page: Int, callback: Callback) {
        // Event history is read page by page from the file named "event"; the page number goes
        // straight to RWFile.
        RWFile.readHistoryEvent("event",page,callback)
    }

    override fun getElectricQuantity(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.electricQuantity,callback)
    }

    override fun setTimeInflationWithNo(num: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("Timing_ID",num)
        ), callback)
    }

    override fun getTimeingInflation(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.TimingInflation,callback)
    }

    override fun setTimeingInflation(array: ReadableArray, callback: Callback) {
        // Sends the caller's array together with a replacement map that forces Timing_Control to
        // "1". setTimingSharingElectricity does the same with TOU_Control.
        ModbusRequest.writeByReadableArrayReplaceData(array, mapOf(
            Pair("Timing_Control","1")
        ),callback)

    }

    override fun setTimingSharingElectricityNo(num: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("TOU_ID",num)
        ), callback)
    }

    override fun getTimingSharingElectricity(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.TimeSharingElectricity,callback)
    }

    override fun setTimingSharingElectricity(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArrayReplaceData(array, mapOf(
            Pair("TOU_Control","1")
        ),callback)
    }

    override fun getPVTotalPower(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.pvTotalPower,callback)
    }

    override fun setBatterySerinNum(num: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("BatConfig_ID",num)
        ), callback)
    }

    override fun setRemoteOnOffControl(on: Boolean, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("Remote_On_Off_Control",on.toInt())
        ), callback)
    }

    override fun setEnergyStorageModeControl(mode: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("Energy_Storage_Mode_Control",mode)
        ), callback)
    }

    override fun setPassiveStandbyMode(callback: Callback) {
        // Standby writes 0 to both limit keys and to their End32 companions, so all four values
        // are cleared together.
        ModbusRequest.writeByMap(
            mapOf(
                Pair("Passive_Manual_Blo" + end32,0),
                Pair("Passive_Manual_Blo",0),
                Pair("Passive_Manual_Bup" + end32,0),
                Pair("Passive_Manual_Bup",0)
            ),callback)
    }

    override fun setPassiveChargingMode(charging: Int, callback: Callback) {
        // Charging always writes a non-negative power, whatever sign the caller gives. For
        // example, -500 and 500 both write 500 to all four keys.
        val newPower = abs(charging)
        ModbusRequest.writeByMap(
            mapOf(
                Pair("Passive_Manual_Blo" + end32,newPower),
                Pair("Passive_Manual_Blo",newPower),
                Pair("Passive_Manual_Bup" + end32,newPower),
                Pair("Passive_Manual_Bup",newPower)
            ),callback)
    }

    override fun setPassiveDischargeMode(charging: Int, callback: Callback) {
        // Discharging always writes a non-positive power. For example, 500 and -500 both write
        // -500 to all four keys.
        val newPower = -abs(charging)
        ModbusRequest.writeByMap(
            mapOf(
                Pair("Passive_Manual_Blo" + end32,newPower),
                Pair("Passive_Manual_Blo",newPower),
                Pair("Passive_Manual_Bup" + end32,newPower),
                Pair("Passive_Manual_Bup",newPower)
            ),callback)

    }

    override fun setPassiveAutoModeWithDirect(
        direct: Int,
        forwardPower: Int,
        isCharging: Int,
        minPower: Int,
        maxPower: Int,
        callback: Callback
    ) {
        // Adjusts the signs of forward, min and max power according to the direct and isCharging
        // flags. Only positive values are negated; values already negative are kept.
        var newPower = forwardPower
        var newMinPower = minPower
        var newMaxPower = maxPower
        // direct=1 with isCharging=1 leaves all three values as given, and so does any flag pair
        // that is not 0 or 1.
        if(direct == 1 && isCharging == 1) {

        }else if(direct == 1 && isCharging == 0) {
            if (newMinPower > 0) newMinPower = -newMinPower
            if (newMaxPower > 0) newMaxPower = -newMaxPower
        } else if(direct == 0 && isCharging == 1) {
            // With direct=0 and isCharging=1, only the forward power is made non-positive. For
            // example, 300 becomes -300 while min and max stay as given.
            if (newPower > 0) newPower = -newPower
        } else if(direct == 0 && isCharging == 0) {
            // With both flags 0, all three values are made non-positive. For example, forward 300,
            // min 100 and max -200 become -300, -100 and -200.
            if (newMinPower > 0) newMinPower = -newMinPower
            if (newMaxPower > 0) newMaxPower = -newMaxPower
            if (newPower > 0) newPower = -newPower
        }
        // Each power value is written under its plain key and again under the End32-suffixed key,
        // for forward, min and max alike.
        ModbusRequest.writeByMap(
            mapOf(
                Pair("Passive_Manual_Gdes" + end32,newPower),
                Pair("Passive_Manual_Gdes",newPower),
                Pair("Passive_Manual_Blo" + end32,newMinPower),
                Pair("Passive_Manual_Blo",newMinPower),
                Pair("Passive_Manual_Bup" + end32,newMaxPower),
                Pair("Passive_Manual_Bup",newMaxPower)
            ),callback)
    }

    override fun getPeakClippingMode(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.peakShavingMode,callback)
    }

    override fun setPeakClippingMode(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array,callback)
    }

    override fun setEPSModel(model: Int, waitTime: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("EPS_Control",model),
            Pair("EPS_WaitTime",waitTime)
        ),callback)
    }

    override fun setupCurrentPVInputMode(model: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("PV_InputMode_Config",model)
        ),callback)
    }

    override fun setChannelSelfInspection(callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("ArcSelfCheckCommand",1)
        ),callback)
    }

    override fun setRemoveAlarm(callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("ArcingAlarmClear", ParseUtil.hexStringToDecimal("1234")),
            Pair("ArcAlarmCnt",1)
        ),callback)
    }

    override fun setArcDetection(choise: Boolean, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("ArcingAlarmEnable",choise.toInt())
        ),callback)
    }

    override fun getBasicThreeConfig(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.basicConfigThree,callback)
    }

    override fun setBasicThreeConfig(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array,callback)
    }

    override fun getPowerControl(type: Int, callback: Callback) {
        // The type argument is not used; every call reads the same powerControl file.
        ModbusRequest.readByJsonFile(reactContext, JsonFile.powerControl,callback)
    }

    override fun setPowerControl(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array,callback)
    }

    override fun getPidInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.pid,callback)
    }

    override fun setPidInfo(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array,callback)
    }

    override fun setPidSwitch(enable: Boolean, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("PID_Auto_running_enable",enable.toInt())
        ),callback)
    }

    override fun getPullArcInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.pullArcInfo,callback)
    }

    override fun setArcAlarmNum(num: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("ArcAlarmCnt",num)
        ),callback)
    }

    override fun getAddressArcInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.arcinfo,callback)
    }

    override fun getEquipmentModel(callback: Callback) {
        // Builds the model key on Dispatchers.IO and always replies with status 0, even when no
        // key or model config is found.
        GlobalScope.launch(Dispatchers.IO) {
            val keys: MutableList<String> = mutableListOf()
            for (i in 0 until 10) {
                keys.add("Serial_Number" + i)
            }
            // Serial_Number0..Serial_Number9 are hex-decoded to ASCII and joined in the order
            // loadDataByKeys returns them. With no loaded entry the result is empty.
            val data = DbManager.loadDataByKeys(keys).map { info ->
                return@map ParseUtil.hexToASCII(info.value)
            }.fold("") { sum, elem -> sum + elem }

            // Fall back to the Bluetooth device name when the serial number is missing or too short
            val typeCode = if(data.isNullOrEmpty() || data.length < 20) {
                // This path is taken when the decoded serial text is empty or shorter than 20
                // characters. The result is null when no BLE device is known, in which case
                // typeCode stays null.
                val dataStr = DeviceInfo.instance.bleDevice?.name
                dataStr
            } else {
                data
            }?.let { key ->
                if(key.length != 20) {
                    ""
                } else {
                    // Only a candidate of exactly 20 characters yields a code: the three
                    // characters at indices 3 to 5. For example, "ABCDEFGHIJKLMNOPQRST" gives
                    // "DEF". Any other length gives the empty string.
                    key.substring(3,6)
                }
            }

            val info = Arguments.createMap()
            // Picks the first device-model entry whose key equals typeCode. With a null or empty
            // code, or no match, config is null and value, copyValue and deviceId are reported as
            // null.
            val config = LocalJsonUtils.getInstance().getDeviceModel(reactContext)?.info?.firstOrNull { it?.key == typeCode }

            info.putString("key", typeCode)
            info.putString("value", config?.value)
            info.putString("copyValue", config?.value)
            info.putString("deviceId", config?.deviceId)

            callback.invoke(0,"成功",info)
        }
    }

    override fun getSafetyAllData(content: String, callback: Callback) {
        // The caller's callback is wrapped in GetSafetyAllDataCallback, so the reply the caller
        // receives passes through that wrapper first.
        SafetyRule4.getSaftyJsonForData(content, GetSafetyAllDataCallback(callback))
    }

    override fun setSafetyAllData(config: ReadableMap, callback: Callback) {
        SafetyRule4.setSafetyAllData(config, callback)
    }

    override fun setIVScanSwitch(enable: Boolean, cycle: Int, callback: Callback) {
        ModbusRequest.writeByMap(
            mapOf(
                Pair("IVCurveScan_Control", enable.toInt()),
                Pair("IVCurveScan_Period", cycle)
            ),
            callback
        )
    }

    override fun setIVScanActive(callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("IVCurveScan_Oneshot", 1)
        ), callback)
    }

    override fun setIVScanActiveAndChannel(channel: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("IVCurveScan_ReadChannel", channel)
        ), callback)
    }

    override fun getIVScanInfoWithPage(page: Int, callback: Callback) {
        RWFile.readIvScan(page, callback)
    }

    override fun getPCUPartOne(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.pcuPartOne, callback)
    }

    override fun getBDUPartOne(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.bduInfo, callback)
    }

    override fun getBMSPartOne(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.bmsInfo, callback)
    }

    override fun getNewBMSPartOne(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.bmsInfo, callback)
    }

    override fun getCoreFunction(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.coreFunction, callback)
    }

    override fun setClearBattery(
        clearBattery: Boolean,
        clearEvent: Boolean,
        clearAll: Boolean,
        callback: Callback
    ) {
        if(clearAll) {
            // When clearAll is set, only 42203 is written with "000" plus clearAll.toInt();
            // clearBattery and clearEvent are ignored.
            ModbusRequest.writeInfo(42203,1,"000${clearAll.toInt()}",ModBusModule4SetClearBattery1(callback))
        } else {
            // The bits, from high to low, are clearEvent, clearBattery and a fixed trailing 0. For
            // example, clearEvent=true with clearBattery=false gives "100", written as one padded
            // word at 60005.
            val byte1 = ParseUtil.binaryStringToHexString("${clearEvent.toInt()}${clearBattery.toInt()}0").zeroPadding(4);
            ModbusRequest.writeInfo(60005,1,byte1,ModBusModule4SetClearBattery2(callback))

        }

    }

    override fun getSafetyCountryAndVersion(callback: Callback) {
        GlobalScope.launch(Dispatchers.IO, block = { getSafetyCountryAndVersion(callback) })
    }

    override fun setSafetyVersionCountry(
        country: Int,
        region: Int,
        version: Int,
        callback: Callback
    ) {
        // Country_Code is sent as a text value joining country and region with a dash. For
        // example, country 3 and region 1 give "3-1".
        ModbusRequest.writeByMap(mapOf(
            Pair("Country_Code","$country-$region"),
            Pair("Safety_Version",version)
        ), callback)
    }
    /**
     * Maps a stored baud index to the value the app shows. getBasicOneConfig reads it in the
     * forward direction and setupRS485ConfigWithAddress in reverse. All eight values are distinct,
     * so the reverse lookup finds at most one index.
     */
    val RS485_baundType:Map<Int,Int> = mapOf(
        0 to 10,
        1 to 11,
        2 to 0,
        3 to 1,
        4 to 2,
        5 to 3,
        6 to 4,
        7 to 5
    )

    override fun setupRS485ConfigWithAddress(
        address: Int,
        baud: Int,
        stopBit: Int,
        parityBit: Int,
        callback: Callback
    ) {
        // Searches for the index whose mapped value equals baud. For example, baud 10 gives [0]
        // and baud 3 gives [5], while a baud not among the values gives an empty list.
        val type = RS485_baundType.toList().filter { it.second == baud }.toMap().keys.map { it }
        // An unmatched baud is written as given. For example, 99 is sent as 99 rather than
        // translated.
        val newBaudType = if(type.isNotEmpty()) type[0] else baud
        // The End32 baud companion is set to 0, and RS485Config_Control is set to 1 in the same
        // map as the new address, baud, stop bit and parity.
        ModbusRequest.writeByMap(
            mapOf(
                Pair( "RS485Config_Address",address),
                Pair("RS485Config_Baud" + end32,0),
                Pair("RS485Config_Baud" ,newBaudType),
                Pair("RS485Config_StopBit",stopBit),
                Pair("RS485Config_ParityBit",parityBit),
                Pair("RS485Config_Control",1)
            ),callback
        )
    }

    override fun getOffGridModel(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.offGridMode, callback)
    }

    override fun setOffGridModel(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array, callback)
    }

    override fun getAllGeneratingCapacity(callback: Callback) {
        // Reads the End32 companion and the plain total together, the same pair that
        // setAllGeneratingCapacity writes.
        ModbusRequest.readByKeyList(arrayListOf(
            "Factory_PV_Generation_Total$end32",
            "Factory_PV_Generation_Total"
        ), callback)
    }

    override fun setAllGeneratingCapacity(total: Int, callback: Callback) {
        // The End32 companion is always written as 0, so only the plain key carries the caller's
        // total.
        ModbusRequest.writeByMap(mapOf(
            Pair("Factory_PV_Generation_Total$end32",0),
            Pair("Factory_PV_Generation_Total",total)
        ), callback)
    }

    override fun setCTCorrect(callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("CT_Auto_Calibrate",1),
        ), callback)
    }

    override fun setOffBalanceSupport(enable: Boolean, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("UnbalancedSupport_Control",enable.toInt()),
        ), callback)
    }

    override fun setPowerRatio(
        generation: Double,
        purchase: Double,
        selling: Double,
        charge: Double,
        discharge: Double,
        callback: Callback
    ) {
        // The five ratios are passed as Double values, unlike the Int values used by most other
        // writes in this class.
        ModbusRequest.writeByMap(mapOf(
            Pair("PV_Generation_Ratio",generation),
            Pair("Energy_Purchase_Ratio",purchase),
            Pair("Energy_Selling_Ratio",selling),
            Pair("Bat_Charge_Ratio",charge),
            Pair("Bat_Discharge_Ratio",discharge),
        ), callback)
    }

    override fun getCTVariable(callback: Callback) {
        ModbusRequest.readByKeyList(arrayListOf("CT_rate"), callback)
    }

    override fun setCTVariable(value: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("CT_rate",value),
        ), callback)
    }

    override fun getHardRefluxConfig(callback: Callback) {
        ModbusRequest.readByKeyList(arrayListOf("Hard_Reflux_Config"),callback)
    }

    override fun setHardRefluxConfig(enable: Boolean, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("Hard_Reflux_Config",enable.toInt()),
        ), callback)
    }

    override fun setItalyAutoTest(value: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("Italy_AutoTest",value),
        ), callback)
    }

    override fun getItalyTestData(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.ItalianTest, callback)
    }

    override fun getInternalInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.internalInfo, callback)
    }

    /**
     * Set by setElectricityBackYear and read by getHistoryElectricity. It holds year, month, day,
     * time choice and type choice in that order, and each new set call replaces the previous
     * values.
     */
    var historyEnergyParams:Array<Int>? = null
    override fun setElectricityBackYear(
        year: Int,
        month: Int,
        day: Int,
        timeChoise: Int,
        typeChoise: Int,
        callback: Callback
    ) {
        // Only stores the parameters and replies with success; nothing is sent to the device until
        // getHistoryElectricity runs.
        historyEnergyParams = arrayOf(year, month, day, timeChoise, typeChoise)
        callback.invoke(0, "成功")
    }

    override fun getHistoryElectricity(callback: Callback) {

        val date: Date = Date()
        val calender: Calendar = Calendar.getInstance() //使用默认时区和语言环境
        calender.setTime(date)
        // If setElectricityBackYear has not run on this instance, the array is null and the reply
        // is error 14. Once set, the array always has five elements.
        if(historyEnergyParams.isNullOrEmpty()) {
            callback.invoke(14,"写入参数数据不正确，请查看写入范围")
        } else {
            // The year is turned into an offset from the current year before reading. For example,
            // a year equal to the current one gives 0, and the year before gives 1.
            val data = historyEnergyParams as Array<Int>;
            RWFile.readHistoryEnergy(
                calender.get(Calendar.YEAR) - data[0],
                data[1],
                data[2],
                data[3],
                data[4],
                callback
            )
        }

    }

    override fun getPLCInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.PLCInfo, callback)
    }

    override fun setPLCTxAnalogPower(value1: Int, value2: Int, callback: Callback) {
        // Both values share one register word at 8477. Each is converted to hex and padded to two
        // characters, with value1 first.
        ModbusRequest.writeInfo(8477,1,"${ParseUtil.decimalToHexString(value1).zeroPadding(2)}${ParseUtil.decimalToHexString(value2).zeroPadding(2)}",ModBusModule4SetPLCTxAnalogPower1(callback))
    }

    override fun setRemoteControlManualTrigger(callback: Callback) {
        ModbusRequest.writeInfo(42200,1,"0001",ModBusModule4SetRemoteControlManualTrigger1(callback))
    }

    override fun setRemoteControlTriggerOperation(handUp: Boolean, callback: Callback) {
        ModbusRequest.writeInfo(42201,1,"000${handUp.toInt()}",ModBusModule4SetRemoteControlTriggerOperation1(callback))
    }

    override fun getConfluenceInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.confluenceInfo, callback)
    }

    override fun getConfluenceInfoTwo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.confluenceInfoTwo, callback)
    }

    override fun getResonanceSensitivity(callback: Callback) {
        ModbusRequest.readByKeyList(arrayListOf(
            "Resonance_Sensitivity"
        ),callback)
    }

    override fun setResonanceSensitivity(num: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("Resonance_Sensitivity",num),
        ),callback)
    }

    override fun getDPWMEnable(callback: Callback) {
        ModbusRequest.readByKeyList(arrayListOf(
            "ControlWord1"
        ),callback)
    }

    override fun setDPWMEnable(enable: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("ControlWord1",enable),
        ),callback)
    }

    override fun setBatteryTypeConfigWithType(type: Int, data: Int, callback: Callback) {
        val key = if(type == 1) {
            "BatConfig_Potocol"
        } else {
            "BatConfig_Cell_Type"
        }
        ModbusRequest.writeByMap(mapOf(
            Pair(key,data),
        ),callback)
    }

    override fun setPCUQueryControlWord(controlId: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("PCU_Inquire",controlId),
        ),callback)
    }

    override fun setBDUQueryControlWord(controlId: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("BDU_Inquire",controlId),
        ),callback)
    }

    override fun setBMSQueryControlWord(
        packId: Int,
        controlId: Int,
        faultId: Int,
        callback: Callback
    ) {
        // Accepts packId and controlId only in 1..15, and faultId only in 1..5. Anything outside
        // these ranges gets error 14 and nothing is written.
        if(packId < 1 || packId >= 16 || controlId < 1 || controlId >= 16 || faultId < 1 || faultId >= 6) {
            callback.invoke(14,"写入参数数据不正确，请查看写入范围")
        } else {
            // Packs faultId, controlId and the two-place packId into one hex string, then turns it
            // back into an integer. For example, fault 2, control 10 and pack 3 give 2, A and 03
            // in hex, so the word is 0x2A03 = 10755.
            val dataStr = ParseUtil.decimalToHexString(faultId) + ParseUtil.decimalToHexString(controlId) + ParseUtil.decimalToHexString(packId).zeroPadding(2)
            ModbusRequest.writeByMap(mapOf(
                Pair("BMS_Inquire",ParseUtil.hexStringToDecimal(dataStr)),
            ),callback)
        }

    }

    override fun getPCUWarningInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.pcuWarning, callback)
    }

    override fun getPCUFaultInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.pcuFault, callback)
    }

    override fun getBDUFaultInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.bduFault, callback)
    }

    override fun getBMSPackFault(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.bmsCellFault, callback)
    }

    override fun getBMSPackInfo(callback: Callback) {
        ModbusRequest.readByJsonFile(reactContext, JsonFile.bmsCellInfo, callback)
    }

    /**
     * This method and the ones below it are public additions that ModBusFunInterface does not
     * declare; none of them has the override modifier.
     */
    fun getDeviceIdentifier(callback: Callback) {
        RWFile.readDeviceCode(callback)
    }

    fun setEmergencyModeLeakageControl(value: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("LeakageCurrentDetection",value),
        ),callback)
    }

    fun getIntelligentLoadBlockData(callback: Callback) {
        // Reads a fixed address range from 42835 to 42849, resolved through the name
        // four_energyParameter. The matching setter writes whatever array the caller supplies.
        ModbusRequest.readByAddress(
            42835,
            42849,
            "four_energyParameter",
            callback
        )
    }

    fun setIntelligentLoadBlockData(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array, callback)
    }

    fun getBatteryConfig(callback: Callback) {
        ModbusRequest.readByAddress(
            42700,
            42789,
            "four_energyParameter",
            callback
        )
    }

    fun setBatteryConfig(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array, callback)
    }

    fun getFactoryData(callback: Callback) {
        ModbusRequest.readByAddress(
            60000,
            60022,
            "four_factory",
            callback
        )
    }

    fun setFactoryData(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array, callback)
    }

    fun getNightMaximumBuyOrSellPowerOfSystem(callback: Callback) {
        ModbusRequest.readByAddress(
            42055,
            42056,
            "four_writeCommands",
            callback
        )
    }

    fun setNightMaximumPowerOfSystemBuyData(
        buyNum: Int,
        sellNum: Int,
        callback: Callback
    ) {
        ModbusRequest.writeByMap(mapOf(
            Pair("Night_Allow_Buy_Grid_UpperLimit",buyNum),
            Pair("Night_Allow_Sell_Grid_UpperLimit",sellNum)
        ),callback)
    }

    fun getNightStartFunctionEnable(callback: Callback) {
        ModbusRequest.readByKeyList(arrayListOf(
            "NightStartEnable"
        ),callback)
    }

    fun setNightStartFunctionEnable(enable: Int, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("NightStartEnable",enable),
        ),callback)
    }

    fun getFactoryCalibrationCoefficientData(callback: Callback) {
        ModbusRequest.readByAddress(
            60023,
            60111,
            "four_factory",
            callback
        )
    }

    fun setFactoryCalibrationCoefficientData(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array, callback)
    }

    fun readRecorderIndex(callback: Callback) {
        RWFile.readRecorderIndex(callback)
    }

    fun readRecorderInfo(indexName: String, num: Int, callback: Callback) {
        RWFile.readRecorderInfo(indexName, num, callback)
    }

    fun getModbusProtocolVersion(callback: Callback) {
        ModbusRequest.readByKeyList(arrayListOf(
            "Modbus_Protocol_Version"
        ),callback)
    }

    fun restorePollingInterface() {
        // ModBusModule4RestorePollingInterface1 is passed to pauseLoop as-is, without being built
        // from a callback, so this call has no reply of its own.
        pauseLoop(ModBusModule4RestorePollingInterface1)
    }

    fun triggerRecorder(callback: Callback) {
        // Writes "0001" at 42202. getRecorderReadResult is a separate call made afterward, and it
        // answers through its own writer via pauseLoop.
        ModbusRequest.writeInfo(42202,1,"0001",ModBusModule4TriggerRecorder1(callback))
    }

    fun getRecorderReadResult(callback: Callback) {
        pauseLoop(GetRecorderReadResultWriter(callback))
    }

    override fun setPVBranch(value: Double, callback: Callback) {
        ModbusRequest.writeByMap(mapOf(
            Pair("pv_branch_current_limit", value),
        ), callback)
    }

    override fun getPVBranch(callback: Callback) {
        ModbusRequest.readByKeyList(arrayListOf("pv_branch_current_limit"), callback)
    }

    fun setGFCICoefficient(array: ReadableArray, callback: Callback) {
        ModbusRequest.writeByReadableArray(array, callback)
    }

    fun getGFCICoefficient(callback: Callback) {
        // Reads the range 30000 to 30001 under the name four_system. Writes go through the generic
        // ReadableArray path, not through a fixed address.
        ModbusRequest.readByAddress(
            30000,
            30001,
            "four_system",
            callback
        )
    }

    override fun test(callback: Callback) {
        return
    }

}
