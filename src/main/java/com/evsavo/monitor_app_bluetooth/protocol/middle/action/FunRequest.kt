/*
 * Routes each device command to the implementation for the protocol currently set on
 * DeviceInfo.instance: FunG3Impl for THREE, FunG4Impl for FOUR. Most methods pass their arguments
 * unchanged through getFun(). Commands that exist under only one protocol go through runG3Method
 * or runG4Method, which answer code 22 when the other protocol is active. A few reads skip the
 * implementations and ask BluetoothOrderBuildManager for fixed key or address lists, and two
 * methods start a second read after the first one succeeds. The protocol is read again on every
 * call, so changing currProtocol affects the next command with no reset here.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle.action

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.protocol.action.four.FunG4Impl
import com.evsavo.monitor_app_bluetooth.protocol.action.three.FunG3Impl
import com.evsavo.monitor_app_bluetooth.protocol.middle.DataFormatUtil
import com.evsavo.monitor_app_bluetooth.protocol.middle.FunInterface
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.evsavo.monitor_app_bluetooth.utils.optInt

/**
 * 作用：API指令封装工具类
 */
object FunRequest {

    /**
     * The when is used as an expression and has no else branch, so it must cover every Protocol
     * value; adding a value to Protocol requires a branch here.
     */
    private fun getFun(): FunInterface {

        return when (DeviceInfo.instance.currProtocol) {
            Protocol.THREE -> FunG3Impl
            Protocol.FOUR -> FunG4Impl
        }
    }

    // 22: 当前协议不支持该指令
    private fun runG4Method(callback: ((callbackBean: CallbackBean) -> Unit)? = null, function: (funG4Impl: FunG4Impl) -> Unit) {
        // Runs the block only under FOUR; otherwise it reports code 22 to the optional callback.
        // When callback is left null, as in triggerRecorder, a G3 device gets no reply at all.
        if (DeviceInfo.instance.currProtocol == Protocol.FOUR) {
            function(FunG4Impl)
        } else {
            callback?.invoke(CallbackBean(22, "G3协议不支持"))
        }
    }

    private fun runG3Method(callback: ((callbackBean: CallbackBean) -> Unit)? = null, function: (funG3Impl: FunG3Impl) -> Unit) {
        // Mirror of runG4Method for THREE. Callers that do not pass callback, such as
        // italayAutoTest, receive nothing when the device is on G4.
        if (DeviceInfo.instance.currProtocol == Protocol.THREE) {
            function(FunG3Impl)
        } else {
            callback?.invoke(CallbackBean(22, "G4协议不支持"))
        }
    }

    /**
     * 恢复出厂设置
     * @param clearEnergyHistory  0000   1-清空
     * @param clearEventHistory   0000   1-清空
     * @param clearSetting        0000   1-清空
     * @param clearCalibrationFactor  0000   1-清空
     * @param clearAll                0000   1-清空
     */
    fun setFactoryReset(
        clearEnergyHistory: String,
        clearEventHistory: String,
        clearSetting: String,
        clearCalibrationFactor: String,
        clearAll: String,
        callback: (callbackBean: CallbackBean) -> Unit
    ) {
        // The five flags are strings and are forwarded without parsing; the documented value 1
        // means clear that category.
        getFun().setFactoryReset(clearEnergyHistory, clearEventHistory, clearSetting, clearCalibrationFactor, clearAll, callback)
    }

    /**
     * 读取历史电量统计
     * @param year  2023
     * @param month 10
     * @param day   12
     * @param type  0-按天统计小时电量，1-按月统计天的电量，2-按年统计月的电量，3-统计年电量
     * @param dataType 0-请求模式一的数据，1-请求模式二的数据，3-请求计数器数据，4-清零
     */
    fun readHistoryEnergy(
        year: Int, month: Int, day: Int, type: Int, dataType: Int, callback: (callbackBean: CallbackBean) -> Unit
    ) {
        // Forwarded unchanged; type picks the granularity (hour, day, month or year totals), and
        // dataType picks the data mode, the counter, or clearing.
        getFun().readHistoryEnergy(year, month, day, type, dataType, callback)
    }

