/*
 * Runs a firmware upgrade over Bluetooth. Every command is a hex string made of a mark, a CRC and
 * a body. It is written through BluetoothSource, and the reply comes back to a callback as a code
 * and a message. startFirmwareUpdateWithContent nests the steps so that each one runs only after
 * the previous one succeeds: handshake, file parsing, version query, check, download announcement,
 * packet distribution, a second check and then progress polling. The shared cancel flag is tested
 * between steps. getBinInfoWithData fills the fields that the later command builders read, so it
 * must run after the handshake, which clears some of those fields and sets the packet size.
 * Progress polling repeats every 2 seconds through a main-looper Handler until it completes, is
 * cancelled or times out, and updateEnd tears that state down.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.ChipVersionBean
import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth.protocol.action.four.FirmwareInfo
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.FunctionConversionFactory
import com.evsavo.monitor_app_bluetooth.protocol.middle.sendFileTransferStatusMsg
import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.evsavo.monitor_app_bluetooth.utils.dataWithReverse
import com.evsavo.monitor_app_bluetooth.utils.hexHigh
import com.evsavo.monitor_app_bluetooth.utils.hexLow
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth.utils.zeroPaddingEnd

import java.math.BigInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds the state of one upgrade run; the cancel flag and the cancel identifiers live in the
 * companion, so they are shared by every instance.
 */
class FirmwareUpdate {
    val TAG = "FirmwareUpdate"
    /**
     * 标志位
     */
    val KFirmwareUpdateMark = "4745"

    /**
     * 握手
     */
    val KFirmwareUpdateSharkHand = "0000"

    /**
     * 获取固件版本
     */
    val KFirmwareUpdateGetFirmwareVersion = "1000"

    /**
     * 固件下载
     */
    val KFirmwareUpdateFirmwareDownload = "1100"

    /**
     * 固件下发
     */
    val KFirmwareUpdateDistribute = "1200"

    /// 固件检查
    val KFirmwareUpdateCheck = "1300"

    //规定升级开始地址偏移
    var KFirmwareStartOffsetAddress: Long = 0x10000

    /// 分包大小 默认 256
    var subcontractSize = 256

    ///固件偏移初始化地址
    var startOffsetAddress: Long = 0

    //sg固件版本
    var deviceSGPVer = 0.1

    //上传文件的标准
    var sofarSupportVer = 2.1
    /**
     * 文件信息
     */
    var size = BigInteger.ZERO //固件大小

    var projName = "" //项目名称
    var projNameHex = "" //项目名称hex

    var firewareVersion = "" //固件版本号
    var firewareVersionHex = "" //固件版本号后缀
    /**
     * Hex CRC text placed into the check, download and distribution commands; getBinInfoWithData
     * sets it and sharkHandWithComplete clears it.
     */
    var firewareCRC32Hex = "" //固件crc32

    var belongType = "" //所属命令版本
    var cmdVersion = "" //命令版本
    var mcuType = "" //cpu类型
    var mcuCodeName = "" //mcu版本名称
    /**
     * 分包
     */
    val packges: MutableList<String> = mutableListOf()  //用来盛放分包数据

    /**
     * Identifiers attached to every status report except the cancel results 3 and 4;
     * startFirmwareUpdateWithContent overwrites them on each run.
     */
    var requestId = ""      //主动请求唯一标识
    var nodeId = ""         //主动请求网关mac

    /**
     * Filled from onBluetoothDisConnected during bin polling; isReconnect returns false while it
     * is empty.
     */
    var upgradeDeviceMac = ""

    companion object {
        /**
         * Tested before each upgrade step, after each distributed packet and after each progress
         * reply; it stays true until restCancelUpgrade clears it, so a later run that starts
         * without a reset stops before its handshake.
         */
        internal var cancelUpgrade = false //是否取消升级

        /**
         * Assigned only when bin-type polling starts and set back to null by updateEnd.
         */
        var onBluetoothDisConnected: ((String?) -> Unit)? = null
        var cancelRequestId = ""    //取消升级传入的guid
        var cancelNodeId = ""       //取消升级传入的nodeid


        /**
         * 主动取消升级
         */
        fun cancelUpgrade(requestId: String, nodeId: String) {
            // Stores the identifiers that sendStatusMsg uses when it reports cancel results 3 and
            // 4.
            cancelUpgrade = true
            cancelRequestId = requestId
            cancelNodeId = nodeId
        }

        /**
         * 重置主动取消升级
         */
        fun restCancelUpgrade() {
            cancelUpgrade = false
            cancelRequestId = ""
            cancelNodeId = ""
        }

    }

    var currProgress = -1   //当前进度
    private var startUpgradeTime = 0L     //开始升级时间
    /**
     * Total upgrade limit in seconds, replaced by the start call; isTimeOut converts it to
     * milliseconds.
     */
    private var timeout = 30 * 60       //最大更新时长 30 * 60 秒;
    /**
     * Refreshed only by successful replies and at the start of polling, so a run of failed queries
     * lets isTimeOutPeriod expire.
     */
    private var lastQueryTime = 0L      //上次查询进度时间(指令能返回，则刷新查询时间)
    private var timeOutPeriod = 3 * 60  //连续通信失败最大时间 3 * 60 秒; （比如：查询升级进度一直发错误、指令返回找不到设备文件等）

