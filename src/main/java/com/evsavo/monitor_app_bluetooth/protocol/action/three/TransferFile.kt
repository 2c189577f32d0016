/*
 * Uploads a firmware or file image to an SGP device over Bluetooth as hex-string frames, keeping
 * all transfer state in fields of one shared object, so only one transfer can run at a time.
 * transferFileForSGP first handshakes to learn the device version and receive-buffer size. It then
 * splits the hex image into packages of that size and reads CRC32, length, offset, name and target
 * from a signature block near the image's end. transferFirmware then sends a start order, every
 * package and a check order, each step running in the callback of the one before. Inside
 * pauseLoop, each ending path reports a FirmwareUpdateStatus code and calls resumeLoop.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth.protocol.middle.sendSGPFileTransferStatusMsg
import com.evsavo.monitor_app_bluetooth.protocol.pauseLoop
import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.dataWithReverse
import com.evsavo.monitor_app_bluetooth.utils.hexHigh
import com.evsavo.monitor_app_bluetooth.utils.hexLow
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import java.math.BigInteger
import kotlin.math.min

object TransferFile {

        val TAG = "TransferFile"
    /**
     * 探测及升级字段
     */
    val KFirmwareUpdateMark = "4745"//标志，GE
    val KSGPSharkHand = "0000"//握手指令
    val KSGPFileDownload = "2100"//开启文件模式
    val KSGPSendFile = "2200"//文件文件内容
    val KSGPCheckFile = "2300"//文件校验指令
    val KSGPFirmwareDownload = "1100"//开启固件模式
    val KSGPSendFirmware = "1200"//固件文件内容
    val KSGPCheckFirmware = "1300"//固件校验指令

    //文件参数
    var fileCRC32Hex = "A5A5A5A5"//调CRC32后的文件签名
    /**
     * Forty hex chars, so a 20-byte field in the start orders; parseSignatureInfo replaces it with
     * the same width.
     */
    var fileName = "0000000000000000000000000000000000000000"//文件名称
    /**
     * Sixty hex chars, a 30-byte field used only in the file-download start order.
     */
    var storagePath= "000000000000000000000000000000000000000000000000000000000000"//存储路径
    /**
     * Set twice per transfer: first to the byte count of the hex content, then to the length read
     * from the signature block, which is what the start orders send.
     */
    var fileSize = ""//文件大小,由整个文件内容的总字节数
    /**
     * Package size in bytes, taken from the handshake reply; each package advances
     * startOffsetAddress by this amount.
     */
    var subcontractSize = 256 //下位机收到设置的分包大小
    /**
     * Device write address for the next package: read from the signature, then advanced by
     * subcontractSize after every acknowledged package.
     */
    var startOffsetAddress : Long = 0//文件写入的偏移地址
    val packges = mutableListOf<String>()
    var fwVersion = ""//SGP固件版本号
    var requestId = ""//状态上报用到
    var nodeId = ""
    var updateObject = ""//升级目标
    var size = BigInteger.ZERO//升级包大小
    /**
     * Version from the handshake reply; getStartFirmwareDownloadOrder uses it to choose how the
     * update target is encoded.
     */
    var deviceSGPVer = 0.0

    /**
     * 开始升级流程
     * @param content 固件十六进制字符串
     * @param requestId 状态上报用到
     * @param nodeId 状态上报用到
     * @param immediately 是否立马生效
     */
    fun transferFileForSGP(content: String, requestId: String, nodeId: String, immediately: Boolean = false) {
        this.requestId = requestId
        this.nodeId = nodeId
        // Stops before any Bluetooth traffic, which also keeps packges from being empty when
        // getFileDistribution divides by its size.
        if (content.isEmpty()) {
            sendNotifyEvent(FirmwareUpdateStatus.SFFileIsEmptyError.code)
            return
        }
        // Two hex chars per byte, so 4096 chars gives "2048"; parseSignatureInfo later overwrites
        // this.
        fileSize = (content.length / 2).toString()
        startOffsetAddress = 0
        packges.clear()
        sharkHandWithComplete { code, message, _ ->
            LogUtil.i(TAG, "握手 code = $code, message = $message")
            if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                if (message.isNotEmpty()) {
                    // The reply is expected as "<version>-<size>", e.g. "2.6-512" gives version
                    // 2.6 and 512-byte packages; a reply without "-" or with a non-numeric part
                    // throws here.
                    deviceSGPVer = message.split("-")[0].toDouble()
                    subcontractSize = message.split("-")[1].toInt()
                } else {
                    subcontractSize = 256
                }
                LogUtil.i(TAG, "握手成功后 ， 开始按返回的接收缓冲区大小进行预分包操作")
                // Must run after the handshake has set subcontractSize, and before
                // parseSignatureInfo resets startOffsetAddress for the first package.
                splitBinInfoWithData(content)
                parseSignatureInfo(content)
                transferFirmware(immediately)
            } else {
                sendNotifyEvent(code)
            }
        }
    }

    private fun transferFirmware(immediately: Boolean) {
        // The whole chain runs inside pauseLoop, and every branch that ends it calls resumeLoop,
        // whether the step succeeds or fails.
        pauseLoop {
            startDownload(getStartFirmwareDownloadOrder()) { code, msg, data ->
                LogUtil.i(TAG, "开始固件下载 code = $code msg = $msg data = $data")
                if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                    sendFileInfoToDevice(isFirmware = true, progressCallback = {
                                           LogUtil.e(TAG, "sendProgress=$it")
                    }) { code4, msg4, data4 ->
                        LogUtil.i(TAG, "固件下发 code = $code4 msg = $msg4 data = $data4")
                        if (code4 == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                            // The immediately flag only reaches this check order, where it selects
                            // the six trailing bytes.
                            checkFileComplete(getCheckFirmware(true, immediately)) { code5, msg5, data5 ->
                                LogUtil.i(TAG, "校验完成 code = $code5 msg = $msg5 data = $data5")
                                sendNotifyEvent(code5)
                                resumeLoop()
                            }
                        } else {
                            sendNotifyEvent(code4)
                            resumeLoop()
                        }
                    }
                } else {
                    sendNotifyEvent(code)
                    resumeLoop()
                }
            }
        }
    }

    /**
     * 获取二进制签名解析CRC、LEN
     */
    private fun parseSignatureInfo(content: String) {
        val charArray = content.toCharArray()
        // The image must hold at least 2064 hex chars: this reads the 4-byte length that sits
        // eight bytes before the last 1024 bytes, passed through dataWithReverse before parsing.
        var offsetStr = charArray.concatToString(charArray.size - 2048 - 16, charArray.size - 2048 - 8)
        fileSize = ParseUtil.hexStringToLong(dataWithReverse(offsetStr)).toString()
        size = ParseUtil.hexStringToLong(dataWithReverse(offsetStr))
        // 256 bytes starting 1024 bytes from the end; the substring positions below are hex-char
        // offsets within this block, two per byte.
        val signatureStr = charArray.concatToString(charArray.size - 2048, charArray.size - 2048 + 512)
        fwVersion = signatureStr.substring(78, 118)
        offsetStr = signatureStr.substring(242, 250)
        val boo: String = offsetStr.substring(0, 4)
        val coo = offsetStr.substring(4, 8)
        // The 4-byte offset is rebuilt from its two 2-byte halves, second half first, each split
        // by hexLow and hexHigh.
        startOffsetAddress = ParseUtil.hexStringToLong(hexLow(coo) + hexHigh(coo) + hexLow(boo) + hexHigh(boo)).toLong()
        LogUtil.i(TAG, "startOffset=$offsetStr " + startOffsetAddress)
        updateObject = signatureStr.substring(250, 252)
        fileName = signatureStr.substring(158, 198)
        fileCRC32Hex = signatureStr.substring(10, 18)
    }

    /**
     * 开始文件传输流程
     */
    private fun transferFile() {
        // File-mode counterpart of transferFirmware: the same start, send and check chain, but
        // with the file command codes and a check order that never asks for immediate effect.
        pauseLoop {
            startDownload(getStartFileDownloadOrder()) { code, msg, data ->
                LogUtil.i(TAG, "开始固件下载 code = $code msg = $msg data = $data")
                if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                    sendFileInfoToDevice(isFirmware = false, progressCallback = {
                        LogUtil.e(TAG, "sendProgress=$it")
                    }) { code4, msg4, data4 ->
                        LogUtil.i(TAG, "文件下发 code = $code4 msg = $msg4 data = $data4")
                        if (code4 == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                            checkFileComplete(getCheckFirmware(false, false)) { code5, msg5, data5 ->
                                LogUtil.i(TAG, "校验完成 code = $code5 msg = $msg5 data = $data5")
                                sendNotifyEvent(code5)
                                resumeLoop()
                            }
                        } else {
                            sendNotifyEvent(code4)
                            resumeLoop()
                        }
                    }
                } else {
                    sendNotifyEvent(code)
                    resumeLoop()
                }
            }
        }
    }

    /**
     * 发送校验指令
     */
    fun checkFileComplete(order: String, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        // Sends a prebuilt check order and hands the reply's code, message and data to the caller
        // unchanged.
        BluetoothSource.getInstance().write(
            order,
            false,
            null,
            null,
            null,
            false,
            6000,
            true,
            0,
            null,
            {
                callback.invoke(it.code, it.message, it.data)
            }
        )
    }

    /**
     * 告诉sgp的个数和MTU，然后逐个发送指定MTU大小的数据
     */
    private fun sendFileInfoToDevice(isFirmware: Boolean = false, progressCallback: (Int) -> Unit, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        LogUtil.i(TAG, "startFirmwareDistributionWithcomplete...packages=$packges")
        // Starts the package loop at index 0; startOffsetAddress must already hold the first
        // package's address.
        getFileDistribution(isFirmware,packges, 0, progressCallback, callback)
    }

    /**
     * Sends packages one at a time, each started from the previous one's success callback, and
     * calls callback once, on the first failure or after the last package.
     */
    private fun getFileDistribution(isFirmware: Boolean,packages: MutableList<String>, index: Int, progressCallback: (Int) -> Unit, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        // Reports percent done before each send, e.g. with 3 packages 0, 33, 66 and then 100; an
        // empty list would divide by zero.
        progressCallback(index * 100 / packages.size)
        if (index == packages.size) {
            callback.invoke(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.msg, null)
        } else {
            fileDistributionSend(isFirmware,packages[index], 0) { code, message, data ->
                if (code == 0) {
                    // Advances by the full package size even after a shorter last package, which
                    // does not matter because no further package is sent.
                    startOffsetAddress += subcontractSize
                    getFileDistribution(isFirmware,packages, index + 1, progressCallback, callback)

                } else {
                    callback.invoke(code, message, null)
                }
            }
        }
    }

    /**
     * 提交文件给SGP
     */
    private fun fileDistributionSend(isFirmware: Boolean,content: String, index: Int, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        // Sends one package in 440-hex-char (220-byte) slices; once index passes the end, nothing
        // is sent and the chain of slices stops without calling callback.
        if (index < content.length) {
            val count = 440
            val endIndex = index + count
            val seg = content.substring(index, if (endIndex > content.length) content.length else endIndex)
            // Only the first slice carries a frame header and gets a reply; later slices are
            // written raw, so a 256-byte package (512 hex chars) goes as a 440-char framed slice
            // and a 72-char raw slice.
            if (index == 0) {

                // The count is the package's byte count plus 12, covering the CRC32, offset and
                // length fields: 256 bytes gives 0x10C, padded to "010C" before dataWithReverse.
                val fileCountHex = ParseUtil.decimalToHexString(content.length / 2 + 12)
                val writeCountStr = dataWithReverse(zeroPadding(fileCountHex, 4))
                LogUtil.i(TAG, "firmwareDistributionSend...startOffsetAddress=" + startOffsetAddress)
                val offsetAddrHex = ParseUtil.longToHexString(startOffsetAddress)
                val writeOffsetStr = dataWithReverse(zeroPadding(offsetAddrHex, 8))
                var fileLenHex = ParseUtil.decimalToHexString(content.length / 2)
                fileLenHex = dataWithReverse(zeroPadding(fileLenHex, 8))

                val order = "${if (isFirmware) KSGPSendFirmware else KSGPSendFile}$writeCountStr$fileCRC32Hex$writeOffsetStr$fileLenHex$seg"

                val windowStr = "${if (isFirmware) KSGPSendFirmware else KSGPSendFile}$writeCountStr$fileCRC32Hex$writeOffsetStr$fileLenHex$content"
                // The CRC is computed over the header plus the whole package, not just the first
                // slice, so it covers the raw slices that follow.
                val crc16Hex = CRCUtils.calculateCRC(windowStr)
                val command = "$KFirmwareUpdateMark$crc16Hex$order"

                // Passed to write so the next slice is sent from there, while the reply lambda
                // below reports the package's result.
                fun nestedCallback() {
                    fileDistributionSend(isFirmware,content, index + count, callback)
                }
                BluetoothSource.getInstance().write(
                    command,
                    false,
                    null,
                    null,
                    null,
                    false,
                    10000,
                    true,
                    0,
                    ::nestedCallback,
                    {
                        if (it.isSuccess()) {
                            callback.invoke(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.msg, null)
                        } else {
                            callback.invoke(it.code, it.message, null)
                        }
                    }
                )
            } else {
                // Raw continuation slice with no header or CRC; its completion sends the next
                // slice.
                BluetoothSource.getInstance().writeNoCallBack(
                    seg,
                    null,
                    null
                ) {
                    fileDistributionSend(isFirmware,content, index + count, callback)
                }
            }
        }
    }

    /**
     * 发送开始下载指令
     * @param order 命令
     * @param callback 收回调
     */
    private fun startDownload(order: String, callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        // Same as checkFileComplete except for the order and the number passed to write.
        BluetoothSource.getInstance().write(
            order,
            false,
            null,
            null,
            null,
            false,
            25000,
            true,
            0,
            null,
            {
                callback.invoke(it.code, it.message, it.data)
            }
        )
    }

    /**
     * 判断Sgp固件是否支持升级
     * @param callback 结果返回
     */
    fun supportTransferG3Sgp(callback: (isSupport: Boolean) -> Unit) {
        // Supported only when the handshake succeeds with a non-empty reply whose version part is
        // at least 2.6; every other case reports false.
        sharkHandWithComplete { code, message, _ ->
            if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                if (message.isNotEmpty()) {
                    val version: Double = message.split("-")[0].toDouble()
                    callback(version >= 2.6)
                    // Returns early so the callback runs only once.
                    return@sharkHandWithComplete
                }
            }
            callback(false)
        }
    }

    /**
     * 对字节（.bin）文件进行拆分成指定大小数据
     * 存入packges
     */
    private fun splitBinInfoWithData(content: String) {
        // Two hex chars per byte: with subcontractSize 256, a 600-char image splits into 512 and
        // 88 chars. subcontractSize must be positive, or startIndex never advances.
        val chunkSize = subcontractSize * 2 // 定义每个字符串片段的长度
        val charArray = content.toCharArray()
        var startIndex = 0
        while (startIndex < charArray.size) {
            val endIndex = startIndex + chunkSize
            val segment = charArray.concatToString(startIndex, min(endIndex, charArray.size))
            packges.add(segment)
            startIndex = endIndex
        }
    }

    /**
     * 发送握手指令
     */
    private fun sharkHandWithComplete(callback: (code: Int, message: String, data: Array<String>?) -> Unit) {
        BluetoothSource.getInstance().write(
            getSharkHandOrder(),
            false,
            null,
            null,
            null,
            false,
            5000,
            true,
            0,
            null,
            {
                callback.invoke(it.code, it.message, it.data)
            }
        )
    }

    private fun getSharkHandOrder(): String {
        // Fixed four-byte handshake payload wrapped by buildOrder.
        return buildOrder(KSGPSharkHand, "011e0401")
    }

    /**
     * 校验固件合格数据
     */
    private fun getCheckFirmware(isFirmware: Boolean, immediately: Boolean): String {
        // Six bytes of zeros when the update should apply immediately, all FF otherwise, placed
        // after the 4-byte CRC32.
        val ori = if (immediately) "000000000000" else "FFFFFFFFFFFF"
        val content = "$fileCRC32Hex$ori"
        return buildOrder(if (isFirmware) KSGPCheckFirmware else KSGPCheckFile, content)
    }

    /**
     * 固件信息下发指令
     */
    private fun getStartFirmwareDownloadOrder(): String {
        val fileSizeHex = ParseUtil.longToHexString(fileSize)
        val writeCountStr = dataWithReverse(zeroPadding(fileSizeHex, 8))
        // Target "00" is always sent as "0004". Devices at version 2.1 or above get the target
        // byte followed by a zero byte, and older ones get zeroPadding(updateObject, 2).
        val updateObjectStr = if (updateObject == "00") {
            "0004"
        } else {
            if (deviceSGPVer >= 2.1) {
                "${updateObject}00"
            } else {
                zeroPadding(updateObject, 2)
            }
        }
        // Payload order: 20-byte name, 20-byte version, 4-byte size, 4-byte CRC32 and then the 1-
        // or 2-byte target.
        val content = "$fileName$fwVersion$writeCountStr$fileCRC32Hex$updateObjectStr"
        return buildOrder(KSGPFirmwareDownload, content)
    }

    /**
     * 文件信息下发指令
     */
    private fun getStartFileDownloadOrder(): String {
        val fileSizeHex = ParseUtil.longToHexString(fileSize)
        val writeCountStr = dataWithReverse(zeroPadding(fileSizeHex, 8))

        // Payload order: 20-byte name, 30-byte path, 4-byte size, 4-byte CRC32 and a fixed
        // two-byte tail.
        val content = "$fileName$storagePath$writeCountStr$fileCRC32Hex${"A5A5"}"
        return buildOrder(KSGPFileDownload, content)
    }

    /**
     * 组装指令
     * @param command 命令
     * @param content 内容
     */
    private fun buildOrder(command: String, content: String): String {
        // Length is the payload's byte count, half its hex length, padded to four hex digits and
        // passed through dataWithReverse; the handshake's eight-char payload gives 4.
        val contentLenHex = ParseUtil.decimalToHexString(content.length / 2)
        val contentLenStr = dataWithReverse(zeroPadding(contentLenHex, 4))
        val commandStr = "$command$contentLenStr$content"
        // The CRC covers command, length and payload but not the 4745 mark that is placed before
        // it.
        val crc16Hex = CRCUtils.calculateCRC(commandStr)
        return "$KFirmwareUpdateMark$crc16Hex$command$contentLenStr$content"
    }

    private fun sendNotifyEvent(errorCode: Int) {
        // A code with no matching FirmwareUpdateStatus gives null, which is passed on as is;
        // requestId and nodeId come from the last transferFileForSGP call.
        val status = FirmwareUpdateStatus.values().find { status ->
            status.code == errorCode
        }
        sendSGPFileTransferStatusMsg(requestId, nodeId, status)
    }
}