    /**
     * 写安规文件
     */
    fun writeSaftyRuleFile(text: String, callback: (Int) -> Unit) {
        // Unlike the other commands, the callback here takes a plain Int, not a CallbackBean.
        getFun().writeSaftyRuleFile(text, callback)
    }

    /**
     * 使用蓝牙版本文件升级
     * @param content   低bit byte ....   高bit byte
     * @param type  0 每次升级都应该设置值且为0   1  个PDC FLASH    2 SCU FLASH
     * @param fileType 0 版本升级文件   1 MD5文件  2 安规包文件
     * @param requestId 0000
     * @param nodeId  0000
     * @param timeout  0000
     * @param timeOutPeriod 0000     超时之后重试的周期（秒）
     */
    fun firmwareUpdate(
        content: String, type: Int, fileType: Int, requestId: String, nodeId: String, timeout: Int, timeOutPeriod: Int
    ) {
        // Takes no callback, so no progress or result comes back to the caller through this
        // method.
        getFun().firmwareUpdate(content, type, fileType, requestId, nodeId, timeout, timeOutPeriod)
    }

    /**
     * 读取PCS 实时数据列表
     */
    fun getPCSRealtimeList(callback: (callbackBean: CallbackBean) -> Unit) {
        getFun().getPCSRealtimeList(callback)
    }

    /**
     * 读取PCU 实时数据列表
     */
    fun getPCURealtimeList(pcuId: Int, callback: (callbackBean: CallbackBean) -> Unit) {
        // Two-step read. The caller gets the result of the follow-up fault-key read, not the PCU
        // list itself. If the first request fails (code not 0), its bean is passed through
        // unchanged.
        getFun().getPCURealtimeList(pcuId) {
            if (it.code == 0) {
                val list = arrayListOf<String>()
                // The inclusive range 1..4 gives four keys, PCU_Fault1 through PCU_Fault4.
                for (i in 1..4) {
                    list.add("PCU_Fault$i")
                }
                BluetoothOrderBuildManager.readByKeyList(list, callback)
            } else {
                callback.invoke(it)
            }
        }
    }

    /**
     * 读取BDU 实时数据列表
     */
    fun getBDURealtimeList(bduId: Int, callback: (callbackBean: CallbackBean) -> Unit) {
        // The caller's callback is passed in, so on G4 it receives code 22 instead of silence.
        runG3Method(callback = callback) {
            it.getBDURealtimeList(bduId, callback)
        }
    }


    /**
     * 读取BAT 实时数据列表
     */
    fun getBATRealtimeList(callback: (callbackBean: CallbackBean) -> Unit) {
        // No protocol dispatch: these two keys are read through BluetoothOrderBuildManager under
        // either protocol.
        val list = arrayListOf("BMS_Sys_Protect0", "BMS_Sys_Protect1")
        BluetoothOrderBuildManager.readByKeyList(list, callback)
    }

    /**
     * 读取DCDC 实时双向列表
     */
    fun getDCDCRealtimeList(callback: (callbackBean: CallbackBean) -> Unit) {
        val list = arrayListOf<String>()
        // Builds fault_word1 through fault_word10, ten keys read in one request.
        for (i in 1..10) {
            list.add("fault_word$i")
        }
        BluetoothOrderBuildManager.readByKeyList(list, callback)
    }

    /**
     * 读取终端 实时双向列表
     */
    fun getTerminalRealtimeList(dataCallback: (callbackBean: CallbackBean) -> Unit) {
        val list = arrayListOf<String>()
        // Sixteen consecutive addresses, 19009 through 19024, read by address rather than by key
        // name.
        list.add("19009")
        list.add("19010")
        list.add("19011")
        list.add("19012")
        list.add("19013")
        list.add("19014")
        list.add("19015")
        list.add("19016")
        list.add("19017")
        list.add("19018")
        list.add("19019")
        list.add("19020")
        list.add("19021")
        list.add("19022")
        list.add("19023")
        list.add("19024")
        BluetoothOrderBuildManager.readByAddressList(list, dataCallback)
    }


    /**
     * 读PCS历史事件记录
     */
    fun getPCSHistoryEvents(page: Int, pageSize: Int, callback: (callbackBean: CallbackBean) -> Unit) {
        // Paging arguments are forwarded unchanged to the active implementation.
        getFun().getPCSHistoryEvents(page, pageSize, callback)
    }

