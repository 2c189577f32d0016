/*
 * Declares the device operations an implementing class must provide for reading and writing
 * inverter settings, alarms, history and backup power data. Every member returns Unit. Apart from
 * writeSaftyRuleFile and readDeviceSafteRules, each takes a React Native Callback through which
 * results reach JavaScript. Reads usually take only the callback, while writes add plain values, a
 * ReadableArray or a ReadableMap coming from JavaScript.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

/**
 * No member has a default body, so an implementing class must supply every one of them, and adding
 * a member here forces a change in each implementation.
 */
interface ModBusFunInterface {

    fun test(callback: Callback)//调试

    /**
     * The accepted values of type are set by the implementation; the interface constrains only
     * that it is an Int.
     */
    fun getAddressMaskWithType(type: Int, callback: Callback)//获取地址码区域性码

    @ReactMethod
    fun getResonanceSensitivity(callback: Callback)//获取谐振灵敏度

    /**
     * num is a raw Int, and range checks, if any, belong to the implementation.
     */
    fun setResonanceSensitivity(num: Int, callback: Callback)//设置谐振灵敏度

    fun getSystemInfoOneFilter(callback: Callback)//获取系统信息 系统信息不包含备电
    fun getPowerOnConfig(callback: Callback)//获取启动参数配置

    /**
     * Setters taking a ReadableArray receive the JavaScript list unparsed, so each implementation
     * must convert its elements into values to write.
     */
    fun setPowerOnConfig(array: ReadableArray, callback: Callback)//设置启动参数配置

    fun getSystemInfoTwoFilter(callback: Callback)//获取系统信息 系统信息包含备电

    fun getRealtimeList(callback: Callback)//获取实时数据列表

    fun getItalyTestData(callback: Callback)//获取意大利测试数据信息

    fun getCurrentSystemTime(callback: Callback)//获取系统时间

    /**
     * The read takes a type selector, while setPowerControl takes a whole ReadableArray, so the
     * two calls are not symmetric.
     */
    fun getPowerControl(type: Int, callback: Callback)//获取系统限功率设定

    fun setPowerControl(array: ReadableArray, callback: Callback)//设置系统限功率

    fun getHistoryElectricity(callback: Callback)//获取历史电量

    fun getOffGridModel(callback: Callback)   //获取离网模型

    fun getCoreFunction(callback: Callback)   //获取核心功能

    fun getOffGridOutput(callback: Callback)   //获取离网续航输出

    fun getLogicalInterfaceStatus(callback: Callback)   //获取逻辑接口状态

    fun getGridConnectedOutput(callback: Callback)   //获取并网输出信息

    fun getRemoteContolPartOne(callback: Callback)   //获取策略远程控制模块检测数据

    fun getRemoteContolPartTwo(callback: Callback)      //获取策略远程控制模块参数

    fun getFrequencyProtectConfig(callback: Callback)      //获取频率保护配置

    fun getDCIProtectConfig(callback: Callback)      //获取DCI保护配置

    fun getPeakClippingMode(callback: Callback)          //获取削峰填谷

    //存储器
    fun getHistroyTimeWithPage(page: Int, callback: Callback)  //历史数据-获取存储年月
    fun getElectricQuantity(callback: Callback)                //历史数据-查询电量

    //告警
    fun getConfluenceInfo(callback: Callback)   //告警-设备告警信息
    fun getConfluenceInfoTwo(callback: Callback)   //告警-设备告警信息(state)
    fun getInternalInfo(callback: Callback)   //告警-设备内部信息
    fun getPullArcInfo(callback: Callback)   //告警-拉弧检测信息
    fun getAddressArcInfo(callback: Callback)   //告警-离网拉弧历史  逆变器硬件堵转信息
    /**
     * Paged the same way as getHistroyTimeWithPage, and the page base is likewise defined by the
     * implementation.
     */
    fun getIVScanInfoWithPage(page: Int, callback: Callback)   //告警-IV_SCAN历史记录

    //设置系统时间
    fun setupSystemTimeWithYear(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minuter: Int,
        second: Int,
        callback: Callback
    )   //配置-系统时间

    //设置背电年月
    fun setElectricityBackYear(
        year: Int,
        month: Int,
        day: Int,
        timeChoise: Int,
        typeChoise: Int,
        callback: Callback
    )    //配置-设置背电年月

    //通道设置
    fun setupChanelWithChanelData(array: ReadableArray, callback: Callback)   //配置-设置通道

    fun setupCurrentPVInputMode(model: Int, callback: Callback)         //配置-当前PV输入模式

    fun setupInverterLanguage(language: Int, callback: Callback)         //配置-逆变器语言设置

