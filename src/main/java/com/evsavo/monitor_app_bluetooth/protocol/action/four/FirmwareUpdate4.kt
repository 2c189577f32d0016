/*
 * Runs a protocol-four firmware upgrade over Bluetooth. It parses the signature header at the end
 * of a hex-encoded image, cuts the image into chunks and sends a chain of framed commands: start
 * download, one write per chunk, send finished, then begin update. Each command is sent from the
 * previous command's write callback. After the update starts, a main-looper Handler polls each
 * sub-file's progress every two seconds until the average reaches 100 or a total or communication
 * timeout ends it. The companion's cancel flag is shared by all instances and is checked between
 * steps, and the paths that end the upgrade chain after pauseLoop call resumeLoop.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.four

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.FunctionConversionFactory
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.sendFileTransferStatusMsg
import com.evsavo.monitor_app_bluetooth.protocol.pauseLoop
import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.evsavo.monitor_app_bluetooth.utils.dataWithReverse
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth.utils.zeroPaddingEnd

/**
 * One instance holds one upgrade's ids, limits and parsed header, and
 * startFirmwareUpdateWithContent overwrites them on each call.
 */
class FirmwareUpdate4 {

    /**
     * Shared by all instances, so a cancel made through cancelUpgrade reaches whichever upgrade is
     * running; the stored ids are the ones sendStatusMsg uses for results 3 and 4.
     */
    companion object {
        /** 是否主动取消升级 */
        var cancelUpgrade = false

        /** 取消命令的 requestId */
        var cancelRequestId = ""

        /** 取消命令的 nodeId */
        var cancelNodeId = ""

        /** 取消当前升级：记录取消标记及取消命令的 requestId、nodeId */
        fun cancelUpgrade(requestId: String, nodeId: String) {
            // Only sets the flag; the running chain sees it at its next check (between commands,
            // after a chunk write, or on the next progress poll) and reports the cancel itself.
            cancelUpgrade = true
            cancelRequestId = requestId
            cancelNodeId = nodeId
        }

        /** 重置取消标记 */
        fun restCancelUpgrade() {
            // While the flag is set, startFirmwareUpdateWithContent reports a cancel without
            // sending any command, so callers must reset it before a new upgrade.
            cancelUpgrade = false
            cancelRequestId = ""
            cancelNodeId = ""
        }
    }

    val TAG = "FirmwareUpdate4"
    /**
     * Chunk size in bytes; splitContent turns it into 440 hex characters per chunk, and each chunk
     * frame carries its byte count in the size field.
     */
    private val packageSize = 220
    var firmwareName = ""
    var firmwareLength: Long = 0L
    var CRC32 = ""
    val firmwareInfoList = arrayListOf<FirmwareInfo>()
    /**
     * Ids for status messages with results 0, 1 and 2; replaced on each start.
     */
    var requestId = ""
    var nodeId = ""

    /**
     * Total upgrade limit in seconds, checked by isTimeOut against startUpgradeTime; replaced by
     * the caller's value on each start.
     */
    private var timeout = 1800
    /**
     * Limit in seconds on the gap since lastQueryTime, that is, since the update began or since
     * the last successful progress reply; checked by isTimeOutPeriod.
     */
    private var timeOutPeriod = 180

    private var startUpgradeTime = 0L
    /**
     * Refreshed when beginUpdate succeeds and on each successful per-file progress reply, so
     * polling fails only after timeOutPeriod seconds without a good reply.
     */
    var lastQueryTime = 0L

