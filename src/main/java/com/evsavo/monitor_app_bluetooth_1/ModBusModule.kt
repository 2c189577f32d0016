/*
 * Exposes inverter Modbus commands to React Native JavaScript as one native module and sends each
 * call to either the protocol-three object or the protocol-four object. Most @ReactMethod entry
 * points read DeviceInfo.instance.currProtocol through the module getter on every call. They
 * forward their arguments and Callback unchanged to the matching object, so a protocol switch
 * takes effect on the next call without rebuilding anything. Calls that exist for only one
 * protocol go through runProtocolThreeMethod or runProtocolFourMethod instead; each runs a
 * receiver function on that object, or answers 255 when the device is on the other protocol. The
 * two protocol objects are created lazily and kept for the module's lifetime, so any state they
 * hold is shared by every call routed to them.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.content.Context
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3
import com.evsavo.monitor_app_bluetooth_1.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Bridge module registered under the name returned by getName. It keeps no device data of its own
 * beyond the two lazy protocol objects, and it holds reactContext so that they and the Android
 * resource lookup below share one context.
 */
class ModBusModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule() {

    /**
     * Lets the module be built from a plain Android Context by wrapping it in a new
     * ReactApplicationContext; that wrapper is a new instance, so both protocol objects then
     * receive this wrapper as their context.
     */
    constructor(context: Context) : this(ReactApplicationContext(context))

    var success = 0
        private set

