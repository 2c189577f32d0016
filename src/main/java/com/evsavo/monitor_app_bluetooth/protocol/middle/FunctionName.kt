/*
 * Command names passed through to the lower device. Each value is the same text as its constant
 * name, so renaming a constant in code changes nothing that is sent, but editing a value does.
 * Several commands come as pairs: a start command with its matching progress query, or a read
 * command with its set command.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

/**
 * 描述：透传给下位机使用的命令
 */
object FunctionName {
    const val loadStatus = "loadStatus" // 获取背板状态
    const val setData = "setData"   // 设置h核参数
    const val readData = "readData" // 读h核数据
    const val readEvents = "readEvents" // 读抓事件信息
    const val readHistoryEvents = "readHistoryEvents" // 读历史事件信息

    //历史发电量
    const val readHistoryEnergy = "readHistoryEnergy"
    /**
     * These three share their names with the FunInterface methods setFactoryReset, readIvScanData
     * and ivScan.
     */
    const val factoryReset = "factoryReset"
    const val readIvScanData = "readIvScanData"
    const val ivScan = "ivScan"

    // g3之前版本升级用
    const val startUsbUpgrade = "startUsbUpgrade"
    /**
     * Pairs with startUsbUpgrade; the G3 pair below uses separate names and must not be mixed with
     * this one.
     */
    const val queryUsbUpgradeProgress = "queryUsbUpgradeProgress"

    // g3 升级用
    const val startUsbUpgradeG3 = "startUsbUpgradeG3"
    const val queryUsbUpgradeProgressG3 = "queryUsbUpgradeProgressG3"

    // 蓝牙自定义命令
    const val customCommand = "customCommand"

    //电芯安规二签
    const val readAllSafety = "readAllSafety"

    //故障录波导出本地
    const val exportFaultRecordToUsb = "exportFaultRecordToUsb"

    //电池簇配置
    const val readBatteryConfig = "readBatteryConfig"
    /**
     * Pairs with readBatteryConfig above.
     */
    const val setBatteryConfig = "setBatteryConfig"

    //储能模式查询
    const val energyStorageModeRead = "energyStorageModeRead"

    //储能模式设置
    const val energyStorageModeSetting = "energyStorageModeSetting"

    const val readEMSConfig = "readEMSConfig" // 读扫描枪参数

    const val setEMSConfig = "setEMSConfig"   // 设置扫描枪参数

    const val readRemoteDebugConfig = "readRemoteDebugConfig"

    const val setRemoteDebugConfig = "setRemoteDebugConfig"

    //意大利自动拨测
    const val italayAutoTest = "italayAutoTest"

    //意大利扫描枪波测拨测结果获取
    const val italayAutoTestResult = "italayAutoTestResult"

    //远程debug
    const val remoteDebug = "remoteDebug"

    //导出安规

    const val exportFileToUsb = "exportFileToUsb"

    /**
     * 扫描枪操作接口
     */
    const val remoteDebugTarget = "remoteDebugTarget"

    /**
     * 扫描枪操作接口
     */
    const val remoteDebugTrigger = "remoteDebugTrigger"
}