    /**
     * Loaded asynchronously by getCurrChipVersion; while it is null or empty, queryCurrChipVersion
     * returns without calling its callback.
     */
    private var chipVersionBeanList: List<ChipVersionBean>? = null    //升级查询版本号参数
    /**
     * Version field from the bin header as hex text with every "00" substring removed;
     * queryCurrChipVersion tests whether the device reply ends with it.
     */
    private var currChipVersion: String? = null

    //子固件信息列表
    val firmwareInfoList = arrayListOf<FirmwareInfo>()

    /**
     * Message codes for the two delayed re-queries; each message carries the callback that the
     * next query needs in its obj.
     */
    internal val READ_BIN_UPGRADE_PROGRESS = 666
    internal val READ_SOFAR_UPGRADE_PROGRESS = 777
    /**
     * Bound to the main looper, so delayed re-queries run on the main thread whatever thread
     * posted them.
     */
    internal val mHandle = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                READ_BIN_UPGRADE_PROGRESS -> {      //查询bin类型固件升级进度
                    // A message whose obj is not a function is dropped by the safe cast without
                    // any query.
                    getUpdateProgress(msg.obj as? ((Int, Int) -> Unit) ?: return)
                }
                READ_SOFAR_UPGRADE_PROGRESS -> {    //查询sofar类型固件升级进度
                    val finish = msg.obj as? (() -> Unit) ?: return
                    readSofarUpgradeProgress(finish)
                }
            }
        }
    }

    /**
     * Entry point of an upgrade. content is the firmware as hex text, type is the target code
     * written into commands, fileType 1 selects bin parsing and fileType 2 selects the
     * sub-firmware list. timeout and timeOutPeriod are in seconds, for the whole run and for
     * continuous failed communication.
     */
    fun startFirmwareUpdateWithContent(content: String, type: Int, fileType: Int, requestId: String, nodeId: String, timeout: Int, timeOutPeriod: Int) {
        this.requestId = requestId
        this.nodeId = nodeId
        this.timeout = timeout
        this.timeOutPeriod = timeOutPeriod

        // Recorded before any validation, so the total timeout counts from this call.
        startUpgradeTime = System.currentTimeMillis()

        LogUtil.i(TAG, "startFirmwareUpdateWithContent..." + content)
        // Empty content is reported as a verify failure without any device traffic.
        if (content == "") {
            sendStatusMsg(2, "firmwareVerifyFailed", msg = FirmwareUpdateStatus.SFFirmwareCodeTypeContentNull.toString())
            return
        }
        //主动取消升级
        if (cancelUpgrade) {
            LogUtil.i(TAG, "cancel upgrade ...握手前主动取消固件升级")
            sendStatusMsg(3, "cancelUpgrade")
            return
        }
        sharkHandWithComplete { code, message, _ ->
            LogUtil.i(TAG, "握手 code = " + code + ", message = " + message)
            if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                // The handshake reply has the form protocol version, dash, packet size; for
                // example "2.1-512" gives deviceSGPVer 2.1 and subcontractSize 512, which makes
                // getBinInfoWithData cut 1024-character packets.
                if (message.isNotEmpty()) { //握手返回格式：协议版本-分包大小
                    deviceSGPVer = message.split("-")[0].toDouble()
                    subcontractSize = message.split("-")[1].toInt()
                }
                else {
                    // An empty reply restores the default size, so a value from an earlier run is
                    // not reused.
                    subcontractSize = 256
                }
                // Parsing must follow the handshake, because the handshake clears the CRC, name
                // and version fields and sets the packet size used here; the completion only logs.
                getBinInfoWithData(content, fileType) { size, version, name, crc ->
                    LogUtil.i(TAG, "startFirmwareUpdateWithContent...size=$size, version=$version, name=$name, crc=$crc")
                }
                // A package file whose header lists no sub-firmware stops here with a verify
                // failure.
                if (fileType == 2) {
                    if (firmwareInfoList.isEmpty()) {
                        sendStatusMsg(2, "firmwareVerifyFailed", msg = "子固件包列表为空")
                        return@sharkHandWithComplete
                    }
                }
                //主动取消升级
                if (cancelUpgrade) {
                    LogUtil.i(TAG, "cancel upgrade ...获取固件版本前主动取消固件升级")
                    sendStatusMsg(3, "cancelUpgrade")
                    return@sharkHandWithComplete
                }

                // Each step runs inside the callback of the one before, so the order is fixed; any
                // code other than success ends the chain with status 2 and a message naming the
                // step.
                getFirmwareVersionWithComplete(type, fileType) { code, message, _ ->
                    LogUtil.i(TAG, "getFirmwareVersionWithComplete...code = " + code + ", message = " + message)
                    if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                        //主动取消升级
                        if (cancelUpgrade) {
                            LogUtil.i(TAG, "cancel upgrade ...校验固件前主动取消固件升级")
                            sendStatusMsg(3, "cancelUpgrade")
                            return@getFirmwareVersionWithComplete
                        }

                        // The first check passes immediately as true only for package files;
                        // getCheckFirmware turns that into flag "00", and false into "01".
                        checkFirmwareWithComplete((fileType == 2)) { code, message, _ ->
                            LogUtil.i(TAG, "checkFirmwareWithComplete code = " + code + ", message = " + message)
                            if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                                //主动取消升级
                                if (cancelUpgrade) {
                                    LogUtil.i(TAG, "cancel upgrade ...固件下载前主动取消固件升级")
                                    sendStatusMsg(3, "cancelUpgrade")
                                    return@checkFirmwareWithComplete
                                }
                                startFirmwareDownloadWithComplete(type, fileType) { code, message, _ ->
                                    LogUtil.i(TAG, "startFirmwareDownloadWithComplete code = " + code + ", message = " + message)
                                    if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                                        //主动取消升级
                                        if (cancelUpgrade) {
                                            LogUtil.i(TAG, "cancel upgrade ...开始固件下发前主动取消固件升级")
                                            sendStatusMsg(3, "cancelUpgrade")
                                            return@startFirmwareDownloadWithComplete
                                        }
                                        // Packets go out only after the device has accepted the
                                        // download command, and each packet's offset derives from
                                        // the start offset parsed from the file.
                                        startFirmwareDistributionWithcomplete(StartFirmwareUpdateProgressLambda(this@FirmwareUpdate, code, message)) { code, message, _ ->
                                            LogUtil.i(TAG, "startFirmwareDistributionWithcomplete code = " + code + ", message = " + message)
                                            when (code) {
                                                FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code -> {
                                                    //主动取消升级
                                                    if (cancelUpgrade) {
                                                        LogUtil.i(TAG, "cancel upgrade ...校验固件前主动取消固件升级")
                                                        sendStatusMsg(3, "cancelUpgrade")
                                                        return@startFirmwareDistributionWithcomplete
                                                    }
                                                    // After all packets are sent, a second check is sent
                                                    // with the flag for a check on next start.
                                                    checkFirmwareWithComplete(false) { code, message, _ ->
                                                        if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                                                            startReadUpgradeProgress(type, fileType, StartFirmwareUpdateResumeLoopLambda(this@FirmwareUpdate))    //开始读取升级进度
                                                        } else {
                                                            sendStatusMsg(2, "firmwareVerifyFailed", msg = "固件校验最终失败,$code,$message")
                                                        }
                                                    }
                                                }
                                                else -> {
                                                    sendStatusMsg(2, "firmwareVerifyFailed", msg = "固件校验最终失败,$code,$message")
                                                }
                                            }
                                        }
                                    } else {
                                        sendStatusMsg(2, "firmwareVerifyFailed", msg = "固件下载失败,$code,$message")
                                    }
                                }.also {
                                    LogUtil.i(TAG, "start firmware download...$it")
                                }
                            } else {
                                sendStatusMsg(2, "firmwareVerifyFailed", msg = "固件信息更新未完成,$code,$message")
                            }
                        }
                    } else {
                        sendStatusMsg(2, "firmwareVerifyFailed", msg = "固件版本未能获取,$code,$message")
                    }
                }
            } else {
                sendStatusMsg(2, "firmwareVerifyFailed", msg = "握手失败$code,$message")
            }
        }
    }

    /**
     * 判断升级总时间是否超时
     */
    private fun isTimeOut(): Boolean {
        // Compares elapsed milliseconds with timeout seconds times 1000; for example timeout 1800
        // ends the run after 1,800,000 ms.
        return System.currentTimeMillis() - startUpgradeTime > timeout * 1000
    }

    /**
     * 判断查询升级时连续通信超时
     */
    private fun isTimeOutPeriod(): Boolean {
        return System.currentTimeMillis() - lastQueryTime > timeOutPeriod * 1000
    }

    /**
     * 开始读取升级进度
     */
    internal fun startReadUpgradeProgress(type: Int, fileType: Int, finish: (isUpgradeSuccess: Boolean) -> Unit) {
        // Reports zero progress and restarts the communication window, so earlier steps' time does
        // not count against timeOutPeriod.
        sendStatusMsg(0, "upgrading", 0, "")
        lastQueryTime = System.currentTimeMillis()
        if (fileType == 1) {   //bin类型
            // Remembers the address of the device that drops during a bin upgrade, for
            // isReconnect.
            onBluetoothDisConnected = {
                upgradeDeviceMac = it ?: ""
            }
            // For type 1 or 33 the run finishes as soon as distribution is done, without progress
            // polling.
            if (type == 1 || type == 33) {
                finish(true)
                return
            }
            // Runs in the background and is not awaited, so the first progress replies may still
            // find no version rows.
            getCurrChipVersion(type)
            getUpdateProgress(object : (Int, Int) -> Unit {
                override fun invoke(resultCode: Int, progress: Int) {
                    if (resultCode == 0) {  //升级中
                        sendStatusMsg(0, "upgrading", progress, "")
                    }
                    // Below 100, GetUpdateProgressLambda posts READ_BIN_UPGRADE_PROGRESS with this
                    // callback, and mHandle reads the progress again with it 2 s later.
                    if (progress >= 100) {
                        // Drops any queued re-query before finishing, so no further poll follows.
                        mHandle.removeMessages(READ_BIN_UPGRADE_PROGRESS)
                        finish(true)
                    } else GetUpdateProgressLambda(this, this@FirmwareUpdate)(false)
                }
            })
        } else {
            // Every fileType other than 1 is polled through the single progress register.
            readSofarUpgradeProgress {
                finish(true)
            }
        }
    }

    /**
     * 查询sofar类型固件升级进度，未完成时延时2秒再查
     */
    internal fun readSofarUpgradeProgress(finish: () -> Unit) {
        // Both limits are checked before each query; on expiry status 2 is sent, updateEnd runs
        // and finish is never called.
        if (isTimeOut()) {
            sendStatusMsg(2, "Timeout", msg = "升级总时间超过设置时间")
            updateEnd()
            return
        }
        if (isTimeOutPeriod()) {
            sendStatusMsg(2, "timeoutUpgradeComm", msg = "升级连续通信失败超过设置时间")
            updateEnd()
            return
        }
        // A failed read reports 0 and polling continues, until progress reaches 100 or a timeout
        // or cancel ends it.
        querySofarUpgradeProgress { progress ->
            sendStatusMsg(0, "upgrading", progress, "")
            if (cancelUpgrade) {
                LogUtil.w(TAG, "查询sofar升级进度中，上层主动停止升级")
                sendStatusMsg(4, "cancelUpgradeForce")
                updateEnd()
                return@querySofarUpgradeProgress
            }
            // Below 100 the same finish is reposted with a delay of 2000 ms, and mHandle calls
            // this method again with it.
            if (progress < 100) {
                val message = Message()
                message.what = READ_SOFAR_UPGRADE_PROGRESS
                message.obj = finish
                mHandle.sendMessageDelayed(message, 2000L)
                return@querySofarUpgradeProgress
            }
            finish()
        }
    }

    private fun querySofarUpgradeProgress(finish: (Int) -> Unit) {
        // Reads one register; on success the first reply item goes through hexLow and is parsed
        // from hex as the percentage.
        val code = ModBusProtocol().getCode(8248, 1)
        BluetoothSource.getInstance().write(code, callBack = {
            if (it.isSuccess()) {
                lastQueryTime = System.currentTimeMillis()
                finish(ParseUtil.hexStringToDecimal(hexLow(it.data!![0]!!)))
            } else {
                // A failure does not refresh lastQueryTime, so repeated failures end in the
                // communication timeout.
                finish(0)
            }
        })
    }

    /**
     * 查询升级进度：支持多芯片查询
     */
    internal fun queryFirmwareUpdateWithFiletype(firmwareInfoList: ArrayList<FirmwareInfo>, index: Int, finish: (Int) -> Unit) {
        // Walks the list recursively. Entries already at 100 are skipped; otherwise the chip is
        // selected, then its progress is read. A successful read retries the same index straight
        // away, with no delay, until the value reaches 100. Any failure moves on to the next
        // index.
        if (firmwareInfoList.size > index) {
            val info = firmwareInfoList[index]
            if (info.progress >= 100) {
                queryFirmwareUpdateWithFiletype(firmwareInfoList, index + 1, finish)
            } else {
                val modBusProtocol = ModBusProtocol()
                // Selects the chip by writing its chip type as a hex value padded to four digits.
                val setCode = modBusProtocol.getCode(8264, 1, zeroPadding(ParseUtil.decimalToHexString(info.chipType), 4))
                //根据升级的芯片类型，来发送设置芯片命令
                BluetoothSource.getInstance().write(setCode, false, Protocol.THREE, callBack = { setResult ->
                    if (setResult.isSuccess()) {
                        lastQueryTime = System.currentTimeMillis()
                        val code = ModBusProtocol().getCode(8262, 1)
                        BluetoothSource.getInstance().write(code, callBack = {
                            if (it.isSuccess() && !it.data.isNullOrEmpty()) {
                                val progress = ParseUtil.hexStringToDecimal(hexLow(it.data!![0]!!))
                                sendStatusMsg(0, "upgrading", progress)
                                info.progress = progress
                                // Retries the same index, so this chip is queried again until its
                                // progress reaches 100.
                                queryFirmwareUpdateWithFiletype(firmwareInfoList, index, finish)
                            } else {
                                queryFirmwareUpdateWithFiletype(firmwareInfoList, index + 1, finish)
                            }
                        })
                    } else {
                        queryFirmwareUpdateWithFiletype(firmwareInfoList, index + 1, finish)
                    }
                })
            }
        } else {
            //计算下总进度
            var progressTotal = 0
            // After the last index the result is the integer mean; for example progresses 100 and
            // 50 give 150 / 2 = 75.
            firmwareInfoList.forEach {
                progressTotal += it.progress
            }
            LogUtil.e(TAG, "progressTotal=" + progressTotal + ",  size=" + firmwareInfoList.size)
            finish.invoke(progressTotal / firmwareInfoList.size)
        }
    }

    /**
     * 从数据库查询芯片版本参数，用于设备重连后判断是否升级成功
     */
    private fun getCurrChipVersion(chipCode: Int) {
        // Runs in GlobalScope on the IO dispatcher; the list is assigned whenever the database
        // query returns.
        GlobalScope.launch(Dispatchers.IO){
            chipVersionBeanList = DbManager.queryChipVersion(chipCode)
        }
    }

    /**
     * 查询bin类型固件升级进度
     */
    internal fun getUpdateProgress(callback: (resultCode: Int, progress: Int) -> Unit) {
        if (isTimeOut()) {
            sendStatusMsg(2, "Timeout", msg = "升级总时间超过设置时间")
            updateEnd()
            return
        }
        if (isTimeOutPeriod()) {
            sendStatusMsg(2, "timeoutUpgradeComm", msg = "升级连续通信失败超过设置时间")
            updateEnd()
            return
        }
        // Each bin poll first checks both timeouts, then reads one progress register.
        val code = ModBusProtocol().getCode(8255, 1)
        BluetoothSource.getInstance().write(code, callBack = {
            var progress = 0
            if (it.isSuccess()) {
                lastQueryTime = System.currentTimeMillis()
                progress = ParseUtil.hexStringToDecimal(hexLow(it.data!![0]!!))
                // The callback receives the reply code with the parsed progress; a failed reply
                // passes progress 0.
                callback.invoke(it.code, progress)
            } else {
                callback.invoke(it.code, 0)
            }
            if (cancelUpgrade) {
                LogUtil.w(TAG, "查询bin升级进度中，上层主动停止升级")
                sendStatusMsg(4, "cancelUpgradeForce")
                updateEnd()
                return@write
            }
            if (progress >= 100) {
                return@write
            }
            queryCurrChipVersion { isUpgradeSuccess ->
                if (isUpgradeSuccess) {
                    callback(0, 100)
                }
            }
        })
    }

    /**
     * 更新结束 -- 成功、取消、超时、升级其他状态
     */
    private fun updateEnd(){
        // Shared end path for timeout and cancel: it clears the upgrading flag, removes the
        // disconnect hook and both queued re-queries, then calls resumeLoop.
        FunctionConversionFactory.isUpgrading = false
        onBluetoothDisConnected = null
        mHandle.removeMessages(READ_BIN_UPGRADE_PROGRESS)
        mHandle.removeMessages(READ_SOFAR_UPGRADE_PROGRESS)
        resumeLoop()
    }

    /**
     * 设备进入升级模式后可能会重启，判断设备是否为当前正在升级的设备
     */
    private fun isReconnect(): Boolean {
        // True only when a dropped device address was captured and the connected device has the
        // same mac.
        return if (upgradeDeviceMac.isNotEmpty()) {
            val deviceInfo = DeviceInfo.getInstance().bleDevice
            return upgradeDeviceMac == deviceInfo?.mac
        } else {
            false
        }
    }

    /**
     * Fails straight away when the connected device is not the one that was upgrading; otherwise
     * the version comparison decides.
     */
    private fun checkVersion(finish: (isUpgradeSuccess: Boolean) -> Unit) {
        if (!isReconnect()) {  //判断重连后的设备是否为当前升级的设备
            finish(false)
        } else {
            queryCurrChipVersion(finish)
        }
    }

    private fun queryCurrChipVersion(finish: (isUpgradeSuccess: Boolean) -> Unit) {
        if (chipVersionBeanList?.isNotEmpty() == true) {
            // Only the first stored row is used; its start address and count form the read
            // command.
            chipVersionBeanList?.get(0)?.let {  //升级的固件里至少有一个固件版本
                val modBusProtocol = ModBusProtocol()
                val code = modBusProtocol.getCode(it.startAddress, it.addressCount)
                BluetoothSource.getInstance().write(code, false, DeviceInfo.getInstance().currProtocol, callBack = {
                    if (it.isSuccess()) {
                        // Joins all reply items into one string; success requires a known
                        // currChipVersion that this string ends with.
                        val currVersion = it.data?.reduce { total, next -> total + next  }
                        LogUtil.i(TAG, "queryCurrChipVersion...currChipVersion=$currChipVersion  currVersion=$currVersion")
                        finish(currChipVersion != null && currVersion?.endsWith(currChipVersion!!) == true)
                    } else {
                        finish(false)
                    }
                })
            }
        }
    }

    /**1.获取校验指令*/
    /**
     *
     * @param immediately 是否立即校验 true：立即校验； false：下次启动校验
     * @return
     */
    fun getCheckFirmware(immediately: Boolean): String {
        // The flag is "00" for an immediate check and "01" for a check on the next start.
        val data_1 = if (immediately) "00" else "01"
        val data_final = "${KFirmwareUpdateCheck}0a00$firewareCRC32Hex${"0".repeat(10)}$data_1"

        // The CRC covers only the body; every builder here returns the mark, then the CRC, then
        // the body.
        val crc = CRCUtils.calculateCRC(data_final)

        return "$KFirmwareUpdateMark$crc$data_final"
    }

    /**
     * 校验固件
     */
    fun checkFirmwareWithComplete(immediately: Boolean, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        val instru = getCheckFirmware(immediately)
        // Passes delayMillis 6000 and failedResend to the write; a success joins the reply items
        // into the message.
        BluetoothSource.getInstance().write(instru, delayMillis = 6000, failedResend = true, callBack = {
            if (it.isSuccess()) {
                callback(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, it.data?.joinToString("") ?: "", null)
            } else {
                callback(it.code, "", null)
            }
        })
    }

    /**
     * 固件下发
     */
    fun firmwareDistributionSend(content: String, index: Int, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        //每包440个字符
        val packLength = 440

        // Sends one packet in slices of 440 hex characters, each slice sent when the previous
        // write completes; recursion stops once index reaches the content length.
        if (index < content.length) {
            val nextIndex = minOf(index + packLength, content.length)
            val subString = content.substring(index, nextIndex)
            // Only the first slice carries the header of length, CRC, offset and byte count; later
            // slices are raw data.
            if (index == 0) {
                // The length field is the packet's bytes plus 12; for a 512-character packet that
                // is 256 + 12 = 268, hex 10C, padded to four digits.
                val temp_1 = ParseUtil.decimalToHexString(content.length / 2 + 12)
                val data_1 = dataWithReverse(zeroPadding(temp_1, 4))

                // Uses the offset that getFirmwareDistribution advanced for this packet, padded to
                // eight hex digits.
                val startAddress = ParseUtil.longToHexString(startOffsetAddress)
                LogUtil.i(TAG, "firmwareDistributionSend...startOffsetAddress=$startOffsetAddress")
                val offsetAddress = dataWithReverse(zeroPadding(startAddress, 8))
                LogUtil.i(TAG, "firmwareDistributionSend...addressHex=$offsetAddress")

                val size = ParseUtil.decimalToHexString(content.length / 2)
                val lengthCount = dataWithReverse(zeroPadding(size, 8))

                //首包只带本段数据，校验码按整个分包计算
                val data_first = "$KFirmwareUpdateDistribute$data_1$firewareCRC32Hex$offsetAddress$lengthCount$subString"
                // Built only for the CRC: the CRC covers the whole packet, while the frame sent
                // holds just the first slice.
                val data_final = "$KFirmwareUpdateDistribute$data_1$firewareCRC32Hex$offsetAddress$lengthCount$content"

                val crc = CRCUtils.calculateCRC(data_final)

                val headerAndBody = "$KFirmwareUpdateMark$crc$data_first"
                // Passed as writeCallback, so the following slices are chained from the first
                // write; the device reply to the packet arrives through callBack.
                val nextAction = {
                    //发完第一条，继续发剩下的
                    firmwareDistributionSend(content, index + packLength, callback)
                }
                BluetoothSource.getInstance().apply {
                    write(headerAndBody, delayMillis = 10000L, failedResend = true, writeCallback = nextAction, callBack = {
                        if (it.isSuccess()) {
                            callback(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, it.data?.joinToString("") ?: "", null)
                        } else {
                            callback(it.code, "", null)
                        }
                    })
                }
            } else {
                // Later slices use writeNoCallBack, so the packet's result comes only from the
                // first write's reply.
                BluetoothSource.getInstance().writeNoCallBack(subString) {
                    firmwareDistributionSend(content, index + packLength, callback)
                }
            }
        }
    }

    /**
     *1.  固件发送
     */
    fun getFirmwareDistribution(list: List<String>, index: Int, progressCallback: (Int) -> Unit, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {

        // The offset advances before the index check, which is why
        // startFirmwareDistributionWithcomplete starts one packet size below the real start.
        startOffsetAddress += subcontractSize

        // Progress is computed before sending, so it reads 0 for the first packet and 100 once
        // index equals the list size.
        progressCallback(index * 100 / list.size)

        // Every packet has been accepted, so success is reported.
        if (index == list.size) {
            callback(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.msg, null)
        }
        else {
            firmwareDistributionSend(list[index], 0) { code, message, _ ->
                if (code == 0) {
                    //主动取消升级
                    if (cancelUpgrade) {
                        // A cancel between packets reports status 3 and resumes the loop without
                        // calling callback, so the chain simply stops.
                        LogUtil.i(TAG, "cancel upgrade ...固件下发中主动取消固件升级 index$index")
                        sendStatusMsg(3, "cancelUpgrade")
                        resumeLoop()
                        return@firmwareDistributionSend
                    }
                    getFirmwareDistribution(list, index + 1, progressCallback, callback)
                } else {
                    callback(code, message, null)
                }
            }
        }
    }

    /**
     * 固件下发
     */
    fun startFirmwareDistributionWithcomplete(progressCallback: (Int) -> Unit, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {

        // For example a start of 0x10000 with size 256 sets 0xFF00; the first advance gives
        // 0x10000 and the second gives 0x10100.
        val startAddr = KFirmwareStartOffsetAddress - subcontractSize
        startOffsetAddress = startAddr
        LogUtil.i(TAG, "startFirmwareDistributionWithcomplete...packages=$packges")
        if (packges.isNotEmpty()) {
            getFirmwareDistribution(packges, 0, progressCallback, callback)
        }
        else {
            // With no packets, the code reported is the lack-of-method error.
            callback(FirmwareUpdateStatus.SFFirmwareCodeTypeLackOfMethodError.code, FirmwareUpdateStatus.SFFirmwareCodeTypeLackOfMethodError.msg, null)
        }
    }


    /**
     * Body order: download code, prefix, name as ASCII hex padded to 40, version padded to 40,
     * size as 8 hex digits, CRC, then the type field.
     */
    fun getStartFirmwareDownloadInstrucetion(type: Int, fileType: Int): String {

        val temp_1 = ParseUtil.longToHexString(size.toString())
        val data_1 = dataWithReverse(zeroPadding(temp_1, 8))

        val temp_2 = ParseUtil.ASCIIToHex(projName)
        val data_2 = zeroPaddingEnd(temp_2, 40)

        val temp_3 = ParseUtil.ASCIIToHex(firewareVersion)
        val data_3 = zeroPaddingEnd(temp_3, 40)


        val pre: String
        val posString: String
        // From protocol 2.1 the prefix is "3200" with a two-byte tail, either the type and "00"
        // for bin files or "FF80" otherwise; older devices get "3100" and a single type byte, for
        // example type 33 gives "21".
        if (deviceSGPVer >= sofarSupportVer) {
            pre = "3200"
            if (fileType == 1) {    //bin类型
                val temp = ParseUtil.decimalToHexString(type)
                val td = zeroPadding(temp, 2)
                posString = "${td}00"
            }
            else {
                posString = "FF80"
            }
        }
        else {
            val temp = ParseUtil.decimalToHexString(type)
            val td = zeroPadding(temp, 2)
            posString = td
            pre = "3100"
        }

        val data_final = KFirmwareUpdateFirmwareDownload + pre + data_2 + data_3 + data_1 + firewareCRC32Hex + posString

        val crc = CRCUtils.calculateCRC(data_final)

        return "$KFirmwareUpdateMark$crc$data_final"
    }

    /**
     * 固件下载
     */
    fun startFirmwareDownloadWithComplete(type: Int, fileType: Int, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        // Passes delayMillis 25000 and failedResend to the write; a success joins the reply items
        // into the message.
        val downloadIns = getStartFirmwareDownloadInstrucetion(type, fileType)

        BluetoothSource.getInstance()
            .write(downloadIns, delayMillis = 25000, failedResend = true, callBack = {
                if (it.isSuccess()) {
                    callback(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, it.data?.joinToString("") ?: "", null)
                } else {
                    callback(it.code, "", null)
                }
            })
    }

    /**获取固件版本*/
    fun getFirmwareVersionWithComplete(type: Int, fileType: Int, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        // A success joins the reply items into the message; a failure passes the write's code with
        // an empty message.
        BluetoothSource.getInstance().write(getFirmwareVersion(type, fileType), failedResend = true, callBack = {
            if (it.isSuccess()) {
                callback(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, it.data?.joinToString("") ?: "", null)
            } else {
                callback(it.code, "", null)
            }
        })
    }

    /**
     * Reads the metadata from the header at the end of the hex text, commits it to the shared
     * fields and splits the whole text into packets. Content that is neither type leaves size zero
     * and the text fields empty, but still yields packets.
     */
    fun getBinInfoWithData(content: String, fileType: Int, complete: (size: String, version: String, name: String, fwCrc32: String) -> Unit) {
        if (content.isEmpty()) {
            complete("", "", "", "")
            return
        }
        val charArray = content.toCharArray()
        var totalSize = BigInteger.ZERO
        var projectName = ""
        var version = ""
        var crc = ""
        var codeName = ""

        if (fileType == 1) {
            // For bin files the size is the 8 characters that start 16 before the last 2048; with
            // 10000 characters that is 7936 to 7944.
            totalSize = ParseUtil.hexStringToLong(dataWithReverse(charArray.concatToString(charArray.size - 2048 - 16, charArray.size - 2048 - 8)))


            // The header is the 512 characters that begin 2048 from the end.
            val headerStartIndex = charArray.size - 2048
            val headerEndIndex = headerStartIndex + 512

            val header = charArray.concatToString(headerStartIndex, headerEndIndex)
            //version
            val versionIndexStart = 76 + 2
            // Fixed header slices: version 78 to 118, start offset 242 to 250, code name 252 to
            // 256, project name 158 to 218, CRC 10 to 18.
            val versionIndexEnd = versionIndexStart + 40
            version = ParseUtil.hexToASCII(header.substring(versionIndexStart, versionIndexEnd))
            currChipVersion = header.substring(versionIndexStart, versionIndexEnd).replace("00","")

            val startOffestIndexStart = 238 + 4
            val startOffestIndexEnd = startOffestIndexStart + 8
            val startOffest = header.substring(startOffestIndexStart, startOffestIndexEnd)
            val chunk1 = startOffest.substring(0, 4)
            val chunk2 = startOffest.substring(4, 8)
            // Rebuilds the offset value from the two four-digit halves, putting the second half
            // first and passing each through hexLow and hexHigh.
            val compleLong = hexLow(chunk2) + hexHigh(chunk2) + hexLow(chunk1) + hexHigh(chunk1)
            // Replaces the default start offset, which startFirmwareDistributionWithcomplete reads
            // later.
            KFirmwareStartOffsetAddress = ParseUtil.hexStringToLong(compleLong).toLong()
            LogUtil.i(TAG, "startOffest=$startOffest $KFirmwareStartOffsetAddress")

            val codeNameStart = 248 + 4
            val codeNameEnd = codeNameStart + 4
            val codeNameTemp = ParseUtil.hexToASCII(header.substring(codeNameStart, codeNameEnd))
            codeName = codeNameTemp.trim()


            val nameIndexStart = 152 + 6
            val nameIndexEnd = nameIndexStart + 60
            val nameTemp = ParseUtil.hexToASCII(header.substring(nameIndexStart, nameIndexEnd))
            projectName = nameTemp.trim()

            crc = header.substring(8 + 2, 18)
        }
        else if (fileType == 2) {
            // For package files the header is the last 4096 characters, and the start offset is
            // reset to 0.
            val headerStartIndex = content.length - 4096
            val header = content.substring(headerStartIndex, content.length)

            /**
             * 记录子包信息
             */
            KFirmwareStartOffsetAddress = 0


            val sizeStartPoint = 4080
            val sizeEndPoint = 4088
            // The size field at 4080 to 4088 is increased by 0x800, that is 2048.
            totalSize = ParseUtil.hexStringToLong(dataWithReverse(header.substring(sizeStartPoint, sizeEndPoint))) + 0x800.toBigInteger()

            // Unlike bin files, the CRC is computed over the whole content rather than read from
            // the header.
            crc = dataWithReverse(CRCUtils.calculateHexStrCRC32(content).toString())
            LogUtil.e(TAG, "CRC32信息：crc32=${crc}")

            val numberOfSubpackagesIndexStart = 156
            val numberOfSubpackages = header.substring(numberOfSubpackagesIndexStart, numberOfSubpackagesIndexStart + 2)
            firmwareInfoList.clear()
            // The entry count at 156 is capped at 18. Entries start at 274 and are 208 characters
            // apart, so the second entry is at 482. Each entry gives a sub-file type byte and a
            // chip type byte, with progress set to 0.
            val numbers = ParseUtil.hexStringToDecimal(numberOfSubpackages).coerceAtMost(18)
            var startIndex = 274
            for (index in 0 until numbers) {
                val subFileType = ParseUtil.hexStringToDecimal(header.substring(startIndex, startIndex + 2))
                val chipType = ParseUtil.hexStringToDecimal(header.substring(startIndex + 2, startIndex + 4))
                firmwareInfoList.add(FirmwareInfo(subFileType, chipType, 0))
                startIndex += 208
            }

        }

        // Commits the parsed values only after parsing, so a content error leaves the earlier
        // values in place.
        size = totalSize
        firewareCRC32Hex = crc
        projName = projectName
        firewareVersion = version
        mcuCodeName = codeName
        // A packet holds subcontractSize bytes, which is twice as many hex characters. With size
        // 256 and 1300 characters, the packets are 512, 512 and 276 characters long.
        val packetSize = subcontractSize * 2
        packges.clear()
        for (index in charArray.indices step packetSize) {
            val nextIndex = (index + packetSize).coerceAtMost(charArray.size)
            val subString = charArray.concatToString(index, nextIndex)
            packges.add(subString)
        }

        complete(totalSize.toString(), version, projectName, crc)
    }

    /**2. 握手**/
    /**
     * 握手指令
     */
    fun sharkHandWithComplete(callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        // Clears the parsed fields, so getBinInfoWithData has to run after this call.
        firewareCRC32Hex = ""
        projName = ""
        firewareVersion = ""
        mcuCodeName = ""

        BluetoothSource.getInstance().write(getSharkHandInstruction(), failedResend = true, callBack = {
            if (it.isSuccess()) {
                callback(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, it.message, null)
            } else {
                callback(it.code, "", null)
            }
        })
    }

    /**握手指令 */
    fun getSharkHandInstruction(): String {
        val s = "00000400011e0401"
        val crc = CRCUtils.calculateCRC(s)

        return "$KFirmwareUpdateMark${crc}$s"
    }

    /**获取服务器版本**/
    fun getFirmwareVersion(type: Int, fileType: Int): String {
        // "FF" is sent only when the protocol is at least 2.1 and the file is a package; otherwise
        // the type is sent as two hex digits.
        val cmd = if ((deviceSGPVer >= sofarSupportVer) && fileType == 2) {
            "FF"
        }
        else {
            val temp = ParseUtil.decimalToHexString(type)
            zeroPadding(temp, 2)
        }

        val data_1 = "${KFirmwareUpdateGetFirmwareVersion}0100$cmd"

        val crc = CRCUtils.calculateCRC(data_1)

        return "$KFirmwareUpdateMark$crc$data_1"
    }

    //取消类状态(3、4)使用取消升级传入的标识上报
    internal fun sendStatusMsg(result: Int, code: String, process: Int = 100, msg: String = "") {
        // Cancel results report with the identifiers given to cancelUpgrade; all other results use
        // the run's own identifiers.
        if (result == 3 || result == 4) {
            sendFileTransferStatusMsg(cancelRequestId, cancelNodeId, result, code, process, msg)
        }else {
            sendFileTransferStatusMsg(requestId, nodeId, result, code, process, msg)
        }
    }
}