    /**
     * change is a Boolean toggle, unlike the Int arguments of the neighbouring setup calls.
     */
    fun setupFistPowerOnWithChange(change: Boolean, callback: Callback)         //配置-首次上电设置

    /**
     * Address, baud, stop bit and parity arrive as separate Ints in this fixed order; the
     * interface does not say whether baud is a rate or an index.
     */
    fun setupRS485ConfigWithAddress(
        address: Int,
        baud: Int,
        stopBit: Int,
        parityBit: Int,
        callback: Callback
    )         //配置-RS485配置

    fun getAllChannel(callback: Callback)       //功率-获取所有通道

    fun getAllGeneratingCapacity(callback: Callback)       //功率-获取总发电量
    /**
     * Reads the first basic config group, alongside getBasicTwoConfig and getBasicThreeConfig.
     */
    fun getBasicOneConfig(callback: Callback)

    fun getPVTotalPower(callback: Callback)       //功率-PV总功率

    fun getPVInput(callback: Callback)       //功率-PV输入

    fun getPVBranch(callback: Callback)       //功率-PV支路

    /**
     * limit is a Double, so fractional values pass through, and any rounding or scaling is up to
     * the implementation.
     */
    fun setPVBranch(limit: Double, callback: Callback)       //功率-设置PV支路

    fun getParallelControl(callback: Callback)       //并机控制

    fun getPidInfo(callback: Callback)       //PID信息

    fun getVoltageProtectConfig(callback: Callback)       //获取电压保护配置

    fun getBasicTwoConfig(callback: Callback)       //设置-RS485配置
    fun getBasicThreeConfig(callback: Callback)       //设置-本机绝缘阻值配置

    fun getPLCInfo(callback: Callback)       //获取PLC参数信息

    fun getBatteryOne(callback: Callback)       //获取电池数据1

    fun getLVRTConfig(callback: Callback)       //获取低电压穿越

    fun getOverFrequencyReduction(callback: Callback)       //获取过欠频降频

    fun getHardRefluxConfig(callback: Callback)       //获取防逆流配置（硬件防逆流）

    fun getReactivePowerConfig(callback: Callback)       //获取无功功率配置

    fun getOvervoltageAndUnderload(callback: Callback)       //获取过压及欠载配置

    fun setOvervoltageAndUnderload(array: ReadableArray, callback: Callback)       //设置过压及欠载配置

    //备电指令
    fun getBMSPartOne(callback: Callback)       //获取电池管理系统
    fun getBDUPartOne(callback: Callback)       //获取BDU模块
    fun getNewBMSPartOne(callback: Callback)       //获取新BMS 数据部分
    fun getPCUPartOne(callback: Callback)       //获取PCU模块
    fun getPCUWarningInfo(callback: Callback)       //获取PCU警报信息
    fun getPCUFaultInfo(callback: Callback)       //获取PCU故障信息
    fun getBDUFaultInfo(callback: Callback)       //获取BDU故障信息
    fun getBMSPackInfo(callback: Callback)       //获取BMS 模组信息
    fun getBMSPackFault(callback: Callback)       //获取BMS 模组故障

    fun checkIsFirstPowerOn(callback: Callback)

    fun getDPWMEnable(callback: Callback)//获取DPWM使能

    /**
     * enable is an Int rather than a Boolean, so callers pass a numeric flag; setPidSwitch, by
     * contrast, takes a Boolean.
     */
    fun setDPWMEnable(enable: Int, callback: Callback)//设置DPWM使能

    /**
     * This call has no Callback, so JavaScript gets no completion or error signal from it.
     */
    fun writeSaftyRuleFile(text: String)//把安规文件位置写入配置文件

    /**
     * This call also takes no Callback and no arguments, so nothing it reads is returned through
     * it.
     */
    fun readDeviceSafteRules()//读取设备安规文件

    fun getSafetyCountryAndVersion(callback: Callback)//读取设备安规国家和版本

    /**
     * content is the safety file code that selects which data set is read.
     */
    fun getSafetyAllData(content: String, callback: Callback)//根据安规文件code获取所有安规数据

    fun getTimeingInflation(callback: Callback)//获取设备分时充放电默认信息

    fun getTimingSharingElectricity(callback: Callback)//获取设备分时充放电指定时间段信息

    /**
     * Besides the Callback, it takes a Kotlin lambda result(Int, String, Int), which the React
     * Native bridge cannot receive from JavaScript, so only Kotlin code can call this member.
     */
    fun getMaskWithIndex(startAddress: String, index: Int, callback: Callback,result: (Int, String, Int) -> Unit)

    fun getEquipmentModel(callback: Callback)   //获取机型