    /**
     * Reads the header from the last 4096 hex characters (2048 bytes) and fills firmwareName,
     * firmwareInfoList, firmwareLength and CRC32. Content of 4096 characters or less returns false
     * with the list already cleared. Offsets below are character positions in that tail, and each
     * byte takes two characters.
     */
    fun parseSignInfo(content: String): Boolean {
        firmwareInfoList.clear()
        if (content.length > 4096) {
            val head_content =
                content.substring(content.length - 4096, content.length)

            val protocolVersion = head_content.substring(0, 2)
            // Version 01 carries only a name, so firmwareInfoList stays empty and
            // startFirmwareUpdateWithContent stops with the empty-list failure.
            if (protocolVersion == "01") {
                // 文件名称
                var firmwareNameHex = head_content.substring(66, 130)
                firmwareName = ParseUtil.hexToASCII(firmwareNameHex)
            } else {
                // 文件名称
                var firmwareNameHex = head_content.substring(40, 144)
                firmwareName = ParseUtil.hexToASCII(firmwareNameHex)

                //文件项个数
                val firmwareItemCountHex = head_content.substring(156, 158)
                var firmwareItemCount = ParseUtil.hexStringToDecimal(firmwareItemCountHex)
                firmwareItemCount = if (firmwareItemCount > 18) {
                    18
                } else {
                    firmwareItemCount
                }

                // 固件信息列表
                var index = 274
                // Each entry's first byte is read as fileType and its second as chipType, then the
                // index steps 208 characters (104 bytes) to the next entry.
                for (i in 0 until firmwareItemCount) {
                    val fileType = ParseUtil.hexStringToDecimal(
                        head_content.substring(
                            index,
                            index + 2
                        )
                    )
                    val chipType = ParseUtil.hexStringToDecimal(
                        head_content.substring(
                            index + 2,
                            index + 4
                        )
                    )
                    // queryFirmwareUpdateWithFiletype later writes each entry's progress onto this
                    // object.
                    firmwareInfoList.add(FirmwareInfo(fileType, chipType, 0))
                    index += 208
                }
            }

            //固件大小
            var firmwareSize = head_content.substring(4080, 4088)
            val firmwareBinLenth = 2048
            firmwareLength = ParseUtil.hexStringToLong(dataWithReverse(firmwareSize)).toLong() + firmwareBinLenth

            //固件CRC32
            var crc32 = head_content.substring(4088, 4096)
            CRC32 = crc32
            LogUtil.i(
                TAG,
                "parseSignInfo： protocolVersion" + protocolVersion + " firmwareName=" + firmwareName + " firmwareLength=" + firmwareLength + "  crc32=" + crc32
            )
            return true
        } else {
            return false
        }
    }

