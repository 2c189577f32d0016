package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean

/**
 * @description 通用接口
 */
interface FunInterface {

    /**
     * 更新固件
     * @param content 升级文件，采用base64编码
     * @param type 升级模式：  1.逆变器单独升级 2.电池簇单独升级   3. 逆变器+电池簇    4. 逆变器单独升级到指定版本
     * @param fileType 文件类型：  1. 独立安规  2. 合并安规+程序
     * @param requestId 请求id
     */
    fun firmwareUpdate(
        content: String,
        type: Int,
        fileType: Int,
        requestId: String,
        nodeId: String,
        timeout : Int,
        timeOutPeriod: Int)

    /**
     * 写安规文件
     * @param text 安规文件
     */
    fun writeSaftyRuleFile(text: String, callback: (Int) -> Unit)

    /**
     * 获取实时数据
     */
    fun getPCSRealtimeList(callback: (CallbackBean) -> Unit)

    /**
     * 获取PCU实时数据
     */
    fun getPCURealtimeList(pcuId: Int, callback: (CallbackBean) -> Unit)

    /**
     * 获取历史事件
     */
    fun getPCSHistoryEvents(page: Int, pageSize: Int, callback: (CallbackBean) -> Unit)

    /**
     * 清除设机参数
     */
    fun setFactoryReset(
        clearEnergyHistory: String,
        clearEventHistory: String,
        clearSetting: String,
        clearCalibrationFactor: String,
        clearAll: String,
        callback: (CallbackBean) -> Unit
    )

    /**
     * 读取IV扫描曲线
     */
    fun readIvScanData(channel: Int, callback: (CallbackBean) -> Unit)

    /**
     * 设置IV扫描配置
     */
    fun ivScan(period: Int, ivScanEnable: String, callback: (CallbackBean) -> Unit)


    /**
     * 读取历史发电量
     */
    fun readHistoryEnergy(year: Int, month: Int, day: Int, type: Int, dataType: Int, callback: (CallbackBean) -> Unit)


    /**
     * 写入IV扫描激活时间戳
     */
    fun setIVScanActive(callback: (CallbackBean) -> Unit)


    /**
     * 扫描枪操作接口
     */
    fun remoteDebugTarget(callback: (CallbackBean) -> Unit)

    /**
     * 扫描枪操作接口
     */
    fun remoteDebugTrigger(manualTrigger: String?, suspend: String?, callback: (CallbackBean) -> Unit)

    /**
     * 读取扫描数据接口
     */
    fun getRemoteDebugData(readTarget: String, readGroupNum: String, callback: (CallbackBean) -> Unit)
}
