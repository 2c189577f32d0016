/*
 * Turns string-keyed requests into device operations: each public function reads its parameters
 * and fills in defaults, answers bad or protocol-incompatible input with an error CallbackBean
 * (255, 14 or 22), and otherwise hands the work to FunRequest, TransferFile, BluetoothSource or
 * DbManager, replying through the supplied callback. The G3/G4 choice is read from DeviceInfo on
 * every access, so register addresses and allowed operations follow the protocol current at call
 * time. Node ids are split by parseNodeId into a module type and indices, which drive module
 * switching (setModeId), chained database refresh (notifyData) and event queries. Firmware and
 * safety-file transfers share the isUpgrading flag and report progress through
 * sendFileTransferStatusMsg. Several result handlers run on GlobalScope IO coroutines, so their
 * callbacks can arrive on a background thread.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle.action

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.bridge.rn.FileType
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.db.bean.GroupInterfaceBean
import com.evsavo.monitor_app_bluetooth.protocol.action.three.TransferFile
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.sendFileTransferStatusMsg
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.FileUtil
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.evsavo.monitor_app_bluetooth.utils.Util
import com.evsavo.monitor_app_bluetooth.utils.hexHigh
import com.evsavo.monitor_app_bluetooth.utils.optBoolean
import com.evsavo.monitor_app_bluetooth.utils.optInt
import com.evsavo.monitor_app_bluetooth.utils.optString
import com.evsavo.monitor_app_bluetooth.utils.toIntSafe
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 组合功能转换工厂类
 *
 */

object FunctionConversionFactory {
    /**
     * Computed on each read rather than cached, so a protocol change in DeviceInfo takes effect on
     * the next call.
     */
    private val isG4: Boolean
        get() = DeviceInfo.getInstance().currProtocol == Protocol.FOUR
    /**
     * Internal, unlike isG4, so other code in the module can branch on the G3 protocol the same
     * way.
     */
    internal val isG3: Boolean
        get() = DeviceInfo.getInstance().currProtocol == Protocol.THREE

    /**
     * 设置IVScan扫描周期及使能
     * forceScan为1时，设置成功后强制切入IvScan
     */
    fun ivScan(params: HashMap<String, String>, callback: FuncCallback) {
        // All three values stay as raw strings; only the period is converted to a number, and only
        // when it is written.
        val ivScanPeriod = params["ivScanPeriod"]
        val ivScanEnable = params["ivScanEnable"]
        val forceScan = params["forceScan"]
        // The period is written only when both period and enable are present; a lone enable or a
        // lone period counts as missing.
        if (ivScanPeriod.isNullOrEmpty() || ivScanEnable.isNullOrEmpty()) {
            // With period or enable missing, a forceScan of "1" switches straight to IV scan
            // without setting a period.
            forceScan?.takeIf { it == "1" }?.apply {
                FunRequest.setIVScanActive(callback)
            } ?: run {
                // Code 255 marks missing input here and in readIvScanData.
                callback.invoke(
                    CallbackBean(
                        255,
                        "缺少参数ivscanPeriod或ivScanEnable"
                    )
                )
            }
        } else {
            // Integer division by 60: 300 gives 5, 90 gives 1, and anything under 60 gives 0.
            FunRequest.ivScan(
                ivScanPeriod.toIntSafe() / 60,
                ivScanEnable
            ) {
                // The forced switch happens only after the period write succeeded; a failed write,
                // or a success without forceScan "1", is returned to the caller as is.
                if (it.code == 0 && forceScan == "1") {
                    //强制切过去IV扫描
                    FunRequest.setIVScanActive(callback)
                } else {
                    callback.invoke(it)
                }
            }
        }
    }

    /**
     * 读取IVScan结果
     */
    fun readIvScanData(params: HashMap<String, String>, callback: FuncCallback) {
        val ivScanChannel = params["ivScanChannel"]
        // An absent or empty channel is rejected before any request is sent.
        if (ivScanChannel.isNullOrEmpty()) {
            callback.invoke(CallbackBean(255, "缺少参数ivScanChannel"))
        } else {
            FunRequest.readIvScanData(ivScanChannel.toIntSafe(), callback)
        }
    }