    /**
     * 读DCDC历史事件记录
     */
    fun getDCDCHistoryEvents(page: Int, pageSize: Int, callback: (callbackBean: CallbackBean) -> Unit) {
        // G3 only; on G4 the callback receives code 22.
        runG3Method(callback = callback) {
            it.getDCDCHistoryEvents(page, pageSize, callback)
        }
    }

    /**
     * 扫描指定时间的IV曲线数据
     * @param period DWORD 0-表示一直扫描 单位s 2-扫描一周期 ...	0xFF-扫描255周期
     * @param ivScanEnable int16 1-扫描 0- 停止扫描
     */
    fun ivScan(
        period: Int, ivScanEnable: String, callback: (callbackBean: CallbackBean) -> Unit
    ) {
        // ivScanEnable is passed as a string, per the doc 1 to scan and 0 to stop.
        getFun().ivScan(period, ivScanEnable, callback)
    }

    /**
     * 开始IV曲线扫描
     */
    fun setIVScanActive(callback: (callbackBean: CallbackBean) -> Unit) {
        getFun().setIVScanActive(callback)
    }

    /**
     * 读取扫描结果
     * @param channel int16 路数
     */
    fun readIvScanData(channel: Int, callback: (callbackBean: CallbackBean) -> Unit) {
        // On success, a second read of address 1774 gives the number of valid groups, and the scan
        // data is formatted with that count before the callback runs.
        getFun().readIvScanData(channel) { callbackBean ->
            if (callbackBean.code == 0) {
                //读取每路组串的数目
                BluetoothOrderBuildManager.readByAddressList(arrayListOf("1774")) {
                    // Default count, kept when the address read fails, returns no data or gives a
                    // value of 0 or less. For example, value 120 gives maxCount 120; value 0 keeps
                    // 150.
                    var maxCount = 150
                    if (it.code == 0) {
                        it.data?.let {
                            // Expects data to be a list whose first element is a map with a
                            // "value" entry. A missing value becomes -1, which keeps the default.
                            val dataMap = (it as List<*>)[0] as Map<String, Any?>?
                            val optInt = dataMap?.optInt("value") ?: -1

                            if (optInt > 0) {
                                maxCount = optInt
                            }
                        }
                    }
                    LogUtil.i("readIvScanData", "有效数据组数量 maxCount=$maxCount")
                    // Replaces the bean's raw data with the formatted result, so the first read's
                    // data must be an ArrayList<String>.
                    callbackBean.data = DataFormatUtil.formatIvScanData(maxCount, callbackBean.data as ArrayList<String>)

                    callback.invoke(callbackBean)
                }
            } else {
                // On failure, data is replaced with an empty map, so the callback gets the
                // original code with no partial scan data.
                callbackBean.data = hashMapOf<Any?, Any?>()
                callback.invoke(callbackBean)
            }
        }
    }

    fun italayAutoTest(testMode: String, callback: (callbackBean: CallbackBean) -> Unit) {
        // No callback is handed to runG3Method, so on G4 the caller is never called back.
        runG3Method {
            it.italayAutoTest(testMode, callback)
        }
    }

    fun italayAutoTestResult(callback: (callbackBean: CallbackBean) -> Unit) {
        // Same silent behaviour on G4 as italayAutoTest.
        runG3Method {
            it.italayAutoTestResult(callback)
        }
    }

    /**
     * 远程调试触发
     * @param manualTrigger WORD 4-关闭触发 ，5-开启触发
     * @param suspend WORD 触发状态 0 表示正在运行 1 表示触发停待用 2 表示触发停运行
     */
    fun remoteDebugTrigger(
        manualTrigger: String?,
        suspend: String?,
        callback: (callbackBean: CallbackBean) -> Unit
    ) {
        // Both arguments may be null and are forwarded as they are; it is left to the
        // implementation how null is handled.
        getFun().remoteDebugTrigger(manualTrigger, suspend, callback)
    }