    /**
     * 开始升级
     */
    fun startFirmwareUpdateWithContent(
        content: String,
        type: Int,
        requestId: String,
        nodeId: String,
        timeout: Int,
        timeOutPeriod: Int
    ) {
        this.requestId = requestId
        this.nodeId = nodeId
        this.timeout = timeout
        this.timeOutPeriod = timeOutPeriod
        // Start of the total timeout window; it is set before parsing, so isTimeOut measures from
        // this call.
        startUpgradeTime = System.currentTimeMillis()

        // Both failure returns happen before pauseLoop, so they need no resumeLoop.
        if (!parseSignInfo(content)) {
            //解析签名信息失败
            sendStatusMsg(
                2,
                "firmwareVerifyFailed",
                msg = "解析签名长度不够"
            )
            return
        }

        // The whole content, header tail included, is chunked and sent. For example, a
        // 1000-character string gives chunks at byte offsets 0, 220 and 440, and the last chunk
        // holds 60 bytes.
        val packageList = splitContent(content, packageSize)
        LogUtil.i(TAG, "packageList=$packageList")
        if (firmwareInfoList.isEmpty()) {
            //子固件包列表为空
            sendStatusMsg(
                2,
                "firmwareVerifyFailed",
                msg = "子固件包列表为空"
            )
            return
        }
        sendStatusMsg(0, "vertifcationSuccessed")

        // If a cancel is already set, no command is sent and the status goes out with the cancel
        // ids.
        if (!cancelUpgrade) {
            // Everything inside runs as nested write callbacks. Each branch that ends the chain
            // calls resumeLoop, and the success branch does so from the finish lambda passed to
            // readUpgradeProgress.
            pauseLoop {
                // 1. 发送开始下载指令
                startDownload(firmwareName, firmwareLength, CRC32) { code, msg, data ->
                    LogUtil.i(
                        TAG,
                        "开始固件下载 code = $code msg = $msg data = $data"
                    )
                    when (code) {
                        FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code -> {
                            currProgress = -1
                            // Each step checks the cancel flag again before sending its next
                            // command, and reports result 3 and resumes the loop instead.
                            if (cancelUpgrade) {
                                LogUtil.i(
                                    TAG,
                                    "cancel upgrade ...开始正式下发固件内容前主动取消固件升级"
                                )
                                sendStatusMsg(
                                    3,
                                    "cancelUpgrade",
                                )
                                resumeLoop()
                                return@startDownload
                            }

                            // 2. 循环发送子固件包内容
                            var tmpProgress = -1
                            firmwareContentSend(
                                packageList, 0, crc32 = CRC32, progressCallback = {
                                    // 进度变化时才发送状态消息
                                    if (it != tmpProgress) {
                                        tmpProgress = it
                                        sendStatusMsg(
                                            0,
                                            "transmiting",
                                            process = it,
                                        )
                                    }
                                }) { code, msg, data ->
                                LogUtil.i(
                                    TAG,
                                    "固件下发 code = $code msg = $msg data = $data"
                                )
                                when (code) {
                                    FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code -> {
                                        if (cancelUpgrade) {
                                            LogUtil.i(
                                                TAG,
                                                "cancel upgrade ...发送下发完成指令前主动取消固件升级"
                                            )
                                            sendStatusMsg(
                                                3,
                                                "cancelUpgrade"
                                            )
                                            resumeLoop()
                                            return@firmwareContentSend
                                        }

                                        // 3. 发送下发完成指令
                                        contentSendFinish(CRC32) { code, msg, data ->
                                            LogUtil.i(
                                                TAG,
                                                "固件发送完成 code = $code msg = $msg data = $data"
                                            )
                                            when (code) {
                                                FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code -> {
                                                    // 4. 继续 发送开始升级指令
                                                    if (cancelUpgrade) {
                                                        LogUtil.i(
                                                            TAG,
                                                            "cancel upgrade ...发送启动固件更新指令前主动取消固件升级"
                                                        )
                                                        sendStatusMsg(
                                                            3,
                                                            "cancelUpgrade"
                                                        )
                                                        resumeLoop()
                                                        return@contentSendFinish
                                                    }

                                                    sendStatusMsg(
                                                        0,
                                                        "transmissionSuccessed"
                                                    )
                                                    // Polling starts only after this succeeds, and
                                                    // lastQueryTime is reset so the communication
                                                    // timeout counts from here.
                                                    beginUpdate { code, msg, data ->
                                                        LogUtil.i(
                                                            TAG,
                                                            "启动固件升级 code = $code msg = $msg data = $data"
                                                        )
                                                        if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                                                            lastQueryTime = System.currentTimeMillis()
                                                            // This lambda runs only when the averaged progress
                                                            // reaches 100; timeouts and forced cancels end
                                                            // through updateEnd and never reach it.
                                                            readUpgradeProgress {
                                                                sendStatusMsg(
                                                                    1,
                                                                    "upgradeSuccessed",
                                                                    100,
                                                                    ""
                                                                )
                                                                resumeLoop()
                                                            }

                                                        } else {
                                                            sendStatusMsg(
                                                                2,
                                                                "upgradeFailed",
                                                                msg = "$code,$msg"
                                                            )
                                                            resumeLoop()
                                                        }
                                                    }
                                                }
                                                else -> {
                                                    sendStatusMsg(
                                                        2,
                                                        "transmissionFailed",
                                                        msg = "$code,$msg"
                                                    )
                                                    resumeLoop()
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                        sendStatusMsg(
                                            2,
                                            "transmissionFailed",
                                            msg = "$code,$msg"
                                        )
                                        resumeLoop()
                                    }
                                }

                            }

                        }
                        else -> {
                            sendStatusMsg(
                                2,
                                "transmissionFailed",
                                msg = "$code,$msg"
                            )
                            resumeLoop()
                        }
                    }
                }
            }
        } else {
            LogUtil.i(TAG, "cancel upgrade ...发送开始下载指令前主动取消固件升级")
            sendStatusMsg(
                3,
                "cancelUpgrade"
            )
        }
    }

    /**
     * result chooses the ids: 3 and 4 (cancels) go out with the ids stored by cancelUpgrade, and
     * all others with this upgrade's own ids. In this class, 0 marks progress, 1 success and 2
     * failure; process defaults to 100.
     */
    fun sendStatusMsg(
        result: Int,
        code: String,
        process: Int = 100,
        msg: String = ""
    ) {
        if (result == 3 || result == 4) {
            sendFileTransferStatusMsg(
                cancelRequestId,
                cancelNodeId,
                result,
                code,
                process,
                msg
            )
        } else {
            sendFileTransferStatusMsg(
                requestId,
                nodeId,
                result,
                code,
                process,
                msg
            )
        }
    }

    /**
     * Message code for the delayed progress poll; updateEnd removes pending messages with this
     * code.
     */
    private val READ_SOFAR_UPGRADE_PROGRESS = 888
    var currProgress = -1
    /**
     * Runs on the main looper. Each poll message carries the finish lambda in obj and re-enters
     * readUpgradeProgress with it, which gives a two-second poll loop without blocking.
     */
    private val mHandle = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == READ_SOFAR_UPGRADE_PROGRESS) {
                readUpgradeProgress(finish = msg.obj as () -> Unit)
            }
        }
    }

    fun encodeDecode(strIn: String) {
        var strKey = "sofar"
        var keychararr = strKey.toCharArray()
        val keyLen = keychararr.size;
        val srcchar = strIn.toCharArray()
        val srcLen = srcchar.size;
        var sb: StringBuffer = StringBuffer();
        for (i in 0 until srcLen) {
            sb.append(srcchar[i].toInt().xor(keychararr[i % keyLen].toInt()));
        }
    }

    /**
     * Cuts the hex string into pieces of size bytes (size*2 characters), and each piece records
     * its byte offset pid/2 in the image. The last piece may be shorter, and an empty string gives
     * an empty list.
     */
    private fun splitContent(content: String, size: Int): ArrayList<PackageContent> {
        val resultList = arrayListOf<PackageContent>()
        val contentArray = content.toCharArray()
        var pid = 0
        val byteSize = size.times(2)
        while (pid < contentArray.size) {
            val end = pid.plus(byteSize)
            // Clamps the end so the last piece stops at the end of the string.
            val subStr = contentArray.concatToString(pid, if (end > contentArray.size) contentArray.size else end)
            val offset = pid.div(2)
            resultList.add(PackageContent(offset, subStr))
            pid += byteSize
        }
        return resultList
    }

    /**
     * devAddr  [1]
     * funcCode [1]
     * subFunc  [1] 01
     * fileName  [30]
     * fileSize  [4] //高低位反转过
     * crc32    [4]
     * CRC      [2] 校验码
     */
    private fun startDownload(
        firmwareName: String,
        firmwareLength: Long,
        CRC32: String,
        callback: (Int, String, Array<String>?) -> Unit
    ) {
        val sb = StringBuilder()
        sb.append(ModBusProtocol.deviceAddress)
        sb.append(ModBusProtocol.funDownloadFile)
        sb.append("01")
        val fileNameHex = ParseUtil.ASCIIToHex(firmwareName)
        // The name is right-padded to 30 bytes to fill the fileName field.
        val fileName = zeroPaddingEnd(fileNameHex, 30 * 2)
        sb.append(fileName)

        val firmwareLengthHex = ParseUtil.longToHexString(firmwareLength)
        // Padded to eight hex characters, then its halves are swapped by changeU32ForFour; for
        // example, 00012345 is sent as 23450001.
        sb.append(changeU32ForFour(firmwareLengthHex.zeroPadding(8)))
        sb.append(CRC32)
        // The CRC is computed over the hex text built so far and appended last, so it covers every
        // field before it.
        sb.append(CRCUtils.calculateCRC(sb.toString()))
        // The reply's code, message and data are passed unchanged to callback.
        BluetoothSource.getInstance()
            .write(
                data = sb.toString(),
                protocolVersion = Protocol.FOUR,
                callBack = { result ->
                    callback(result.code, result.message, result.data)
                })
    }

    /**
     * devAddr  [1]
     * funcCode [1]
     * subFunc  [1] 02
     * crc32    [4]
     * offset   [4] //高低位反转过
     * size     [2]
     * data     [size]
     * CRC      [2] 校验码
     */
    fun firmwareContentSend(
        packageList: List<PackageContent>,
        index: Int,
        crc32: String,
        progressCallback: (Int) -> Unit,
        callback: (Int, String, Array<String>?) -> Unit
    ) {
        // An empty list fails at once with the LackOfMethodError code, which the caller reports as
        // transmissionFailed.
        if (packageList.isEmpty()) {
            callback(
                FirmwareUpdateStatus.SFFirmwareCodeTypeLackOfMethodError.code,
                FirmwareUpdateStatus.SFFirmwareCodeTypeLackOfMethodError.msg,
                null
            )
            return
        }
        // Reported before the index check, so the final call with index equal to size reports 100;
        // for example, 3 chunks give 0, 33, 66 and 100.
        val currProgress = index.times(100).div(packageList.size)
        progressCallback(currProgress)
        if (index < packageList.size) {
            val content = packageList[index].content
            val offset = packageList[index].offset
            val sb = StringBuilder()
            sb.append(ModBusProtocol.deviceAddress)
            sb.append(ModBusProtocol.funDownloadFile)
            sb.append("02")
            sb.append(crc32)
            // offset is the chunk's byte offset from splitContent, sent as four bytes with halves
            // swapped. The two-byte size field that follows is the chunk's byte count (220 for
            // full chunks) and is not swapped.
            val contentLength = ParseUtil.decimalToHexString(offset)
            sb.append(changeU32ForFour(contentLength.zeroPadding(8)))
            val size = ParseUtil.decimalToHexString(content.length.div(2))
            sb.append(size.zeroPadding(4))
            sb.append(content)
            sb.append(CRCUtils.calculateCRC(sb.toString()))
            // Only one chunk is in flight at a time: the next write starts from this callback
            // after a success reply, so the chain recurses through callbacks instead of looping.
            BluetoothSource.getInstance()
                .write(
                    data = sb.toString(),
                    protocolVersion = Protocol.FOUR,
                    callBack = { result ->
                        if (result.code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {

                            // A cancel here reports and resumes directly and never calls callback,
                            // so the caller's handlers do not run.
                            if (cancelUpgrade) {
                                LogUtil.i(
                                    TAG,
                                    "cancel upgrade ...下发固件内容过程中主动取消固件升级 index=$index"
                                )
                                sendStatusMsg(
                                    3,
                                    "cancelUpgrade"
                                )
                                resumeLoop()
                                return@write
                            }


                            firmwareContentSend(
                                packageList,
                                index.plus(1),
                                crc32,
                                progressCallback,
                                callback
                            )
                        } else {
                            // A failed write stops the chain; the reply code and message go to
                            // callback and the chunk is not sent again.
                            callback(
                                result.code,
                                result.message,
                                null
                            )
                        }
                    }
                )
        } else {
            //发送完成
            callback(
                FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code,
                FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.msg,
                null
            )
        }
    }

    /**
     * Swaps the two 16-bit halves of an 8-character hex value, so 12345678 becomes 56781234; input
     * of any other length is returned unchanged.
     */
    private fun changeU32ForFour(fourBytes: String): String {
        var result = fourBytes
        if (fourBytes.length == 8) {
            //是4字节才需要转换
            result = fourBytes.substring(4, 8).plus(fourBytes.substring(0, 4))
        }
        return result
    }

    /**
     * devAddr  [1]
     * funcCode [1]
     * subFunc  [1] 03
     * crc32    [4]
     * 55AA    [2]
     * CRC      [2] 校验码
     */
    fun contentSendFinish(crc32: String, callback: (Int, String, Array<String>?) -> Unit) {
        val sb = StringBuilder()
        sb.append(ModBusProtocol.deviceAddress)
        sb.append(ModBusProtocol.funDownloadFile)
        sb.append("03")
        sb.append(crc32)
        // Constant two-byte field after the CRC32, as in the frame layout above.
        sb.append("55AA")
        sb.append(CRCUtils.calculateCRC(sb.toString()))
        BluetoothSource.getInstance()
            .write(
                data = sb.toString(),
                protocolVersion = Protocol.FOUR,
                callBack = { result ->
                    callback(result.code, result.message, result.data)
                })
    }

    /**
     * devAddr  [1]
     * funcCode [1]
     * subFunc  [1] 01
     * CRC      [2] 校验码
     */
    fun beginUpdate(callback: (Int, String, Array<String>?) -> Unit) {
        val sb = StringBuilder()
        sb.append(ModBusProtocol.deviceAddress)
        sb.append(ModBusProtocol.funFrameworkUpdate)
        // Subfunction 01 under funFrameworkUpdate, a different function code from the
        // funDownloadFile download frames.
        sb.append("01")
        sb.append(CRCUtils.calculateCRC(sb.toString()))
        BluetoothSource.getInstance()
            .write(
                data = sb.toString(),
                protocolVersion = Protocol.FOUR,
                callBack = { result ->
                    callback(result.code, result.message, result.data)
                })
    }

    fun getTargetBinUpdateProgress(type: Int, callback: (CallbackBean) -> Unit) {
        // A single query for one device type. On success the callback gets extras with key
        // Local_Upgrade_Status and value type-progress, for example 3-45.
        pauseLoop {
            queryUpdateInfo(
                queryType = 0x01,
                deviceType = type,
                result = {
                    if (it.isSuccess2(callback)) {
                        // The first byte (two hex characters) of the reply message is skipped and
                        // the rest is parsed as the progress.
                        val progress = ParseUtil.hexStringToDecimal(it.message.substring(2))
                        LogUtil.i(
                            TAG,
                            "getTargetBinUpdateProgress...type=$type  progress=$progress"
                        )
                        val extra: Map<String, Any>? = hashMapOf(
                            "key" to "Local_Upgrade_Status",
                            "value" to "$type-$progress"
                        )
                        callback(
                            CallbackBean(
                                it.code, "成功", extra
                            )
                        )
                    }

                }
            )

        }
    }

    /**
     * devAddr  [1]
     * funcCode [1]
     * subFunc  [1] 02
     * queryType    [1]
     * deviceType    [1]
     * CRC      [2] 校验码
     */
    private fun queryUpdateInfo(
        queryType: Int,
        deviceType: Int,
        result: (ResultBean) -> Unit
    ) {
        val sb = StringBuilder()
        sb.append(ModBusProtocol.deviceAddress)
        sb.append(ModBusProtocol.funFrameworkUpdate)
        sb.append("02")
        // queryType and deviceType take one byte each, padded to two hex characters.
        sb.append(ParseUtil.decimalToHexString(queryType).zeroPadding(2))
        sb.append(ParseUtil.decimalToHexString(deviceType).zeroPadding(2))
        sb.append(CRCUtils.calculateCRC(sb.toString()))
        BluetoothSource.getInstance()
            .write(
                data = sb.toString(),
                protocolVersion = Protocol.FOUR,
                callBack = {
                    result(it)
                })

    }

    private fun isTimeOut(): Boolean {
        // timeout is in seconds, so the default 1800 means 1,800,000 ms since the start call.
        return System.currentTimeMillis() - startUpgradeTime > timeout * 1000
    }

    private fun isTimeOutPeriod(): Boolean {
        return System.currentTimeMillis() - lastQueryTime > timeOutPeriod * 1000
    }

    fun readUpgradeProgress(finish: () -> Unit) {
        // The total timeout is checked first, so when both limits have passed the status sent is
        // Timeout.
        if (isTimeOut()) {
            //判断升级总时间超时
            sendStatusMsg(
                2,
                "Timeout",
                msg = "升级总时间超过设置时间"
            )
            updateEnd()
            return
        }

        if (isTimeOutPeriod()) {
            //判断查询升级进度连续通信失败时间超时
            sendStatusMsg(
                2,
                "timeoutUpgradeComm",
                msg = "升级连续通信失败超过设置时间"
            )
            updateEnd()
            return
        }
        // Queries each unfinished sub-file in turn, then receives the integer average of all
        // progress values.
        queryFirmwareUpdateWithFiletype(firmwareInfoList, 0) {
            sendStatusMsg(0, "upgrading", it, "")

            // Checked after each poll, so a cancel at this stage is reported as result 4,
            // cancelUpgradeForce, and ends through updateEnd.
            if (cancelUpgrade) {
                sendStatusMsg(4, "cancelUpgradeForce")
                updateEnd()
                return@queryFirmwareUpdateWithFiletype
            }
            // Below 100, the next poll is scheduled two seconds later through mHandle, carrying
            // the same finish lambda.
            if (it < 100) {
                // continue
                val msg = Message()
                msg.what = READ_SOFAR_UPGRADE_PROGRESS
                msg.obj = finish
                mHandle.sendMessageDelayed(msg, 2 * 1000L)
            } else {
                // success finish
                finish()
            }
        }
    }

    private fun updateEnd() {
        FunctionConversionFactory.isUpgrading = false
        // Drops any poll already queued, so no further query runs after the end.
        mHandle.removeMessages(READ_SOFAR_UPGRADE_PROGRESS)
        resumeLoop()
    }

    fun queryFirmwareUpdateWithFiletype(
        firmwareInfoList: ArrayList<FirmwareInfo>,
        index: Int,
        finish: (Int) -> Unit
    ) {
        if (firmwareInfoList.size > index) {
            val firmwareInfo = firmwareInfoList[index]
            // Files already at 100 are skipped without a write, so later polls query only
            // unfinished sub-files.
            if (firmwareInfo.progress >= 100) {
                queryFirmwareUpdateWithFiletype(
                    firmwareInfoList,
                    index.plus(1),
                    finish
                )
                return
            }
            val sb = StringBuilder()
            sb.append(ModBusProtocol.deviceAddress)
            sb.append(ModBusProtocol.funFrameworkUpdate)
            //06查询固件升级的进度信息
            sb.append("0601")
            sb.append(ParseUtil.decimalToHexString(firmwareInfo.fileType).zeroPadding(2))
            sb.append(ParseUtil.decimalToHexString(firmwareInfo.chipType).zeroPadding(2))
            sb.append("0000")
            sb.append(CRCUtils.calculateCRC(sb.toString()))
            BluetoothSource.getInstance()
                .write(
                    data = sb.toString(),
                    protocolVersion = Protocol.FOUR,
                    callBack = { result ->
                        if (result.isSuccess()) {
                            lastQueryTime = System.currentTimeMillis()
                            // Skips the first eight hex characters (four bytes) and parses the
                            // rest as the progress.
                            val progress = result.message.substring(8)
                            val intProgress = ParseUtil.hexStringToDecimal(progress)
                            firmwareInfo.progress = intProgress
                        }
                        //继续查询下一个
                        queryFirmwareUpdateWithFiletype(
                            firmwareInfoList,
                            index.plus(1),
                            finish
                        )

                    }
                )


        } else {
            //计算所有文件总进度
            var progressTotal = 0
            for (firmwareInfo in firmwareInfoList) {
                progressTotal = progressTotal.plus(firmwareInfo.progress)
            }
            LogUtil.e(TAG, "progressTotal=$progressTotal,  size=${firmwareInfoList.size}")
            // Integer average over all entries, finished ones included; for example, 100, 50 and 0
            // give 150/3 = 50. The list must not be empty, and startFirmwareUpdateWithContent
            // stops before the upgrade when it is.
            finish(progressTotal.div(firmwareInfoList.size))
        }
    }

    /**
     * Only logs and resumes the loop; it leaves the cancel flag and any pending poll as they are.
     */
    fun firmwareUpdateFinish() {
        LogUtil.i(TAG, "firmwareUpdateFinish...")
        resumeLoop()
    }
}