    /**
     * ⼯⼚清除
     */
    fun factoryReset(params: HashMap<String, String>, callback: FuncCallback) {
        // Each flag defaults to the string "0", so FunRequest always receives all five values even
        // if the caller supplied none.
        val clearEnergyHistory = params["clearEnergyHistory"] ?: "0"
        val clearEventHistory = params["clearEventHistory"] ?: "0"
        val clearSetting = params["clearSetting"] ?: "0"
        val clearCalibrationFactor = params["clearCalibrationFactor"] ?: "0"
        val clearAll = params["clearAll"] ?: "0"
        FunRequest.setFactoryReset(
            clearEnergyHistory,
            clearEventHistory,
            clearSetting,
            clearCalibrationFactor,
            clearAll,
            callback
        )
    }

    /**
     * 读取历史发电量信息
     */
    fun readHistoryEnergy(params: HashMap<String, String>, callback: FuncCallback) {
        // Without a type or date, type "1" and the fixed default date are used.
        val type = params["type"] ?: "1"
        val date = params["date"] ?: "2000-01-01"
        val calendar = Util.timeToDate(date, "yyyy-MM-dd")
        val year = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so March comes back as 2 and is sent as 3.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        // dataType also defaults to "1"; both codes pass through toIntSafe before the request.
        val datayType = params["dataType"] ?: "1"
        FunRequest.readHistoryEnergy(year, month, day, type.toIntSafe(), datayType.toIntSafe(), callback)
    }