    fun setChannelSelfInspection(callback: Callback)//在线带载测试

    fun setItalyAutoTest(value:Int,callback: Callback)//设置意大利测试启停

    /**
     * value1 and value2 are both Ints, so swapping them still compiles; call sites must keep their
     * order.
     */
    fun setPLCTxAnalogPower(value1:Int,value2:Int,callback: Callback)//设置PLC发射模拟功率

    fun setEPSModel(model: Int, waitTime: Int, callback: Callback)   //设置EPS模型值

    fun setParallelMasterSlave(choise: Int, callback: Callback)   //设置并机主从指令值（有的模块可以支持并联设置）

    fun setBatteryTypeConfigWithType(type: Int, data: Int, callback: Callback)   //设置电池类型指令值

    fun setBatteryCommuicationProtocal(choise: Int, callback: Callback)   //设置电池通信协议

    fun setEnergyStorageModeControl(mode:Int,callback: Callback)  //设置储能系统模式控制

    /**
     * All five coefficients are Doubles in the order generation, purchase, selling, charge,
     * discharge; a swapped pair still compiles, so call sites must keep this order.
     */
    fun setPowerRatio(
        generation:Double, purchase:Double, selling:Double, charge:Double, discharge:Double, callback: Callback
    )   //设置功率系数 的补偿系数 并网时计算

    /**
     * Three independent Boolean flags are passed, and how overlapping ones such as clearAll and
     * clearBattery interact is decided by the implementation.
     */
    fun setClearBattery(clearBattery:Boolean, clearEvent:Boolean, clearAll:Boolean, callback: Callback)   //清除数据

    fun setBatteryActivationState(state:Boolean,callback: Callback)   //强行发送电池极活（UPS设置）

    /**
     * It has the same signature as setBatteryActivationState, so the caller picks between the two
     * variants.
     */
    fun setBatteryActivationStateTwoRegister(state:Boolean,callback: Callback)   //强行发送电池极活（UPS设置）

    fun setRemoveAlarm(callback: Callback)

    fun setForcedBatteryActivation(callback: Callback)   //强行发送电池极活

    /**
     * These are five positional Ints, and isCharging is an Int rather than a Boolean, so callers
     * pass a numeric value.
     */
    fun setPassiveAutoModeWithDirect(
        direct: Int,
        forwardPower: Int,
        isCharging:Int,
        minPower:Int,
        maxPower:Int,
        callback: Callback
    )   //设置被动自耗模式

    /**
     * 手动触发
     */
    fun setRemoteControlManualTrigger(callback: Callback)   //手动触发

    /**
     * handUp arrives as a single Boolean, and nothing else is configured by this call.
     */
    fun setRemoteControlTriggerOperation(handUp:Boolean,callback: Callback)   //远程控制真机开机  策略远程控制

    fun setRemoteOnOffControl(on:Boolean,callback: Callback)   //远程控制开关机

    //策略远程控制参数配置
    fun setRemoteControlPartTwo(array:ReadableArray,callback: Callback)   //策略远程控制参数配置

    /**
     * It scans the single channel given by channel, whereas setIVScanActive below takes no
     * channel.
     */
    fun setIVScanActiveAndChannel(channel: Int, callback: Callback)   //IV_SCAN主动扫描 i-v scan 单通道扫描

    fun setBDUQueryControlWord(controlId: Int, callback: Callback)   //BDU查询指令

    fun setPCUQueryControlWord(controlId: Int, callback: Callback)   //PCU查询指令

    /**
     * Three Ints of the same type come in the order packId, controlId, faultId; keep that order,
     * since a mix-up still compiles.
     */
    fun setBMSQueryControlWord(packId: Int, controlId: Int, faultId: Int, callback: Callback)   //BMS查询指令

    //设置电表信息指令
    fun getPCCSampleModel(callback: Callback)    //电表投入模式

    //电表投入模式设置
    fun setPCCSampleModelWithPcc(pcc: Int, callback: Callback)    //电表投入模式设置

    //电池型号设置
    fun setBatterySerinNum(num: Int, callback: Callback)    //电池型号设置

    //设置防逆流功率
    fun setBackflowPreventionControl(control: Boolean, power: Int, callback: Callback)    //防逆流功率控制

    //逻辑接口配置
    fun setLogicalInterfaceStatus(
        status: Boolean,
        callback: Callback
    )    //逻辑接口配置

    //安规数据设置
    fun setSafetyAllData(config: ReadableMap, callback: Callback)    //安规数据设置

    fun setCTCorrect(callback: Callback)   //CT校正
    /**
     * It writes a single Int and is paired with getCTVariable, which takes only the callback.
     */
    fun setCTVariable( value: Int, callback: Callback)   //设置CT变量
    fun getCTVariable(  callback: Callback)   //获取CT变量

