/*
 * Builds sample request payloads for a React Native bridge, one top-level function per request
 * kind, each returning a new WritableMap. Every function puts the same requestId and nodeId
 * literals on the top-level map, and most also add a functionName naming the operation. Operation
 * arguments, where present, go into a second map stored under the key "params". All values,
 * including numbers and flags, are stored as strings. The functions share no state, so they can be
 * called in any order and any number of times.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/**
 * 读取数据曲线功能
 */
fun testReadIvScan(): WritableMap {
    // Builds the request with functionName "readIvScanData" and a single channel argument in
    // params.
    val readIvScanMap = Arguments.createMap()
    readIvScanMap.putString("requestId","305343807581323264")
    readIvScanMap.putString("nodeId","SS398321103")
    readIvScanMap.putString("functionName","readIvScanData")
    val readIvScanParamsMap = Arguments.createMap()
    //扫描通路
    readIvScanParamsMap.putString("ivScanChannel","1")
    readIvScanMap.putMap("params",readIvScanParamsMap)
    return readIvScanMap
}

/**
 * Builds the "remoteDebugTrigger" request; the one params entry carries the trigger flag.
 */
fun testRemoteDebugTrigger(): WritableMap {
    val remoteDebugTriggerMap = Arguments.createMap()
    remoteDebugTriggerMap.putString("requestId","305343807581323264")
    remoteDebugTriggerMap.putString("nodeId","SS398321103")
    remoteDebugTriggerMap.putString("functionName","remoteDebugTrigger")
    val remoteDebugTriggerParamsMap = Arguments.createMap()
    //调试激活：1，未激活：0
    remoteDebugTriggerParamsMap.putString("manualTrigger","1")
    remoteDebugTriggerMap.putMap("params",remoteDebugTriggerParamsMap)
    return remoteDebugTriggerMap
}

/**
 * Builds the "remoteDebug" request, passing a read target string and a group number in params.
 */
fun testRemoteDebug(): WritableMap {
    val remoteDebugMap = Arguments.createMap()
    remoteDebugMap.putString("requestId","305343807581323264")
    remoteDebugMap.putString("nodeId","SS398321103")
    remoteDebugMap.putString("functionName","remoteDebug")
    val remoteDebugParamsMap = Arguments.createMap()
    //读取目标：年/月/日/时/分/秒/S
    remoteDebugParamsMap.putString("readTarget","20231207170814S")
    //读取分组
    remoteDebugParamsMap.putString("readGroupNum","1")
    remoteDebugMap.putMap("params",remoteDebugParamsMap)
    return remoteDebugMap
}


/**
 * Builds the "readRemoteDebugConfig" request, which has no params map, only the three top-level
 * fields.
 */
fun testReadRemoteDebugConfig(): WritableMap {
    val readRemoteDebugConfigMap = Arguments.createMap()
    readRemoteDebugConfigMap.putString("requestId","305343807581323264")
    readRemoteDebugConfigMap.putString("nodeId","SS398321103")
    readRemoteDebugConfigMap.putString("functionName","readRemoteDebugConfig")
    return readRemoteDebugConfigMap
}

/**
 * Builds the "setRemoteDebugConfig" request with five numbered slots of five fields each, all in
 * one flat params map.
 */
fun testSetRemoteDebugConfig(): WritableMap {
    val setRemoteDebugConfigMap = Arguments.createMap()
    setRemoteDebugConfigMap.putString("requestId","305343807581323264")
    setRemoteDebugConfigMap.putString("nodeId","SS398321103")
    setRemoteDebugConfigMap.putString("functionName","setRemoteDebugConfig")
    val setRemoteDebugConfigParamsMap = Arguments.createMap()
    // The index is appended to each key name, so the range 1..5 yields 25 entries; for i = 3 the
    // keys are target3, group3, address3, scale3 and type3. All five slots get the same values.
    for (i in 1..5){
        //调试目标
        setRemoteDebugConfigParamsMap.putString("target$i","0")
        //数据组号
        setRemoteDebugConfigParamsMap.putString("group$i","255")
        //数据地址
        setRemoteDebugConfigParamsMap.putString("address$i","1")
        //数据比例因子
        setRemoteDebugConfigParamsMap.putString("scale$i","1")
        //数据类型定义
        setRemoteDebugConfigParamsMap.putString("type$i","1")
    }
    setRemoteDebugConfigMap.putMap("params",setRemoteDebugConfigParamsMap)
    return setRemoteDebugConfigMap
}