    //协议四对象
    private val modeBusModule4: ModBusModule4 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // SYNCHRONIZED lazy means the protocol-four object is constructed once, on first use, even
        // if two bridge calls reach it from different threads at the same moment.
        ModBusModule4(reactContext)
    }

    //协议三对象
    private val modeBusModule3: ModBusModule3 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Built only when a call first needs protocol three, so a session that stays on protocol
        // four never constructs it; once built, it lives as long as this module.
        ModBusModule3(reactContext)
    }

    //获取当前对象
    private val module: ModBusFunInterface
        get() = when (DeviceInfo.instance.currProtocol) {
            // The when has no else branch, which compiles only because Protocol has just the THREE
            // and FOUR cases, and both objects must implement ModBusFunInterface. A new Protocol
            // case would stop this getter compiling until it is mapped. The getter runs on each
            // access, so every forwarder reads currProtocol at call time.
            Protocol.THREE -> modeBusModule3
            Protocol.FOUR -> modeBusModule4
        }

    /**------------------------------------------------------------公共模块----------------------------------------- */


    @ReactMethod
    fun test(callback: Callback) {
        // Forwards to the active protocol object and passes the Callback through untouched, as
        // every module.* forwarder here does, so the code and payload JS receives are decided
        // there. React Native allows each Callback to be invoked only once.
        module.test(callback)
    }


    @ReactMethod
    fun checkIsFirstPowerOn(callback: Callback) {
        module.checkIsFirstPowerOn(callback)
    }

    @ReactMethod
    fun setupFistPowerOnWithChange(change: Boolean, callback: Callback) {
        // change arrives as the Boolean the bridge converted from JS and is forwarded without any
        // default or check.
        module.setupFistPowerOnWithChange(change, callback)
    }

    @ReactMethod
    fun writeSaftyRuleFile(text: String) {
        // Takes no Callback, so this call gives JS no direct reply; the text is handed over as
        // received, with no size or content check at this layer.
        module.writeSaftyRuleFile(text)
    }

    @ReactMethod
    fun readDeviceSafteRules() {
        // Has neither arguments nor a Callback, so this method itself sends nothing back to JS.
        module.readDeviceSafteRules()
    }

    @ReactMethod
    fun getCurrentSystemTime(callback: Callback) {
        module.getCurrentSystemTime(callback)
    }

    @ReactMethod
    fun setupSystemTimeWithYear(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minuter: Int,
        second: Int,
        callback: Callback
    ) {
        // Values are forwarded in year, month, day, hour, minute, second order.
        // autoSetupSystemTime passes a 1-based month here, so JS callers should use the same
        // convention.
        module.setupSystemTimeWithYear(year, month, day, hour, minuter, second, callback)
    }

    @ReactMethod
    fun autoSetupSystemTime(callback: Callback) {
        // Reads the phone's current time in the default time zone and sends it as the device time.
        // For example, 14:05:09 on 3 March reaches setupSystemTimeWithYear as (year, 3, 3, 14, 5,
        // 9).
        var calendar = Calendar.getInstance()
        var date = Date()
        calendar.time = date
        var year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so March reads as 2 and the +1 turns it into 3; YEAR,
        // DAY_OF_MONTH and HOUR_OF_DAY (0 to 23) need no adjustment.
        var month = calendar.get(Calendar.MONTH) + 1
        var day = calendar.get(Calendar.DAY_OF_MONTH)
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minuter = calendar.get(Calendar.MINUTE)
        var second = calendar.get(Calendar.SECOND)
        // Goes through this class's own setupSystemTimeWithYear, so the protocol is picked at the
        // moment of sending and the same Callback receives the reply.
        setupSystemTimeWithYear(year, month, day, hour, minuter, second, callback)
    }

    @ReactMethod
    fun setParallelMasterSlave(choise: Int, callback: Callback) {
        // Integer codes such as choise, address and those in later methods are sent exactly as
        // received; any range checking belongs to the protocol object, not this layer.
        module.setParallelMasterSlave(choise, callback)
    }

    @ReactMethod
    fun setParallelAddress(address: Int, callback: Callback) {
        module.setParallelAddress(address, callback)
    }

    @ReactMethod
    fun getPowerOnConfig(callback: Callback) {
        module.getPowerOnConfig(callback)
    }

    @ReactMethod
    fun setPowerOnConfig(array: ReadableArray, callback: Callback) {
        // The ReadableArray is handed over unparsed. Element order, count and types are
        // interpreted by the protocol object, so this layer cannot reject a short or mis-typed
        // array; the same holds for every array-taking setter below.
        module.setPowerOnConfig(array, callback)
    }

    @ReactMethod
    fun getVoltageProtectConfig(callback: Callback) {
        module.getVoltageProtectConfig(callback)
    }

    @ReactMethod
    fun setVoltageProtectConfig(array: ReadableArray, callback: Callback) {
        module.setVoltageProtectConfig(array, callback)
    }

    @ReactMethod
    fun getFrequencyProtectConfig(callback: Callback) {
        module.getFrequencyProtectConfig(callback)
    }

    @ReactMethod
    fun setFrequencyProtectConfig(array: ReadableArray, callback: Callback) {
        module.setFrequencyProtectConfig(array, callback)
    }

    @ReactMethod
    fun getOvervoltageAndUnderload(callback: Callback) {
        module.getOvervoltageAndUnderload(callback)
    }

    @ReactMethod
    fun setOvervoltageAndUnderload(array: ReadableArray, callback: Callback) {
        module.setOvervoltageAndUnderload(array, callback)
    }

    @ReactMethod
    fun getOverFrequencyReduction(callback: Callback) {
        module.getOverFrequencyReduction(callback)
    }

    @ReactMethod
    fun setOverFrequencyReduction(array: ReadableArray, callback: Callback) {
        module.setOverFrequencyReduction(array, callback)
    }

    @ReactMethod
    fun getLVRTConfig(callback: Callback) {
        module.getLVRTConfig(callback)
    }

    @ReactMethod
    fun setLVRTConfig(array: ReadableArray, callback: Callback) {
        module.setLVRTConfig(array, callback)
    }

    @ReactMethod
    fun getReactivePowerConfig(callback: Callback) {
        module.getReactivePowerConfig(callback)
    }

    @ReactMethod
    fun setReactivePowerConfig(array: ReadableArray, callback: Callback) {
        module.setReactivePowerConfig(array, callback)
    }

    @ReactMethod
    fun getDCIProtectConfig(callback: Callback) {
        module.getDCIProtectConfig(callback)
    }

    @ReactMethod
    fun setDCIProtectConfig(array: ReadableArray, callback: Callback) {
        module.setDCIProtectConfig(array, callback)
    }

    @ReactMethod
    fun getIsLandAndGFCIWithISOConfig(callback: Callback) {
        module.getIsLandAndGFCIWithISOConfig(callback)
    }

    @ReactMethod
    fun setIsLandIsOK(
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
        // The eight values are forwarded strictly by position: five switches, then three numeric
        // limits. Swapping two Boolean or two Int arguments here would still compile and send the
        // wrong setting.
        module.setIsLandIsOK(
            isLand,
            singIsLand,
            gfciIsOK,
            insulationIsOK,
            groundingIsOK,
            insulationProtectionValue,
            isoLeakageCurrentLimit,
            gfciLimit,
            callback
        )
    }

    @ReactMethod
    fun getBasicOneConfig(callback: Callback) {
        module.getBasicOneConfig(callback)
    }

    @ReactMethod
    fun getBasicTwoConfig(callback: Callback) {
        module.getBasicTwoConfig(callback)
    }

    @ReactMethod
    fun setBasicTwoConfig(array: ReadableArray, callback: Callback) {
        module.setBasicTwoConfig(array, callback)
    }

    @ReactMethod
    fun setBatteryCommuicationProtocal(choise: Int, callback: Callback) {
        module.setBatteryCommuicationProtocal(choise, callback)
    }

    @ReactMethod
    fun getAllChannel(callback: Callback) {
        // Reads every channel in one call; setupChanelWithChanelData below writes them back from
        // an array whose layout the protocol object defines.
        module.getAllChannel(callback)
    }

    @ReactMethod
    fun setupChanelWithChanelData(array: ReadableArray, callback: Callback) {
        module.setupChanelWithChanelData(array, callback)
    }

    @ReactMethod
    fun getParallelControl(callback: Callback) {
        module.getParallelControl(callback)
    }

    @ReactMethod
    fun setParallelControl(parallel: Int, slave: Int, address: Int, callback: Callback) {
        // parallel, slave and address go as three separate Ints in that order, unlike
        // setParallelMasterSlave and setParallelAddress above, which send one value each.
        module.setParallelControl(parallel, slave, address, callback)
    }

    @ReactMethod
    fun getLogicalInterfaceStatus(callback: Callback) {
        module.getLogicalInterfaceStatus(callback)
    }

    @ReactMethod
    fun setLogicalInterfaceStatus(status: Boolean, callback: Callback) {
        module.setLogicalInterfaceStatus(status, callback)
    }

    @ReactMethod
    fun getAddressMaskWithType(type: Int, callback: Callback) {
        module.getAddressMaskWithType(type, callback)
    }

    fun getMaskWithIndex(
        startAddress: String,
        index: Int,
        callback: Callback,
        result: (Int, String, Int) -> Unit
    ) {
        module.getMaskWithIndex(startAddress, index, callback, result)
    }

    @ReactMethod
    fun getRemoteContolPartOne(callback: Callback) {
        module.getRemoteContolPartOne(callback)
    }

    @ReactMethod
    fun getRemoteContolPartTwo(callback: Callback) {
        module.getRemoteContolPartTwo(callback)
    }

    @ReactMethod
    fun setRemoteControlPartTwo(array: ReadableArray, callback: Callback) {
        module.setRemoteControlPartTwo(array, callback)
    }

    @ReactMethod
    fun setupInverterLanguage(language: Int, callback: Callback) {
        module.setupInverterLanguage(language, callback)
    }

    @ReactMethod
    fun getPCCSampleModel(callback: Callback) {
        module.getPCCSampleModel(callback)
    }

    @ReactMethod
    fun setPCCSampleModelWithPcc(pcc: Int, callback: Callback) {
        module.setPCCSampleModelWithPcc(pcc, callback)
    }

    @ReactMethod
    fun setBatteryActivationState(state: Boolean, callback: Callback) {
        // state goes as a Boolean. setBatteryActivationStateTwoRegister below is a separate
        // interface method, and the protocol object decides what each one writes.
        module.setBatteryActivationState(state, callback)
    }

    @ReactMethod
    fun setForcedBatteryActivation(callback: Callback) {
        module.setForcedBatteryActivation(callback)
    }

    @ReactMethod
    fun setBatteryActivationStateTwoRegister(state: Boolean, callback: Callback) {
        module.setBatteryActivationStateTwoRegister(state, callback)
    }

    @ReactMethod
    fun setBackflowPreventionControl(control: Boolean, power: Int, callback: Callback) {
        // The on/off flag and the power value travel together in one call, so a caller cannot
        // change the power without also restating control.
        module.setBackflowPreventionControl(control, power, callback)
    }

    @ReactMethod
    fun getPVInput(callback: Callback) {
        module.getPVInput(callback)
    }

    @ReactMethod
    fun getBatteryOne(callback: Callback) {
        module.getBatteryOne(callback)
    }

    @ReactMethod
    fun getBatteryTwo(callback: Callback) {
        module.getBatteryTwo(callback)
    }

    @ReactMethod
    fun getGridConnectedOutput(callback: Callback) {
        module.getGridConnectedOutput(callback)
    }

    @ReactMethod
    fun getOffGridOutput(callback: Callback) {
        module.getOffGridOutput(callback)
    }

    @ReactMethod
    fun getRealtimeList(callback: Callback) {
        module.getRealtimeList(callback)
    }

    @ReactMethod
    fun getSystemInfoOneFilter(callback: Callback) {
        module.getSystemInfoOneFilter(callback)
    }

    @ReactMethod
    fun getSystemInfoTwoFilter(callback: Callback) {
        module.getSystemInfoTwoFilter(callback)
    }

    @ReactMethod
    fun getHistroyTimeWithPage(page: Int, callback: Callback) {
        // page is passed through without a bounds check at this layer.
        module.getHistroyTimeWithPage(page, callback)
    }

    @ReactMethod
    fun getElectricQuantity(callback: Callback) {
        module.getElectricQuantity(callback)
    }

    @ReactMethod
    fun setTimeInflationWithNo(num: Int, callback: Callback) {
        module.setTimeInflationWithNo(num, callback)
    }

    @ReactMethod
    fun getTimeingInflation(callback: Callback) {
        module.getTimeingInflation(callback)
    }

    @ReactMethod
    fun setTimeingInflation(array: ReadableArray, callback: Callback) {
        module.setTimeingInflation(array, callback)
    }

    @ReactMethod
    fun setTimingSharingElectricityNo(num: Int, callback: Callback) {
        module.setTimingSharingElectricityNo(num, callback)
    }

    @ReactMethod
    fun getTimingSharingElectricity(callback: Callback) {
        module.getTimingSharingElectricity(callback)
    }

    @ReactMethod
    fun setTimingSharingElectricity(array: ReadableArray, callback: Callback) {
        module.setTimingSharingElectricity(array, callback)
    }

    @ReactMethod
    fun getPVTotalPower(callback: Callback) {
        module.getPVTotalPower(callback)
    }

    @ReactMethod
    fun setBatterySerinNum(num: Int, callback: Callback) {
        module.setBatterySerinNum(num, callback)
    }

    @ReactMethod
    fun setRemoteOnOffControl(on: Boolean, callback: Callback) {
        module.setRemoteOnOffControl(on, callback)
    }

    @ReactMethod
    fun setEnergyStorageModeControl(mode: Int, callback: Callback) {
        module.setEnergyStorageModeControl(mode, callback)
    }

    @ReactMethod
    fun setPassiveStandbyMode(callback: Callback) {
        module.setPassiveStandbyMode(callback)
    }

    @ReactMethod
    fun setPassiveChargingMode(charging: Int, callback: Callback) {
        module.setPassiveChargingMode(charging, callback)
    }

    @ReactMethod
    fun setPassiveDischargeMode(charging: Int, callback: Callback) {
        module.setPassiveDischargeMode(charging, callback)
    }

    @ReactMethod
    fun setPassiveAutoModeWithDirect(
        direct: Int,
        forwardPower: Int,
        isCharging: Int,
        minPower: Int,
        maxPower: Int,
        callback: Callback
    ) {
        // Five Ints forwarded by position: direct, forwardPower, isCharging, minPower, maxPower.
        // Reordering them would compile and still send the wrong fields.
        module.setPassiveAutoModeWithDirect(direct, forwardPower, isCharging, minPower, maxPower, callback)
    }

    @ReactMethod
    fun setEPSModel(model: Int, waitTime: Int, callback: Callback) {
        // model and waitTime are set in one call, so changing one means resending the other.
        module.setEPSModel(model, waitTime, callback)
    }

    @ReactMethod
    fun setupCurrentPVInputMode(model: Int, callback: Callback) {
        module.setupCurrentPVInputMode(model, callback)
    }

    @ReactMethod
    fun getStatusBarHeight(callback: Callback) {
        // Looks up Android's own status_bar_height dimension in the android package rather than
        // asking the device, so it needs no protocol and no connection.
        val resourceId = reactContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the name is not found; then the Callback is never invoked,
        // so a JS caller waiting on it gets no reply.
        if (resourceId > 0) {
            // getDimensionPixelSize converts the resource to whole pixels for this screen's
            // density; for example, 24dp at density 3.0 gives 72.
            val statusBarHeight = reactContext.resources.getDimensionPixelSize(resourceId)
            // Replies with code 0, a message saying the status bar height was read, and the height
            // in pixels.
            callback.invoke(0, "获取状态栏高度成功", statusBarHeight)
        }
    }

    @ReactMethod
    fun setChannelSelfInspection(callback: Callback) {
        module.setChannelSelfInspection(callback)
    }

    @ReactMethod
    fun setRemoveAlarm(callback: Callback) {
        module.setRemoveAlarm(callback)
    }

    @ReactMethod
    fun setArcDetection(choise: Boolean, callback: Callback) {
        module.setArcDetection(choise, callback)
    }

    @ReactMethod
    fun getBasicThreeConfig(callback: Callback) {
        module.getBasicThreeConfig(callback)
    }

    @ReactMethod
    fun setBasicThreeConfig(array: ReadableArray, callback: Callback) {
        module.setBasicThreeConfig(array, callback)
    }

    @ReactMethod
    fun getPowerControl(type: Int, callback: Callback) {
        module.getPowerControl(type, callback)
    }

    @ReactMethod
    fun setPowerControl(array: ReadableArray, callback: Callback) {
        module.setPowerControl(array, callback)
    }

    @ReactMethod
    fun getPidInfo(callback: Callback) {
        module.getPidInfo(callback)
    }

    @ReactMethod
    fun setPidInfo(array: ReadableArray, callback: Callback) {
        module.setPidInfo(array, callback)
    }

    @ReactMethod
    fun setPidSwitch(enable: Boolean, callback: Callback) {
        module.setPidSwitch(enable, callback)
    }

    @ReactMethod
    fun getPullArcInfo(callback: Callback) {
        module.getPullArcInfo(callback)
    }

    @ReactMethod
    fun setArcAlarmNum(num: Int, callback: Callback) {
        module.setArcAlarmNum(num, callback)
    }

    @ReactMethod
    fun getAddressArcInfo(callback: Callback) {
        module.getAddressArcInfo(callback)
    }

    @ReactMethod
    fun getEquipmentModel(callback: Callback) {
        module.getEquipmentModel(callback)
    }

    @ReactMethod
    fun getSafetyAllData(content: String, callback: Callback) {
        module.getSafetyAllData(content, callback)
    }

    @ReactMethod
    fun setSafetyAllData(config: ReadableMap, callback: Callback) {
        module.setSafetyAllData(config, callback)
    }

    @ReactMethod
    fun setIVScanSwitch(enable: Boolean, cycle: Int, callback: Callback) {
        // The enable flag and the scan cycle travel together, so disabling still requires some
        // cycle value.
        module.setIVScanSwitch(enable, cycle, callback)
    }

    @ReactMethod
    fun setIVScanActive(callback: Callback) {
        module.setIVScanActive(callback)
    }

    @ReactMethod
    fun setIVScanActiveAndChannel(channel: Int, callback: Callback) {
        module.setIVScanActiveAndChannel(channel, callback)
    }

    @ReactMethod
    fun getIVScanInfoWithPage(page: Int, callback: Callback) {
        module.getIVScanInfoWithPage(page, callback)
    }

    @ReactMethod
    fun getPCUPartOne(callback: Callback) {
        module.getPCUPartOne(callback)
    }

    @ReactMethod
    fun getBDUPartOne(callback: Callback) {
        module.getBDUPartOne(callback)
    }

    @ReactMethod
    fun getBMSPartOne(callback: Callback) {
        module.getBMSPartOne(callback)
    }

    @ReactMethod
    fun getNewBMSPartOne(callback: Callback) {
        module.getNewBMSPartOne(callback)
    }

    @ReactMethod
    fun getCoreFunction(callback: Callback) {
        module.getCoreFunction(callback)
    }

    @ReactMethod
    fun setClearBattery(
        clearBattery: Boolean,
        clearEvent: Boolean,
        clearAll: Boolean,
        callback: Callback
    ) {
        // Three independent flags, forwarded by position; the protocol object decides how they
        // combine when more than one is true.
        module.setClearBattery(clearBattery, clearEvent, clearAll, callback)
    }

    @ReactMethod
    fun getSafetyCountryAndVersion(callback: Callback) {
        module.getSafetyCountryAndVersion(callback)
    }

    @ReactMethod
    fun setSafetyVersionCountry(country: Int, region: Int, version: Int, callback: Callback) {
        // country, region and version are sent together, so this call cannot change one of them
        // alone.
        module.setSafetyVersionCountry(country, region, version, callback)
    }

    @ReactMethod
    fun setupRS485ConfigWithAddress(
        address: Int,
        baud: Int,
        stopBit: Int,
        parityBit: Int,
        callback: Callback
    ) {
        // Address, baud, stop bit and parity are forwarded in that order with no validation at
        // this layer.
        module.setupRS485ConfigWithAddress(address, baud, stopBit, parityBit, callback)
    }

    @ReactMethod
    fun getOffGridModel(callback: Callback) {
        module.getOffGridModel(callback)
    }

    @ReactMethod
    fun setOffGridModel(array: ReadableArray, callback: Callback) {
        module.setOffGridModel(array, callback)
    }

    @ReactMethod
    fun getAllGeneratingCapacity(callback: Callback) {
        module.getAllGeneratingCapacity(callback)
    }

    @ReactMethod
    fun setAllGeneratingCapacity(total: Int, callback: Callback) {
        module.setAllGeneratingCapacity(total, callback)
    }

    @ReactMethod
    fun setCTCorrect(callback: Callback) {
        module.setCTCorrect(callback)
    }

    @ReactMethod
    fun setOffBalanceSupport(enable: Boolean, callback: Callback) {
        module.setOffBalanceSupport(enable, callback)
    }

    @ReactMethod
    fun setPowerRatio(
        generation: Double,
        purchase: Double,
        selling: Double,
        charge: Double,
        discharge: Double,
        callback: Callback
    ) {
        // All five ratios cross the bridge as Double; any scaling to register integers is left to
        // the protocol object.
        module.setPowerRatio(generation, purchase, selling, charge, discharge, callback)
    }

    @ReactMethod
    fun getCTVariable(callback: Callback) {
        module.getCTVariable(callback)
    }

    @ReactMethod
    fun setCTVariable(value: Int, callback: Callback) {
        module.setCTVariable(value, callback)
    }

    @ReactMethod
    fun getHardRefluxConfig(callback: Callback) {
        module.getHardRefluxConfig(callback)
    }

    @ReactMethod
    fun setHardRefluxConfig(enable: Boolean, callback: Callback) {
        module.setHardRefluxConfig(enable, callback)
    }

    @ReactMethod
    fun setItalyAutoTest(value: Int, callback: Callback) {
        module.setItalyAutoTest(value, callback)
    }

    @ReactMethod
    fun getItalyTestData(callback: Callback) {
        module.getItalyTestData(callback)
    }

    @ReactMethod
    fun getInternalInfo(callback: Callback) {
        module.getInternalInfo(callback)
    }

    @ReactMethod
    fun setElectricityBackYear(
        year: Int,
        month: Int,
        day: Int,
        timeChoise: Int,
        typeChoise: Int,
        callback: Callback
    ) {
        // Date parts come first, then two choice codes, all forwarded by position.
        module.setElectricityBackYear(year, month, day, timeChoise, typeChoise, callback)
    }

    @ReactMethod
    fun getHistoryElectricity(callback: Callback) {
        module.getHistoryElectricity(callback)
    }

    @ReactMethod
    fun getPLCInfo(callback: Callback) {
        module.getPLCInfo(callback)
    }

    @ReactMethod
    fun setPLCTxAnalogPower(value1: Int, value2: Int, callback: Callback) {
        // Two raw Ints sent in one call; value1 and value2 keep their order.
        module.setPLCTxAnalogPower(value1, value2, callback)
    }

    /**
     * 异步操作
     */
    @ReactMethod
    fun base64ToZipWithFileStr(fileStr: String, filePath: String, callback: Callback) {
        // The coroutine runs in GlobalScope, which this module never cancels, so this method
        // returns to the bridge at once and the job continues on its own. Its outcome reaches JS
        // only through callback.
        GlobalScope.launch {
            // base64ToZipWithFileStr here is an extension on String, not a recursive call to this
            // method; the Callback is passed in so the result is reported from inside the
            // coroutine.
            fileStr.base64ToZipWithFileStr(filePath, callback)
        }
    }

    @ReactMethod
    fun saveLatestDeviceModel(jsonStr: String?, callback: Callback) {
        // jsonStr may be null and is passed on as null; reactContext is already a Context, so the
        // cast only states the expected parameter type.
        LocalJsonUtils.instance.saveLatestDeviceModel(reactContext as Context, jsonStr)
        // Replies 0 with a message meaning success straight after the save returns, without
        // checking any result from it; if the save throws, this line is skipped and JS gets no
        // reply.
        callback(0, "成功")
    }

    @ReactMethod
    fun getUpdateProgress(callback: Callback) {
        // Protocol-three-only. GetUpdateProgressAction yields a function with ModBusModule3 as
        // receiver, and runProtocolThreeMethod runs it only when currProtocol is THREE; otherwise
        // this Callback gets 255.
        runProtocolThreeMethod(callback, GetUpdateProgressAction(callback))
    }

    @ReactMethod
    fun getRemoteDebuggerControlsWord(callback: Callback) {
        runProtocolThreeMethod(callback, GetRemoteDebuggerControlsWordAction(callback))
    }

    @ReactMethod
    fun setRemoteDebuggerControlsWord(array: ReadableArray, callback: Callback) {
        runProtocolThreeMethod(callback, SetRemoteDebuggerControlsWordLambda(array, callback))
    }

    @ReactMethod
    fun setFaultRecordWithType(type: Int, num: Int, page: Int, callback: Callback) {
        runProtocolThreeMethod(callback, SetFaultRecordWithTypeLambda(type, num, page, callback))
    }

    @ReactMethod
    fun setRemoteControlManualTrigger(callback: Callback) {
        // Unlike its neighbours, this goes through module, so it runs on either protocol instead
        // of being limited to protocol three.
        module.setRemoteControlManualTrigger(callback)
    }

    @ReactMethod
    fun setRemoteControlTriggerOperation(handUp: Boolean, callback: Callback) {
        module.setRemoteControlTriggerOperation(handUp, callback)
    }

    @ReactMethod
    fun getFaultRecordData(callback: Callback) {
        runProtocolThreeMethod(callback, GetFaultRecordDataAction(callback))
    }

    @ReactMethod
    fun getDeviceIdentifier(callback: Callback) {
        // Protocol-four-only; on protocol three the Callback receives 255 and no request is made.
        runProtocolFourMethod(callback, GetDeviceIdentifierAction(callback))
    }

    //----------------------------------------协议四--------------------------------------------------------
    //往当前协议写命令
    private fun runProtocolFourMethod(
        callback: Callback? = null,
        function: ModBusModule4.() -> Unit
    ) {
        // The protocol is checked when this runs, not when function was built, so a function
        // created by the caller is dropped if the device is on protocol three. Reading
        // modeBusModule4 only inside this branch keeps the lazy object from being built while on
        // protocol three.
        if (DeviceInfo.instance.currProtocol == Protocol.FOUR) {
            // function has ModBusModule4 as receiver, so invoking it with the object runs its body
            // as if it were a member of that object.
            function.invoke(modeBusModule4)
        } else {
            // 255 with a message meaning unknown error is the only reply for a protocol mismatch.
            // Callers that pass only function leave callback null, so for them a mismatch reaches
            // JS as no reply at all.
            callback?.invoke(255, "未知错误")
        }
    }

    //协议三
    //往当前协议写命令
    private fun runProtocolThreeMethod(
        callback: Callback? = null,
        function: ModBusModule3.() -> Unit
    ) {
        // Same rule as runProtocolFourMethod with the roles swapped: only protocol THREE runs
        // function, and only then is modeBusModule3 created.
        if (DeviceInfo.instance.currProtocol == Protocol.THREE) {
            function.invoke(modeBusModule3)
        } else {
            callback?.invoke(255, "未知错误")
        }
    }


    //设置电池类型配置
    @ReactMethod
    fun setBatteryTypeConfigWithType(type: Int, data: Int, callback: Callback) {
        // Goes through module, so both protocols accept it; type and data are forwarded in that
        // order.
        module.setBatteryTypeConfigWithType(type, data, callback)
    }

    @ReactMethod
    fun getConfluenceInfo(callback: Callback) {
        module.getConfluenceInfo(callback)
    }

    @ReactMethod
    fun getConfluenceInfoTwo(callback: Callback) {
        module.getConfluenceInfoTwo(callback)
    }


    //紧急模式泄漏量
    @ReactMethod
    fun setEmergencyModeLeakageControl(value: Int, callback: Callback) {
        // Protocol-four-only; value is forwarded inside the receiver function, not checked here.
        runProtocolFourMethod(callback, SetEmergencyModeLeakageControlAction(value, callback))
    }

    @ReactMethod
    fun getPeakClippingMode(callback: Callback) {
        module.getPeakClippingMode(callback)
    }

    @ReactMethod
    fun setPeakClippingMode(array: ReadableArray, callback: Callback) {
        // Reads and writes of peak clipping both go through module, so they work on either
        // protocol, unlike the battery-pack calls that follow.
        module.setPeakClippingMode(array, callback)
    }

    //获取电池包配置信息
    @ReactMethod
    fun getBatteryConfig(callback: Callback) {
        runProtocolFourMethod(callback, GetBatteryConfigAction(callback))
    }

    //配置电池包信息
    @ReactMethod
    fun setBatteryConfig(array: ReadableArray, callback: Callback) {
        runProtocolFourMethod(callback, SetBatteryConfigAction(array, callback))
    }

    //获取智能负载配置信息
    @ReactMethod
    fun getIntelligentLoadBlockData(callback: Callback) {
        runProtocolFourMethod(callback, GetIntelligentLoadBlockDataAction(callback))
    }

    //设置智能负载配置信息
    @ReactMethod
    fun setIntelligentLoadBlockData(array: ReadableArray, callback: Callback) {
        runProtocolFourMethod(callback, SetIntelligentLoadBlockDataLambda(array, callback))
    }

    //获取工厂数据信息
    @ReactMethod
    fun getFactoryData(callback: Callback) {
        runProtocolFourMethod(callback, GetFactoryDataAction(callback))
    }

    //设置工厂数据信息
    @ReactMethod
    fun setFactoryData(array: ReadableArray, callback: Callback) {
        runProtocolFourMethod(callback, SetFactoryDataLambda(array, callback))
    }

    @ReactMethod
    fun getResonanceSensitivity(callback: Callback) {
        module.getResonanceSensitivity(callback)
    }

    @ReactMethod
    fun setResonanceSensitivity(num: Int, callback: Callback) {
        module.setResonanceSensitivity(num, callback)
    }

    //获取夜间系统最大购售电功率
    @ReactMethod
    fun getNightMaximumBuyOrSellPowerOfSystem(callback: Callback) {
        runProtocolFourMethod(callback, GetNightMaximumBuyOrSellPowerOfSystemAction(callback))
    }

    //设置夜间系统最大购电
    @ReactMethod
    fun setNightMaximumPowerOfSystemBuyData(buyNum: Int, sellNum: Int, callback: Callback) {
        // Buy and sell limits are set together, buy first; on protocol three the Callback gets
        // 255.
        runProtocolFourMethod(callback, SetNightMaximumPowerOfSystemBuyDataLambda(buyNum, sellNum, callback))
    }

    //获取夜间起点是否开启
    @ReactMethod
    fun getNightStartFunctionEnable(callback: Callback) {
        runProtocolFourMethod(callback, GetNightStartFunctionEnableAction(callback))
    }

    //设置夜间起点是否开启
    @ReactMethod
    fun setNightStartFunctionEnable(enable: Int, callback: Callback) {
        // enable is an Int, not a Boolean, and is forwarded as is.
        runProtocolFourMethod(callback, SetNightStartFunctionEnableLambda(enable, callback))
    }

    //获取dpwm 是否启用
    @ReactMethod
    fun getDpwmData(callback: Callback) {
        // JavaScript calls this getDpwmData, while the protocol interface names it getDPWMEnable;
        // search for both names when tracing it.
        module.getDPWMEnable(callback)
    }

    //设置dpwm 是否启用
    @ReactMethod
    fun setDpwmData(enable: Int, callback: Callback) {
        // enable is an Int and goes to setDPWMEnable unchanged.
        module.setDPWMEnable(enable, callback)
    }

    //获取工厂校准系数
    @ReactMethod
    fun getFactoryCalibrationCoefficientData(callback: Callback) {
        runProtocolFourMethod(callback, GetFactoryCalibrationCoefficientDataAction(callback))
    }

    //设置工厂校准系数
    @ReactMethod
    fun setFactoryCalibrationCoefficientData(array: ReadableArray, callback: Callback) {
        // The calibration array is handed to the protocol-four function unparsed, like the other
        // array setters.
        runProtocolFourMethod(callback, SetFactoryCalibrationCoefficientDataAction(array, callback))
    }

    //获取故障文件名列表
    @ReactMethod
    fun getFaultRecordIndexName(callback: Callback) {
        runProtocolFourMethod(callback, GetFaultRecordIndexNameAction(callback))
    }

    //获取故障文件里面的内容
    @ReactMethod
    fun getFaultRecordContentWithIndexName(indexName: String, num: Int, callback: Callback) {
        // indexName would typically come from getFaultRecordIndexName above; the string and num
        // are passed through without checks.
        runProtocolFourMethod(callback, GetFaultRecordContentWithIndexNameAction(indexName, num, callback))
    }

    //----------------------PCU BDU BMS---------------------------
    //配置PCU查询控制字
    @ReactMethod
    fun setPCUQueryControlWord(controlId: Int, callback: Callback) {
        // The PCU, BDU and BMS calls in this section go through module, so both protocol objects
        // must supply them through ModBusFunInterface.
        module.setPCUQueryControlWord(controlId, callback)
    }

    //配置BDU查询控制字
    @ReactMethod
    fun setBDUQueryControlWord(controlId: Int, callback: Callback) {
        module.setBDUQueryControlWord(controlId, callback)
    }

    //配置BMS查询控制字
    @ReactMethod
    fun setBMSQueryControlWord(packId: Int, controlId: Int, faultId: Int, callback: Callback) {
        // Three Ints forwarded by position: pack, control and fault ids.
        module.setBMSQueryControlWord(packId, controlId, faultId, callback)
    }

    //获取PCU告警信息
    @ReactMethod
    fun getPCUWarningInfo(callback: Callback) {
        module.getPCUWarningInfo(callback)
    }

    //获取PCU故障信息
    @ReactMethod
    fun getPCUFaultInfo(callback: Callback) {
        module.getPCUFaultInfo(callback)
    }

    //获取BDU故障信息
    @ReactMethod
    fun getBDUFaultInfo(callback: Callback) {
        module.getBDUFaultInfo(callback)
    }

    //获取电池包信息
    @ReactMethod
    fun getBMSPackInfo(callback: Callback) {
        module.getBMSPackInfo(callback)
    }

    //获取电池包故障
    @ReactMethod
    fun getBMSPackFault(callback: Callback) {
        module.getBMSPackFault(callback)
    }


    @ReactMethod
    fun getPVBranch(callback: Callback) {
        module.getPVBranch(callback)
    }

    @ReactMethod
    fun setPVBranch(limit: Double, callback: Callback) {
        // limit stays a Double across the bridge; conversion, if any, happens in the protocol
        // object.
        module.setPVBranch(limit, callback)
    }

    //--------------------------协议三mcu------------------------

    //查询升级结果
    @ReactMethod
    fun getUpgradeResult(callback: Callback) {
        // Protocol-three-only; on protocol four the Callback gets 255.
        runProtocolThreeMethod(callback, GetUpgradeResultAction(callback))
    }

    //升级结果目标设置
    @ReactMethod
    fun setUpgradeResultTarget(type: Int, callback: Callback) {
        runProtocolThreeMethod(callback, SetUpgradeResultTargetLambda(type, callback))
    }


    /**
     * 获取总表信息
     */
    @ReactMethod
    fun getAllElectricQuantity(callback: Callback){
        // Passes only function, so callback stays null inside runProtocolThreeMethod, and on
        // protocol four this call ends without any reply to JS. The same holds for every
        // runProtocolThreeMethod and runProtocolFourMethod call below that names only function.
        runProtocolThreeMethod(function = GetAllElectricQuantityAction(callback))
    }

    /**
     * 获取EMS工作模式配置
     */
    @ReactMethod
    fun getEmsConfigInfo(index:Int,callback: Callback){
        // index selects which EMS mode's configuration is read and is forwarded unchecked;
        // setEmsConfigInfo below takes the same index plus the array.
        runProtocolThreeMethod(function = GetEmsConfigInfoAction(index,callback))
    }

    /**
     * 设置EMS工作模式配置
     */
    @ReactMethod
    fun setEmsConfigInfo(index:Int,array:ReadableArray,callback: Callback){
        runProtocolThreeMethod(function = SetEmsConfigInfoAction(index,array,callback))
    }


    /**
     * 获取EMS分时控制策略
     */
    @ReactMethod
    fun getEmsPeriodControl(callback: Callback){
        runProtocolThreeMethod(function = GetEmsPeriodControlAction(callback))
    }

    /**
     * 设置EMS分时控制策略
     */
    @ReactMethod
    fun setEmsPeriodControl(array: ReadableArray,callback: Callback){
        runProtocolThreeMethod(function = SetEmsPeriodControlAction(array,callback))
    }

    /**
     * 获取Dcdc系统信息
     */
    @ReactMethod
    fun getDcdcSystemInfo(callback: Callback){
        runProtocolThreeMethod(function = GetDcdcSystemInfoAction(callback))
    }

    /**
     * 获取Dcdc实时数据
     */
    @ReactMethod
    fun getDcdcRealTimeData(callback: Callback){
        runProtocolThreeMethod(function = GetDcdcRealTimeDataAction(callback))
    }



    /**
     * 获取Dcdc基础设置数据
     */
    @ReactMethod
    fun getDcdcBasicSetupData(callback: Callback){
        runProtocolThreeMethod(function = GetDcdcBasicSetupDataAction(callback))
    }


    /**
     * 设置Dcdc系统时间
     */
    @ReactMethod
    fun setDcdcSystemTime(year:Int,month:Int,day:Int,hour:Int,minuter:Int,second:Int,callback: Callback){
        // Protocol-three-only counterpart of setupSystemTimeWithYear, taking values in the same
        // order; a caller building them from Calendar must add 1 to the month as
        // autoSetupSystemTime does.
        runProtocolThreeMethod(function = SetDcdcSystemTimeAction(year,month,day,hour,minuter,second,callback))
    }


    /**
     * 设置Dcdc 485配置
     */
    @ReactMethod
    fun setDcdc485Config(address:Int,baud:Int,stopBit:Int,checkbit:Int,callback: Callback){
        // Same field order as setupRS485ConfigWithAddress, but sent only on protocol three.
        runProtocolThreeMethod(function = SetDcdc485ConfigAction(address,baud,stopBit,checkbit,callback))
    }

    /**
     * 恢复Dcdc出厂设置
     */
    @ReactMethod
    fun setDcdcFactoryReset(clearEvent:Boolean,clearAll:Boolean,callback: Callback){
        // Two flags forwarded by position; on protocol four nothing happens and nothing is
        // replied.
        runProtocolThreeMethod(function = SetDcdcFactoryResetAction(clearEvent,clearAll,callback))
    }


    /**
     * 获取Dcdc控制参数
     */
    @ReactMethod
    fun getDcdcControlParams(callback: Callback){
        runProtocolThreeMethod(function = GetDcdcControlParamsAction(callback))
    }

    /**
     * 设置Dcdc数量
     */
    @ReactMethod
    fun setDcdcNum(num: Int,callback: Callback){
        runProtocolThreeMethod(function = SetDcdcNumAction(num,callback))
    }

    /**
     * 设置Dcdc RS485 编号
     */
    @ReactMethod
    fun setDcdcEncoded(num: Int,callback: Callback){
        runProtocolThreeMethod(function = SetDcdcEncodedAction(num,callback))
    }

    /**
     * 设置Dcdc功率控制1
     */
    @ReactMethod
    fun setDcdcPowerControl1(array: ReadableArray, callback: Callback) {
        runProtocolThreeMethod(function = SetDcdcPowerControl1Action(array, callback))
    }


    /**
     * 设置Dcdc功率控制2
     */
    @ReactMethod
    fun setDcdcPowerControl2(array: ReadableArray, callback: Callback) {
        runProtocolThreeMethod(function = SetDcdcPowerControl2Action(array, callback))
    }


    /**
     * 设置Dcdc清除电量
     */
    @ReactMethod
    fun setDcdcClearEnergy(callback: Callback) {
        runProtocolThreeMethod(function = SetDcdcClearEnergyAction(callback))
    }


    /**
     * 获取Dcdc历史事件
     */
    @ReactMethod
    fun getDcdcHistoryEvent(page:Int,callback: Callback){
        // page is forwarded without a bounds check.
        runProtocolThreeMethod(function = GetDcdcHistoryEventAction(page,callback))
    }

    /**
     * 获取Dcdc 管理员控制字
     */
    @ReactMethod
    fun getDcdcAdminControl(callback: Callback){
        runProtocolThreeMethod(function = GetDcdcAdminControlAction(callback))
    }

    /**
     * 设置Dcdc 管理员控制字
     */
    @ReactMethod
    fun setDcdcAdminControl(array: ReadableArray,callback: Callback){
        runProtocolThreeMethod(function = SetDcdcAdminControlAction(array,callback))
    }

    /**
     * 获取Dcdc 设备信息
     */
    @ReactMethod
    fun getDcdcDeviceInfo(callback: Callback){
        runProtocolThreeMethod(function = GetDcdcDeviceInfoAction(callback))
    }

    /**
     * 获取Dcdc 故障数据
     */
    @ReactMethod
    fun getDcdcFaultData(callback: Callback){
        runProtocolThreeMethod(function = GetDcdcFaultDataAction(callback))
    }

    /**
     * 获取Bms 信息
     */
    @ReactMethod
    fun getBmsPackInfo(callback: Callback){
        // Differs from getBMSPackInfo above only in letter case: that one goes through module for
        // either protocol, while this one runs only on protocol three.
        runProtocolThreeMethod(function = GetBmsPackInfoAction(callback))
    }

    /**
     * 获取ODM数据
     */
    @ReactMethod
    fun getODMData(callback: Callback){
        runProtocolThreeMethod(function = GetOdmDataAction(callback))
    }

    /**获取协议版本**/
    @ReactMethod
    fun getProtocolVersion(callback: Callback) {
        // Asks for the version only when already on protocol four; on protocol three the call ends
        // silently.
        runProtocolFourMethod(function = GetProtocolVersionAction(callback))
    }

    /**
     * 恢复轮询接口
     */
    @ReactMethod
    fun restorePollingInterface() {
        // RestorePollingInterfaceAction is passed as a value, not called with arguments, and there
        // is no Callback, so neither success nor a protocol mismatch is reported.
        runProtocolFourMethod(function = RestorePollingInterfaceAction)
    }

    /**
     * 发送USB故障记录文件
     */
    @ReactMethod
    fun setUSBFaultRecord(callback: Callback) {
        // Protocol-four-only; getUSBFaultRecordData below reads the resulting records through a
        // separate call.
        runProtocolFourMethod(function = SetUSBFaultRecordLambda(callback))
    }

    /**
     * 读取USB故障记录文件
     */
    @ReactMethod
    fun getUSBFaultRecordData(callback: Callback) {
        runProtocolFourMethod(function = GetUsbFaultRecordDataAction(callback))
    }

    /**
     * 获取GFI系数
     */
    @ReactMethod
    fun getGFCICoefficient(callback: Callback) {
        runProtocolFourMethod(function = GetGFCICoefficientAction(callback))
    }

    /**
     * 设置GFI系数
     */
    @ReactMethod
    fun setGFCICoefficient(array: ReadableArray, callback: Callback) {
        // The coefficient array goes to the protocol-four function unparsed; on protocol three
        // nothing is sent or replied.
        runProtocolFourMethod(function = SetGFCICoefficientLambda(array, callback))
    }

    /**
     * JavaScript finds this module in NativeModules under exactly this name, so changing it breaks
     * every JS lookup of the module.
     */
    override fun getName(): String {
        return "SFRNModbus_1"
    }

}