    /**
     * 远程调试目标
     */
    fun remoteDebugTarget(callback: (callbackBean: CallbackBean) -> Unit) {
        getFun().remoteDebugTarget(callback)
    }

    /**
     * 读取远程调试的数据
     * @param readTarget WORD 读取目标 0-读取本机波形1-读取从机波形，读取波形是从机，目的是查看IGBT、温度、PWM等信号，防止多次读取从机
     * @param readGroupNum WORD 波形组编号	0y0001-表示波形第一组，0x0002-表示波形第二组，0x0004-波形第三组，依次类推。0y0800-表示波形第十一组，0y0800以上取低15位数据
     */
    fun getRemoteDebugData(
        readTarget: String,
        readGroupNum: String,
        callback: (callbackBean: CallbackBean) -> Unit
    ) {
        // readTarget and readGroupNum are strings and are forwarded without checks.
        getFun().getRemoteDebugData(readTarget, readGroupNum, callback)
    }

    /**
     * 读取G3远程调试配置
     */
    fun readRemoteDebugConfig(callback: (callbackBean: CallbackBean) -> Unit) {
        // G3 only; with no callback given to runG3Method, a G4 device gets no response.
        runG3Method {
            it.readRemoteDebugConfig(callback)
        }
    }

    /**
     * 触发录波仪数据读取
     */
    fun triggerRecorder(callback: (callbackBean: CallbackBean) -> Unit) {
        // G4 only; on G3 nothing is reported because runG4Method gets no callback.
        runG4Method {
            it.triggerRecorder(callback)
        }
    }

    /**
     * 查询录波读取结果
     */
    fun getRecorderReadResult(callback: (callbackBean: CallbackBean) -> Unit) {
        // Meant to be polled after triggerRecorder; it also gives no reply under G3.
        runG4Method {
            it.getRecorderReadResult(callback)
        }
    }

    /**
     * 触发升级
     */
    fun startUsbUpgrade(callback: (callbackBean: CallbackBean) -> Unit) {
        // G4 USB upgrade trigger; progress is then read through queryUsbUpgradeProgress.
        runG4Method {
            it.startUsbUpgrade(callback)
        }
    }

    /**
     * 查询U盘升级进度
     * @param fileType 0-mcu文件 1-pdc文件 2-scu文件
     * @param chipType 0-FLASH 1-FPGA 2-EEPROM
     */
    fun queryUsbUpgradeProgress(fileType: String, chipType: String, callback: (callbackBean: CallbackBean) -> Unit) {
        // Both selectors are forwarded as strings; on G3 the call does nothing.
        runG4Method {
            it.queryUsbUpgradeProgress(fileType, chipType, callback)
        }
    }

    /**
     * G3 触发USB升级
     * @param type 0-SCU 1-MCU 2-PCS 3-液晶背光屏 4-触控屏
     */
    fun startUsbUpgradeG3(type: String, callback: (callbackBean: CallbackBean) -> Unit) {
        // G3 counterpart of startUsbUpgrade; on G4 the callback is never invoked.
        runG3Method {
            it.startUsbUpgradeG3(type, callback)
        }
    }

    /**
     * G3 查询USB升级进度
     * @param type  0-SCU ...	1-MCU 2-PCS 3-CON_FLASH 4-液晶背光屏 5-触控屏
     */
    fun queryUsbUpgradeProgressG3(type: String, callback: (callbackBean: CallbackBean) -> Unit) {
        // The type codes differ from startUsbUpgradeG3: 3 here is CON_FLASH, and the screens shift
        // to 4 and 5.
        runG3Method {
            it.queryUsbUpgradeProgressG3(type, callback)
        }
    }

    /**
     * G3 导出故障文件
     * @param type 0-SCU 1-MCU 2-PCS  3-录波 4-故障信息  5-扫描curve  6-安规保护 7-密钥
     * @param step 1-开始导出 2-查询导出状态 3-关闭导出
     */
    fun exportFileToUsb(step: String, type: String, callback: (callbackBean: CallbackBean) -> Unit) {
        // step follows the documented sequence of 1 start, 2 query and 3 close; each step is a
        // separate call through here, and G4 gets no reply.
        runG3Method {
            it.exportFileToUsb(step, type, callback)
        }
    }


}