/**
 * Builds the "remoteDebugTarget" request, which carries no params map.
 */
fun testRemoteDebugTarget(): WritableMap {
    val getRemoteDebugTargetMap = Arguments.createMap()
    getRemoteDebugTargetMap.putString("requestId","305343807581323264")
    getRemoteDebugTargetMap.putString("nodeId","SS398321103")
    getRemoteDebugTargetMap.putString("functionName","remoteDebugTarget")
    return getRemoteDebugTargetMap
}

/**
 * Builds the "loadStatus" request, which carries no params map.
 */
fun testLoadStatus(): WritableMap {
    val loadStatusMap = Arguments.createMap()
    loadStatusMap.putString("requestId","305343807581323264")
    loadStatusMap.putString("nodeId","SS398321103")
    loadStatusMap.putString("functionName","loadStatus")
    return loadStatusMap
}

/**
 * Builds the "ivScan" request, with the scan period, enable switch and force-scan flag in params.
 */
fun testSetIvScan(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","ivScan")
    val paramsMap = Arguments.createMap()
    //扫描周期
    paramsMap.putString("ivScanPeriod","300")
    //功能开关
    paramsMap.putString("ivScanEnable","1")
    //是否开启强制扫描模式：1表示是，0表示否
    paramsMap.putString("forceScan","1")
    map.putMap("params",paramsMap)
    return map
}

/**
 * Builds the "readHistoryEvents" request; params hold a page number and a page size, both as
 * strings.
 */
fun testReadHistoryEvents(): WritableMap {
    //读取历史日志
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","readHistoryEvents")
    val paramsMap = Arguments.createMap()
    paramsMap.putString("page","1")
    paramsMap.putString("pageSize","10")
    map.putMap("params",paramsMap)
    return map
}

/**
 * Builds the "readEvents" request, which carries no params map.
 */
fun testReadEvents(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","readEvents")
    return map
}

/**
 * Unlike the other builders, this one sets no functionName and creates no params map: the file
 * path, role, file type and timeout sit on the top-level map beside requestId and nodeId.
 */
fun testFileTransfer(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    //文件传输
    map.putString("fileUrl","/sdcard/556483100834803712.sofar")
    //升级主从机
    map.putString("firmRole","255")
    //文件类型
    map.putString("fileType","2")
    //超时时间（秒）
    map.putString("timeOutPeriod","60")
    return map
}

/**
 * Builds the "readHistoryEnergy" request, with a type, a date string and a data-type selector in
 * params.
 */
fun testReadHistoryEnergy(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","readHistoryEnergy")
    val paramsMap = Arguments.createMap()
    paramsMap.putString("type","1")
    paramsMap.putString("date","2023-11-15")
    //日志 1   电量 0
    paramsMap.putString("dataType","1")
    map.putMap("params",paramsMap)
    return map
}

/**
 * Builds the "factoryReset" request; params set four separate clear flags, one each for energy
 * history, event history, settings and calibration factors.
 */
fun testFactoryReset(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","factoryReset")
    val paramsMap = Arguments.createMap()
    paramsMap.putString("clearEnergyHistory","1")
    paramsMap.putString("clearEventHistory","1")
    paramsMap.putString("clearSetting","1")
    paramsMap.putString("clearCalibrationFactor","1")
    map.putMap("params",paramsMap)
    return map
}

/**
 * Builds the "readAllSafety" request, which carries no params map.
 */
fun testReadAllSafety(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","readAllSafety")
    return map
}

/**
 * Builds the "readEMSConfig" request, which carries no params map.
 */
fun testReadEMSConfig(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","readEMSConfig")
    return map
}

/**
 * Builds the "readBatteryConfig" request; its only params key, BatConfig_ID, uses mixed case and
 * an underscore, unlike the camelCase keys elsewhere.
 */
fun testReadBatteryConfig(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","readBatteryConfig")
    val paramsMap = Arguments.createMap()
    paramsMap.putString("BatConfig_ID","1")
    map.putMap("params",paramsMap)
    return map
}

/**
 * Builds the "energyStorageModeSetting" request; the DG power value is passed as a decimal string,
 * not as a number.
 */