    //开启拉弧
    fun setArcDetection(
        choise: Boolean,
        callback: Callback
    )    //开启拉弧

    //设置安规国家地区
    fun setSafetyVersionCountry(
        country: Int,
        region: Int,
        version: Int,
        callback: Callback
    )    //设置安规国家地区  大陆 标准   版本编号

    //重新配置分时设置
    fun setTimingSharingElectricity(array: ReadableArray, callback: Callback)    //修改分时设置

    /**
     * It takes a single Int num, whereas setTimingSharingElectricity above takes the full
     * ReadableArray.
     */
    fun setTimingSharingElectricityNo(num: Int, callback: Callback)

    //分配充电策略
    fun setTimeingInflation(array: ReadableArray, callback: Callback)    //修改分配充电策略

    /**
     * It follows the same split as the time-sharing pair, with one Int here against the
     * ReadableArray of setTimeingInflation.
     */
    fun setTimeInflationWithNo(num: Int, callback: Callback)

    //设置并机地址
    fun setParallelAddress(address: Int, callback: Callback)

    //设置并联控制
    fun setParallelControl(parallel: Int, slave: Int, address: Int, callback: Callback)

    //设置低电压穿越
    fun setLVRTConfig(array: ReadableArray, callback: Callback)    //设置低电压穿越

    //设置过欠频降频
    fun setOverFrequencyReduction(array: ReadableArray, callback: Callback)

    //设置防逆流配置
    fun setHardRefluxConfig(enable: Boolean, callback: Callback)    //防逆流配置

    //设置无功功率配置
    fun setReactivePowerConfig(array: ReadableArray, callback: Callback)
    //设置逻辑接口-离网分岔
    fun setOffGridModel(array: ReadableArray, callback: Callback)

    fun getBatteryTwo(callback: Callback)     //获取电池数据2

    fun getIsLandAndGFCIWithISOConfig(callback: Callback)     //获取孤岛保护GFCI 等数据配置

    //设置被动待机状态
    fun setPassiveStandbyMode(callback: Callback)

    //设置被动充电模式
    fun setPassiveChargingMode(charging: Int, callback: Callback)

    //设置被动放电模式
    fun setPassiveDischargeMode(charging: Int, callback: Callback)

    //设置频率保护
    fun setFrequencyProtectConfig(array: ReadableArray, callback: Callback)

    //设置削峰填谷
    fun setPeakClippingMode(array: ReadableArray, callback: Callback)

    //设置基础参数3
    fun setBasicThreeConfig(array: ReadableArray, callback: Callback)

    //设置基础参数2
    fun setBasicTwoConfig(array: ReadableArray, callback: Callback)

    fun setOffBalanceSupport(enable: Boolean, callback: Callback)  //设置非平衡支持

    /**
     * It configures PID through a ReadableArray, while setPidSwitch below only turns PID on or off
     * with a Boolean.
     */
    fun setPidInfo(array: ReadableArray, callback: Callback)       //pid设置

    fun setPidSwitch(enable: Boolean, callback: Callback)       //pid开关

    //设置电压保护配置
    fun setVoltageProtectConfig(array: ReadableArray, callback: Callback)

    //设置DCI保护配置
    fun setDCIProtectConfig(array: ReadableArray, callback: Callback)

    /**
     * It takes no channel, unlike setIVScanActiveAndChannel, so no channel choice is passed.
     */
    fun setIVScanActive(callback: Callback)   //i-v主动扫描

    /**
     * These are eight positional values, five Booleans and then three Int limits; Booleans swapped
     * by mistake still compile, so keep this order.
     */
    fun setIsLandIsOK(isLand: Boolean,
                      singIsLand: Boolean,
                      gfciIsOK: Boolean,
                      insulationIsOK: Boolean,
                      groundingIsOK: Boolean,
                      insulationProtectionValue: Int,
                      isoLeakageCurrentLimit: Int,
                      gfciLimit: Int,
                      callback: Callback)     //设置孤岛保护配置

    /**
     * The switch and cycle travel together, and the interface does not give cycle's unit.
     */
    fun setIVScanSwitch(
        IVScanSwitch: Boolean,
        cycle: Int,
        callback: Callback
    )   //设置IV扫描开关

    /**
     * num is an Int count of alarms, and range checks belong to the implementation.
     */
    fun setArcAlarmNum(num: Int, callback: Callback)  //设置拉弧检测告警次数

    /**
     * total is an Int, so values beyond Int's range cannot be passed through this call.
     */
    fun setAllGeneratingCapacity(total: Int, callback: Callback)
}