    /**
     * Guard for running one upgrade at a time: set just before a firmware update is dispatched and
     * checked by startFirmwareUpdate to refuse a second task.
     */
    var isUpgrading = false
    const val TAG = "FunctionConversionFactory"
    /**
     * Acknowledges at once through the callback; everything after that, including errors, is
     * reported only through sendFileTransferStatusMsg keyed by requestId and nodeId.
     */
    fun startFirmwareUpdate(map: Map<String, Any>, callback: (Map<String, Any>) -> Unit) {
        val requestId = map.optString("requestId") ?: ""
        val nodeId = map.optString("nodeId") ?: ""
        val fileUrl = map.optString("fileUrl")
        val firmRole = map.optInt("firmRole")
        val fileType = map.optInt("fileType")

        // A missing or zero value falls back to 3 * 60 = 180, and a missing or zero timeout to 30
        // * 60 = 1800; both go to FunRequest.firmwareUpdate unchanged.
        var timeoutPeriod = map.optInt("timeOutPeriod")
        if (timeoutPeriod == 0) {
            timeoutPeriod = 3 * 60
        }
        var timeout = map.optInt("timeout")
        if (timeout == 0) {
            timeout = 30 * 60
        }
        // The result map carries result 1 before any check runs, so the caller gets the same
        // acknowledgement even when the task is later refused or fails.
        val result = HashMap<String, Any>()
        result["requestId"] = requestId
        result["nodeId"] = nodeId
        result["result"] = 1
        callback(result)
        if (isUpgrading) {//判断是否正在升级（单任务升级）
            // Status 2 with "taskConflict" refuses the request without touching the file while
            // isUpgrading is set.
            sendFileTransferStatusMsg(
                requestId,
                nodeId,
                2,
                "taskConflict",
                0,
                "isUpgrading"
            )
        } else {
            // "commandSend" is reported before the file is read, so it appears even when the file
            // later turns out to be empty.
            sendFileTransferStatusMsg(requestId, nodeId, 0, "commandSend", process = 100)
            // A null fileUrl is read as an empty path; the check below then treats the result as
            // missing.
            val content = (fileUrl ?: "").getContentByPath()
            if (fileUrl.isNullOrEmpty() || content.isNullOrEmpty()) {
                sendFileTransferStatusMsg(
                    requestId,
                    nodeId,
                    2,
                    "firmwareVerifyFailed",
                    msg = "url or content isNullOrEmpty"
                )
            } else {
                // The file type comes only from the path suffix, so a file that is not a bin or
                // Sofar file is imported as a safety rule.
                when (fileUrl.getFileTypeByPath()) {
                    FileType.safety -> content.importSafetyRule(requestId, nodeId)
                    FileType.firmware_Sofar -> {
                        // Only the two firmware paths set isUpgrading; a safety-rule import leaves
                        // it unchanged.
                        isUpgrading = true
                        // The two firmware calls differ only in the third argument, 2 for a Sofar
                        // file and 1 for a bin file.
                        FunRequest.firmwareUpdate(
                            content, firmRole, 2,
                            requestId, nodeId, timeout, timeoutPeriod
                        )
                    }
                    FileType.firmware_Bin -> {
                        isUpgrading = true
                        FunRequest.firmwareUpdate(
                            content, firmRole, 1,
                            requestId, nodeId, timeout, timeoutPeriod
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * SGP文件传输
     */
    fun startTransferFileForSGP(map: Map<String, Any>) {
        // Reports nothing back directly; fileUrl is asserted non-null, so a map without it throws
        // NullPointerException, while unreadable content is sent as an empty string.
        val requestId = map.optString("requestId") ?: ""
        val nodeId = map.optString("nodeId") ?: ""
        val fileUrl = map.optString("fileUrl")
        val immediately = map.optBoolean("immediately")
        val content = fileUrl!!.getContentByPath()
        TransferFile.transferFileForSGP(content ?: "", requestId, nodeId, immediately)
    }

    //升级安规文件
    private fun String.importSafetyRule(requestId: String, nodeId: String) {
        // Turns each numeric stage reported by writeSaftyRuleFile into a status message: 1, 3 and
        // 5 are in-progress steps (status 0), 2, 4 and 6 are failures (status 2), 7 is final
        // success (status 1), and other values send nothing.
        FunRequest.writeSaftyRuleFile(this) {
            when (it) {
                1 -> {
                    sendFileTransferStatusMsg(
                        requestId,
                        nodeId,
                        0,
                        "vertifcationSuccessed",
                        process = 100
                    )
                }
                2 -> {
                    sendFileTransferStatusMsg(
                        requestId,
                        nodeId,
                        2,
                        "safetyVerifyFailed",
                        process = 100
                    )
                }
                3 -> {
                    sendFileTransferStatusMsg(
                        requestId,
                        nodeId,
                        0,
                        "transmissionSuccessed",
                        process = 100
                    )
                }
                4 -> {
                    sendFileTransferStatusMsg(
                        requestId,
                        nodeId,
                        2,
                        "transmissionFailed",
                        process = 100
                    )
                }
                5 -> {
                    sendFileTransferStatusMsg(requestId, nodeId, 0, "upgrading", process = 100)
                }
                6 -> {
                    sendFileTransferStatusMsg(requestId, nodeId, 2, "upgradeFailed", process = 100)
                }
                7 -> {
                    sendFileTransferStatusMsg(requestId, nodeId, 1, "upgradeSuccessed", process = 100)
                }
            }
        }
    }

    /**
     * 通过文件路径加载文件内容
     */
    private fun String.getContentByPath(): String? {
        // Bin and Sofar firmware are read as hex through FileUtil.getHexFromFile; any other path
        // is read as plain content, and either reader may return null.
        val content = if (this.endsWith(FileType.firmware_Bin.suffix)
            || this.endsWith(
                FileType.firmware_Sofar.suffix
            )
        ) {
            FileUtil.getHexFromFile(this)//读取hex文件
        } else {
            FileUtil.getContentFromFile(this)
        }
        return content
    }

    /**
     * 通过文件路径获取文件类型
     */
    private fun String.getFileTypeByPath(): FileType {
        // The bin suffix is tested first; a path matching neither firmware suffix, including one
        // with no suffix, is classed as safety.
        return if (this.endsWith(FileType.firmware_Bin.suffix)) {
            FileType.firmware_Bin
        } else if (this.endsWith(FileType.firmware_Sofar.suffix)) {
            FileType.firmware_Sofar
        } else {
            FileType.safety
        }
    }

    /**
     * 获取设备事件
     */

    fun readEvents(nodeId: String, callback: FuncCallback) {
        // Each module type needs its own realtime list request. Types not listed, such as BMS,
        // send no request and answer 22.
        var parsed = false
        // parseNodeId calls back only for module types it recognises, which is what the parsed
        // flag below detects.
        nodeId.parseNodeId { moduleType, params1, params2 ->
            parsed = true
            // Wraps the caller's callback so the raw realtime list is turned into event ids by
            // handEventData before it is delivered.
            val callback2: FuncCallback = {
                it.handEventData(moduleType,callback)
            }
            // Only BDU and PCU pass the module index parsed from the node id; the other requests
            // take no index.
            when (moduleType) {
                "TERMINAL" -> FunRequest.getTerminalRealtimeList(callback2)
                "BAT" -> FunRequest.getBATRealtimeList(callback2)
                "BDU" -> FunRequest.getBDURealtimeList(params1, callback2)
                "PCS" -> FunRequest.getPCSRealtimeList(callback2)
                "PCU" -> FunRequest.getPCURealtimeList(params1, callback2)
                "DCDC" -> FunRequest.getDCDCRealtimeList(callback2)
                else -> callback.invoke(CallbackBean(22, "不支持的模块类型"))
            }
        }
        // Reached when parseNodeId did not recognise the node id's module type and so never ran
        // the block above.
        if (!parsed) {
            callback.invoke(CallbackBean(22, "不支持的模块类型"))
        }
    }

    /**
     * 事件解析回调
     */
    internal fun CallbackBean.handEventData(type:String,callback: FuncCallback){
        // Runs on an IO coroutine, so the caller's callback is invoked off the calling thread.
        GlobalScope.launch(Dispatchers.IO){
            LogUtil.e(TAG, "resutl=${this@handEventData}")
            val params = HashMap<String, String>()
            // All event ids go under one key, the current time in epoch seconds, so each reply map
            // has at most one entry.
            val nodeId = (System.currentTimeMillis() / 1000).toString()
            // A non-zero code skips parsing but still forwards code and msg, with an empty params
            // map.
            if (this@handEventData.code == 0) {
                (this@handEventData.data as List<Map<String, Any>>?)?.apply {
                    for ((index, item) in this.withIndex()) {
                        val id = item.optInt("id")
                        // A comma goes before every item except the first; for type PCS under G3,
                        // two items give "G3_PCS_<a>,G3_PCS_<b>", each id passed through
                        // zeroPadding(id, 3).
                        if (index != 0) {
                            params[nodeId] = params[nodeId] + ","
                        }
                        params[nodeId] = (params[nodeId] ?: "") + ((if (isG3) "G3" else "G4") + "_" + type + "_" + zeroPadding(id, 3))
                    }
                }
            }
            callback.invoke(CallbackBean(this@handEventData.code, this@handEventData.msg, params))
        }

    }

    /**
     * 根据nodeId切换模块，需要时刷新数据
     */
    fun handNodeIdFlow(nodeId: String, needNotify: Boolean = false, callback: FuncCallback) {
        // For a module type parseNodeId does not recognise, neither setModeId nor the callback
        // runs.
        nodeId.parseNodeId { moduleType, params1, params2 ->
            setModeId(moduleType,params1,params2) {
                // The database refresh follows only a successful switch and only when needNotify
                // is set; otherwise the switch result is returned.
                if (it.code == 0 && needNotify) {//需要更新数据
                    notifyDbByModuleType(moduleType) {
                        callback.invoke(it)
                    }
                } else {
                    callback.invoke(it)
                }
            }
        }
    }

    //解析nodeId
    private fun String.parseNodeId(callback: (moduleType: String, params1: Int, params2: Int) -> Unit) {
        // The second "_" segment names the module; a node id without "_" is treated as PCS.
        val split = this.split("_")
        val moduleType = if (split.size <= 1) "PCS" else split[1]
        // Worked cases: "X_BMS_3_2" gives ("BMS", 3, 2), "X_PCU" gives ("PCU", 1, 0), "X_BAT_4"
        // gives ("BAT", 0, 0); unlisted types never invoke the callback.
        when (moduleType) {
            "PCS", "BAT", "TERMINAL" -> {
                callback.invoke(moduleType, 0, 0)
            }
            "PCU", "DCDC", "BDU" -> {
                callback.invoke(
                    moduleType, if (split.size > 2) {
                        split[2].toIntSafe()
                    } else {
                        1
                    }, 0
                )
            }
            "BMS" -> {
                callback.invoke(
                    moduleType, if (split.size > 2) {
                        split[2].toIntSafe()
                    } else {
                        1
                    }, if (split.size > 3) {
                        split[3].toIntSafe()
                    } else {
                        1
                    }
                )
            }
        }

    }

    /**
     * 根据nodeId向机器写东西
     */
    internal fun setModeId(
        moduleType: String,
        params1: Int,
        params2: Int,
        finish: (CallbackBean) -> Unit
    ) {
        // Builds a single-register write, whose address depends on the protocol, carrying the
        // index of the module instance to select.
        val code = when (moduleType) {
            "BDU" -> {
                val p = if (isG3) 0x60AA else 0xBD10
                // The index is converted to hex and padded with zeroPadding(4) to fill the one
                // register written.
                ModBusProtocol().getCode(p, 1,ParseUtil.decimalToHexString(params1).zeroPadding(4))//2位数(01-01)
            }
            "PCU" -> {
                val p = if (isG3) 0x6044 else 0xB928
                ModBusProtocol().getCode(p, 1,ParseUtil.decimalToHexString(params1).zeroPadding(4))//2位数(01-01)
            }
            "DCDC" -> {
                val p = if (isG3) 0x5145 else 0xA9BA
                ModBusProtocol().getCode(p, 1,ParseUtil.decimalToHexString(params1).zeroPadding(4))//2位数(01-01)
            }
            "BAT","PCS","BATP","TERMINAL" -> {
                // These module types have no instance to select, so no write is sent and a default
                // CallbackBean is returned at once.
                finish(CallbackBean())
                return
            }
            "BMS" -> {
                val p = if (isG3) 0x9020 else 0xB220
                // The BMS value packs a leading "0", params1 in hex and params2 padded to two
                // characters into one register.
                ModBusProtocol().getCode(
                    p,
                    1,
                    "0"+ParseUtil.decimalToHexString(params1) +
                            ParseUtil.decimalToHexString(params2).zeroPadding(2)
                )//2位（03-02）
            }
            else -> ""
        }
        // Only the write's code and message reach finish; any data it returned is dropped.
        BluetoothSource.getInstance().write(code, protocolVersion = DeviceInfo.getInstance().currProtocol) {
            finish(CallbackBean(it.code, it.message))
        }

    }

    /**
     * 按模块类型刷新数据库中的数据
     */
    internal fun notifyDbByModuleType(moduleType: String, callback: FuncCallback) {
        // The DAO query runs on an IO coroutine; notifyData then walks the returned register
        // groups starting at index 0.
        GlobalScope.launch (Dispatchers.IO){
            val groupInterfaceDao = DbManager.queryGroupInterfaceDao(moduleType,DeviceInfo.getInstance().currProtocol)
            notifyData(groupInterfaceDao,0,callback)
        }

    }

    /**
     * Recursive chain: the read for group index+1 is issued only from the callback of group index,
     * so reads never overlap and run in list order.
     */
    internal fun notifyData(dataList:List<GroupInterfaceBean>,index:Int,callback: FuncCallback){
        if(dataList.size > index){
            val groupInterfaceBean = dataList[index]
            val code = ModBusProtocol().getCode(groupInterfaceBean.startAddress, groupInterfaceBean.registerCount)
            BluetoothSource.getInstance().write(code, protocolVersion = DeviceInfo.getInstance().currProtocol){
                // A failed read leaves that group's stored value unchanged but does not stop the
                // chain.
                if(it.code == 0){
                    GlobalScope.launch (Dispatchers.IO){
                        // The update is launched in its own coroutine and not awaited, so the
                        // final callback can arrive before every value is saved.
                        DbManager.updateValue(groupInterfaceBean.startAddress,groupInterfaceBean.tableName,it.data)
                    }
                }
                notifyData(dataList,index+1,callback)
            }
        }else{//结束
            // The end of the list always reports a default CallbackBean, whatever individual reads
            // returned; an empty list finishes at once.
            callback.invoke(CallbackBean())
        }
    }

    /**
     * 获取设备历史事件
     */
    fun readHistoryEvents(nodeId: String, params: HashMap<String, String>, callback: FuncCallback) {
        // Without explicit values, page "1" and pageSize "10" are used and echoed back in the
        // reply.
        val page = params["page"] ?: "1"
        val pageSize = params["pageSize"] ?: "10"
        nodeId.parseNodeId { moduleType, params1, params2 ->
            val callback2: FuncCallback = {
                it.handHistoryEventsData(moduleType,page,pageSize,callback)
            }
            // Only PCS and DCDC have history queries; for other module types no request is sent
            // and the callback never runs.
            when(moduleType){
                "PCS" -> FunRequest.getPCSHistoryEvents(page.toIntSafe(),pageSize.toIntSafe(),callback2)
                "DCDC" -> FunRequest.getDCDCHistoryEvents(page.toIntSafe(),pageSize.toIntSafe(),callback2)
            }
        }
    }

    /**
     * 历史事件回调
     */
    internal fun CallbackBean.handHistoryEventsData(type:String,page:String,pageSize:String,callback: FuncCallback){
        // Also runs on an IO coroutine; the reply carries page, pageSize and totalPage, with
        // totalPage always "10".
        GlobalScope.launch (Dispatchers.IO){
            LogUtil.e(TAG, "resutl=${this@handHistoryEventsData}")
            val params = HashMap<String, String>()
            params["page"] = page
            params["pageSize"] = pageSize
            params["totalPage"] = "10"
            if (this@handHistoryEventsData.code == 0) {
                (data as List<Map<String, Any>>?)?.apply {
                    for (index in this.indices) {
                        val item = get(index)
                        val timeNo = item.optInt("timeNo")
                        val year = item.optInt("year")
                        val month = item.optInt("month")
                        val day = item.optInt("day")
                        val hour = item.optInt("hour")
                        val minute = item.optInt("minute")
                        val second = item.optInt("second")
                        val sb = StringBuilder()
                        // The two-digit year gets a "20" prefix, and fields are appended without
                        // padding, so month 4 and minute 7 appear as "4" and "7".
                        sb.append("20").append(year).append("-")
                            .append(month).append("-").append(day).append(" ").append(hour).append(":")
                            .append(minute).append(":").append(second)
                        val s = Util.timeToTimeStamp(sb.toString(), "yyyy-MM-dd HH:mm:ss")
                        // Util.timeToTimeStamp returns milliseconds; dividing by 1000 gives the
                        // epoch seconds used as the map key.
                        var timestamp = (s / 1000).toString()
                        // An all-zero time carries no usable time, so such entries are skipped.
                        if(year == 0 && month == 0 && day == 0 && hour == 0 && minute == 0 && minute == 0){
                            timestamp = ""
                        }
                        if(timestamp!= ""){
                            // 同一时间的多个事件以逗号拼接
                            params[timestamp] = (if (params[timestamp].isNullOrEmpty()) "" else params[timestamp] + ",") +
                                    ((if (isG3) "G3" else "G4") + "_" + type + "_" + zeroPadding(timeNo, 3))
                        }
                    }
                }
            }
            callback.invoke(CallbackBean(this@handHistoryEventsData.code, this@handHistoryEventsData.msg, params))
        }
    }
    /**
     * 意大利自动测试
     */
    fun italayAutoTest(params: HashMap<String, String>, callback: FuncCallback) {
        // Only G3 runs this test; G4 gets code 22 without a request.
        if(isG4){
            callback.invoke(CallbackBean(22,"G4不支持意大利测试"))
        } else{
            // testMode defaults to "1" when absent.
            val testMode = params["testMode"] ?: "1"
            FunRequest.italayAutoTest(testMode, callback)
        }

    }

    /**
     * 获取意大利测试结果
     */
    fun italayAutoTestResult(callback: FuncCallback) {
        if(isG4){
            callback.invoke(CallbackBean(22,"G4不支持意大利测试"))
        } else{
            GlobalScope.launch (Dispatchers.IO){
                // Reads the status stored in the database at start address 4142, not a live
                // register, and takes the first row, so it needs at least one row for that
                // address.
                DbManager.loadDataByStartAddress(4142, DeviceInfo.getInstance().currProtocol)[0].apply {
                    // Only "0000" fetches results; "0001"/"0002" give 10002, FFFB/FFFC give 7,
                    // FFFD gives 22, and every other value, including mixed-case forms not listed,
                    // gives 14.
                    when (value) {
                        "0000" -> FunRequest.italayAutoTestResult(callback)
                        "0001", "0002" -> callback.invoke(CallbackBean(10002, "${value}进行中"))
                        "FFFB", "FFFC", "fffb", "fffc" -> callback.invoke(
                            CallbackBean(
                                7,
                                "${value}控制器拒绝响应或者控制器无应答"
                            )
                        )
                        "FFFD", "fffd" -> callback.invoke(CallbackBean(22, "${value}当前功能被禁止"))
                        else -> callback.invoke(
                            CallbackBean(
                                14,
                                "${value}参数存储失败或者输入参数有误"
                            )
                        )
                    }
                }
            }

        }
    }

    /**
     * 远程调试触发
     */
    fun remoteDebugTrigger(params: HashMap<String, String>, callback: FuncCallback) {
        // Either value may be null; both are passed to FunRequest unchecked.
        val manualTrigger = params["manualTrigger"]
        val suspend = params["suspend"]
        FunRequest.remoteDebugTrigger(
            manualTrigger,
            suspend,
            callback
        )
    }

    /**
     * 远程调试触发目标
     */
    fun remoteDebugTarget(callback: FuncCallback) {
        // Forwarded with no protocol check, unlike the config calls below.
        FunRequest.remoteDebugTarget(callback)
    }

    /**
     * 远程调试
     */
    fun remoteDebug(params: HashMap<String, String>, callback: FuncCallback) {
        val readTarget = params["readTarget"]
        val readGroupNum = params["readGroupNum"]
        // Both values are required; a missing one gives code 14 and no request.
        if (readTarget.isNullOrEmpty() || readGroupNum.isNullOrEmpty()) {
            callback.invoke(CallbackBean(14, "参数错误"))
        } else {
            FunRequest.getRemoteDebugData(readTarget, readGroupNum, callback)
        }
    }

    /**
     * 读取远程调试配置值
     */
    fun readRemoteDebugConfig(callback: FuncCallback) {
        // Reading the config is G3-only; G4 gets code 22.
        if(isG4){
            callback.invoke(CallbackBean(22,"G4不支持远程调试配置"))
        } else{
            FunRequest.readRemoteDebugConfig(callback)
        }

    }
    /**
     * 设置远程调试配置值
     */
    fun setRemoteDebugConfig(params: HashMap<String, String>, callback: FuncCallback) {
        if(isG4){
            callback.invoke(CallbackBean(22,"G4不支持远程调试配置"))
        } else{
            val map =
                HashMap<String, HashMap<String, String>>()
            // Keys are grouped by their last character, so "target2", "group2", "address2",
            // "scale2" and "type2" form group "2"; one-character keys are ignored.
            params.keys.forEach { key ->
                if (key.length > 1) {
                    val num = key.substring(key.length - 1)
                    if (map[num] == null) {
                        map[num] = HashMap()
                    }
                    map[num]?.put(key, params[key]!!)
                }
            }
            val list = ArrayList<BaseInfoBean>()
            // Only groups 1 to 5 are used; any group with fewer than five keys aborts the whole
            // write with code 14 before anything is sent.
            for (i in 1..5) {
                val item = map[i.toString()]
                if (item != null) {
                    if (item.size < 5) {
                        callback.invoke(CallbackBean(14, "参数错误"))
                        return
                    } else {
                        // Each group gets five consecutive registers from 0xA044; group 3 starts
                        // at 0xA044 + 2 * 5 = 0xA04E.
                        val startAddress = 0xA044 + (i - 1) * 0x0005
                        val bean = BaseInfoBean().apply {
                            this.startAddress = startAddress
                            this.value =
                                ParseUtil.decimal16ToHexString(item["target$i"]).zeroPadding(2) + ParseUtil.decimal16ToHexString(item["group$i"])
                                    .zeroPadding(2)
                        }
                        list.add(bean)

                        // The second register of each group is added with an empty value.
                        list.add(BaseInfoBean().apply {
                            this.startAddress = startAddress + 0x0001
                            this.value = ""
                        })

                        list.add(BaseInfoBean().apply {
                            this.startAddress = startAddress + 0x0002
                            this.value = ParseUtil.longToHexString(item["address$i"]).zeroPadding(8)
                        })
                        list.add(BaseInfoBean().apply {
                            this.startAddress = startAddress + 0x0003
                            this.value = ParseUtil.decimal16ToHexString(item["scale$i"]).zeroPadding(4)
                        })
                        list.add(BaseInfoBean().apply {
                            this.startAddress = startAddress + 0x0004
                            this.value = ParseUtil.decimal16ToHexString(item["type$i"]).zeroPadding(4)
                        })
                    }
                }
            }
            // The list is sent in group and address order; if no group 1 to 5 was given, an empty
            // list is passed.
            BluetoothOrderBuildManager.writeForBeanListNoFormat(list, callback)
        }

    }

    /**
     * 故障录波文件导出到U盘
     */
    fun exportFaultRecordToUsb(params: HashMap<String, String>, callback: FuncCallback) {
        // Export is G4-only; G3 gets code 22.
        if(isG3){
            callback.invoke(CallbackBean(22,"G3暂不支持故障录波文件导出"))
        } else{
            val step = params.optString("step")
            // A step other than "1" or "2" sends nothing and never calls back.
            if (step == "1") {
                FunRequest.triggerRecorder {
                    val params2 = HashMap<String, String>()
                    params2["step"] = step!!
                    var code = 0
                    // Code 3 becomes stepResult "2" while the returned code stays 0; only other
                    // failures carry their code back with stepResult "3".
                    params2["stepResult"] = when (it.code) {
                        0 -> "1"
                        3 -> "2"
                        else -> {
                            code = it.code
                            "3"
                        }
                    }
                    callback.invoke(CallbackBean(code, it.msg, params2))
                }
            } else if (step == "2") {
                FunRequest.getRecorderReadResult {
                    val params2 = HashMap<String, String>()
                    var code = it.code
                    params2["step"] = step!!
                    params2["stepResult"] = when (code) {
                        0 -> {
                            // The first element of data is read as a string array and hexHigh is
                            // applied to it; "64" maps to "1", "FF" to "2", anything else,
                            // including null, to "3".
                            val result = (it.data as Array<String?>?)?.get(0)?.hexHigh()
                            when (result?.uppercase()) {
                                "64" -> "1"
                                "FF" -> "2"
                                else -> "3"
                            }
                        }

                        else -> {
                            "4"
                        }
                    }
                    callback.invoke(CallbackBean(code, it.msg, params2))
                }
            }
        }
    }

    /**
     * 开始USB升级
     */
    fun startUsbUpgrade(callback: FuncCallback) {
        // startUsbUpgrade and queryUsbUpgradeProgress are G4-only, the G3 variants below are the
        // counterpart for G3.
        if(isG3){
            callback.invoke(CallbackBean(22,"G3暂不支持Usb升级startUsbUpgrade方法"))
        } else{
            FunRequest.startUsbUpgrade(callback)
        }
    }

    /**
     * 获取USB升级进度
     */
    fun queryUsbUpgradeProgress(params: HashMap<String, String>, callback: FuncCallback) {
        if(isG3){
            callback.invoke(CallbackBean(22,"G3暂不支持Usb升级"))
        } else{
            // fileType and chipType may be null and are forwarded unchanged.
            val fileType = params.optString("fileType")
            val chipType = params.optString("chipType")
            FunRequest.queryUsbUpgradeProgress(fileType, chipType,callback)
        }

    }
    /**
     * 开始USB升级
     */
    fun startUsbUpgradeG3(params: HashMap<String, String>, callback: FuncCallback) {
        // Rejected on G4 with code 22; type is forwarded even if absent.
        if(isG4){
            callback.invoke(CallbackBean(22,"G4暂不支持Usb升级startUsbUpgradeG3方法"))
        } else{
            val type = params.optString("type")
            FunRequest.startUsbUpgradeG3(type,callback)
        }
    }

    /**
     * 获取USB升级进度
     */
    fun queryUsbUpgradeProgressG3(params: HashMap<String, String>, callback: FuncCallback) {
        // Same G3-only check as startUsbUpgradeG3.
        if(isG4){
            callback.invoke(CallbackBean(22,"G4暂不支持Usb升级queryUsbUpgradeProgressG3方法"))
        } else{
            val type = params.optString("type")
            FunRequest.queryUsbUpgradeProgressG3(type,callback)
        }
    }
    /**
     * 导出文件到U盘
     */
    fun exportFileToUsb(params: HashMap<String, String>, callback: FuncCallback) {
        // No protocol check here; step and type pass straight through, null included.
        val step = params.optString("step")
        val type = params.optString("type")
        FunRequest.exportFileToUsb(step,type,callback)
    }
}