fun testEnergySetting(): WritableMap {
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","energyStorageModeSetting")
    val paramsMap = Arguments.createMap()
    //参数①：工作模式
    paramsMap.putString("mode","6")
    //参数②：DG功率值
    paramsMap.putString("DGPower","0.1")
    map.putMap("params",paramsMap)
    return map
}

/**
 * Builds the "readData" request, whose params list 24 named keys, each paired with an empty string
 * value.
 */
fun testRead(): WritableMap {
    val readMap = Arguments.createMap()
    readMap.putString("requestId","305343807581323264")
    readMap.putString("nodeId","SS398321103")
    readMap.putString("functionName","readData")
    val readParamMap = Arguments.createMap()
    // The backslash escapes the dollar sign so the key is stored literally as "inv$PLCType".
    // Without it, Kotlin would try to read $PLCType as a string template, and the code would not
    // compile unless a variable with that name existed.
    readParamMap.putString("inv\$PLCType","")
    readParamMap.putString("inv\$PLCSoftVersion","")
    readParamMap.putString("inv\$PLCStaNetState","")
    readParamMap.putString("inv\$PLCCcoMac","")
    readParamMap.putString("inv\$PLCComProperty1","")
    readParamMap.putString("inv\$PLCComProperty2","")
    readParamMap.putString("inv\$PLCComProperty3","")
    readParamMap.putString("inv\$PLCComProperty4","")
    readParamMap.putString("inv\$PLCMacAddr","")
    readParamMap.putString("inv\$PLCBandChnl","")
    readParamMap.putString("inv\$PLCTxPower_Analog","")
    readParamMap.putString("inv\$PLCTxPower_Digital","")
    readParamMap.putString("inv\$PLCWhitelist_ExeType","")
    readParamMap.putString("inv\$PLCWhitelistCount","")
    readParamMap.putString("inv\$PLCWhitelist_StartAndCount","")
    readParamMap.putString("inv\$PLCReset","")
    readParamMap.putString("inv\$comCPUVersion2","")
    readParamMap.putString("inv\$dspmVersion2","")
    readParamMap.putString("inv\$dspsVersion2","")
    readParamMap.putString("inv\$AFCISoftwareCPUVersion2","")
    readParamMap.putString("inv\$AFCIHardwareVersion2","")
    readParamMap.putString("inv\$AFCIComCPUVersion2","")
    readParamMap.putString("inv\$GFCIFilterFactorMin","")
    readParamMap.putString("inv\$GFCIFilterFactorMax","")
    readMap.putMap("params",readParamMap)
    return readMap
}

/**
 * Builds the "setData" request, giving values to four keys with the same spelling as four of the
 * keys in testRead.
 */
fun testSet(): WritableMap {
    val setMap = Arguments.createMap()
    setMap.putString("requestId","305343807581323264")
    setMap.putString("nodeId","SS398321103")
    setMap.putString("functionName","setData")
    val setParamMap = Arguments.createMap()
    setParamMap.putString("inv\$PLCComProperty1","1")
    setParamMap.putString("inv\$PLCComProperty2","3")
    setParamMap.putString("inv\$PLCComProperty3","1")
    setParamMap.putString("inv\$PLCComProperty4","2")
    setMap.putMap("params",setParamMap)
    return setMap
}

/**
 * This is the only builder that takes an argument. The given step string is stored unchanged under
 * params.step, with no check on its value.
 */
fun testExportFaultRecordToUsb(step:String):WritableMap{
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","exportFaultRecordToUsb")
    val paramsMap = Arguments.createMap()
    paramsMap.putString("step",step)
    map.putMap("params",paramsMap)
    return map
}

/**
 * Builds the "startUsbUpgrade" request, which carries no params map.
 */
fun testStartUsbUpgrade():WritableMap{
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","startUsbUpgrade")
    return map
}

/**
 * Builds the "queryUsbUpgradeProgress" request, with a file type and a chip type in params, both
 * given as string literals.
 */
fun testQueryUsbUpgradeProgress():WritableMap{
    val map = Arguments.createMap()
    map.putString("requestId","305343807581323264")
    map.putString("nodeId","SS398321103")
    map.putString("functionName","queryUsbUpgradeProgress")
    val paramsMap = Arguments.createMap()
    paramsMap.putString("fileType","0")
    paramsMap.putString("chipType","33")
    map.putMap("params",paramsMap)
    return map
}
