/*
 * Runs a firmware update over Bluetooth as a chain of hex-string frames: handshake, version query,
 * download start, packaged distribution and check. Each frame is the mark "4745", a CRC of the
 * body, then the body, written through BluetoothSource, and each step starts only from the success
 * callback of the one before. getBinInfoWithData parses the binary into instance fields and the
 * package list, which the later frame builders read, so it must run after the handshake sets
 * subcontractSize and before download and distribution. Results and progress reach JavaScript as
 * "SFFirmwareUpdate" events.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.dataWithReverse
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPaddingEnd

import java.math.BigInteger
import kotlin.math.min

/**
 * Holds the state of one update run; its fields are shared across the chained callbacks, so two
 * runs on one instance would overwrite each other's metadata and packages.
 */
class FirmwareUpdate(val reactContext: ReactApplicationContext?) {

    val TAG = "FirmwareUpdate"

    /**
     * Prefix placed before the CRC of every frame this class builds.
     */
    val KFirmwareUpdateMark = "4745"

    /**
     * Two-byte command codes that begin each frame body; the handshake frame writes its code
     * inside a literal string rather than through this constant.
     */
    val KFirmwareUpdateSharkHand = "0000"
    val KFirmwareUpdateGetFirmwareVersion = "1000"
    val KFirmwareUpdateFirmwareDownload = "1100"
    val KFirmwareUpdateDistribute = "1200"
    val KFirmwareUpdateCheck = "1300"



    /**
     * Set to the step number (1 handshake to 5 check) as each step starts.
     */
    var currentOp = 0

    //MCU固件起始地址
    var KFirmwareStartOffsetAddress: Long = 0X10000.toLong()

    //分包大小 默认128*2  字符串大小 可以在设备端配置
    var subcontractSize = 128 * 2

    //当前下发地址
    var startOffsetAddress: Long = 0

    //设备端升级版本
    var deviceSGPVer: Double = 0.1

    //sofar dcm 支持的过程协议版本
    var sofarSupportVer: Double = 2.1

    //固件资源大小
    var size = BigInteger.ZERO
    //固件二进制项目名称
    var projName: String = ""
    var projNameHex: String = ""

    //固件二进制版本信息
    var firewareVersion: String = ""
    var firewareVersionHex: String = ""


    //固件二进制crc32值
    var firewareCRC32Hex: String = ""

    //固件类型
    var belongType: String = ""

    //升级命令版本
    var cmdVersion: String = ""

    //mcu type
    var mcuType: String = ""
    var mcuCodeName: String = ""


    /*
    断点续传地址
     */
    var resumableAddress: String = ""

    /**
     * Hex chunks of the firmware, each subcontractSize*2 characters, that is subcontractSize
     * bytes, filled by getBinInfoWithData.
     */
    val packges = mutableListOf<String>()



    /*
    升级流程：握手 -> 查询固件版本 -> 开始固件下载 -> 固件分包下发 -> 固件校验
     */
    fun startFirmwareUpdateWithContent(content: String, type: Int, immediately: Boolean, fileType: Int) {
        LogUtil.i(TAG, "startFirmwareUpdateWithContent..." + content);
        // An empty payload is reported under the "sharkHand" mark and nothing is written to the
        // device.
        if (content == "") {
            sharkHandComplete(FirmwareUpdateStatus.SFFirmwareCodeTypeContentNull.code, FirmwareUpdateStatus.SFFirmwareCodeTypeContentNull.msg, type, "");
            return
        }

        sharkHandWithComplete { code, message, data ->
            LogUtil.i(TAG, "握手 code = $code, message = $message")
            // The handshake result is always reported, with its data pieces joined into one
            // string, before success is checked.
            sharkHandComplete(code, message, type, data?.reduce { acc, s -> acc + s });
            if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                if (message.isNotEmpty()) {
                    // The message is read as "version-size", so "2.1-512" gives deviceSGPVer 2.1
                    // and subcontractSize 512; the upper bound keeps subcontractSize*2 from
                    // overflowing, and zero or a negative size falls back to 256.
                    var tempModelList = message.split("-")
                    deviceSGPVer = tempModelList[0].toDouble()
                    val reportedSize = tempModelList[1].toInt()
                    subcontractSize = if (reportedSize > 0 && reportedSize <= Int.MAX_VALUE / 2) reportedSize else 128 * 2

                } else {
                    subcontractSize = 128 * 2
                }

                // Parsing is synchronous and must come before the version query, because
                // mcuCodeName, size, CRC32 and the packages it fills are read by the next steps;
                // its callback only logs.
                getBinInfoWithData(content, fileType)
                { size: String, firmwareVersion: String, projName: String, CRC32: String ->
                    LogUtil.i(TAG, "握手成功后 ， 开始按返回的接收缓冲区大小进行预分包操作");
                    LogUtil.i(TAG, "size = $size, firmwareVersion = $firmwareVersion, projName = $projName, CRC32 = $CRC32")
                }

                getFirmwareVersionWithComplete(type, fileType) { code: Int, message: String, data: Array<String>? ->
                    if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                        // For fileType 1 the device's version reply must equal the MCU code name
                        // read from the binary; a mismatch is reported and the chain stops there.
                        if (fileType == 1 && this.mcuCodeName != message) {
                            LogUtil.i(TAG, "查询固件版本 code = ${FirmwareUpdateStatus.SFFirmwareCodeTypeMCUNotMatch} message=$message data = $data")
                            sendMessage(FirmwareUpdateStatus.SFFirmwareCodeTypeMCUNotMatch.code, FirmwareUpdateStatus.SFFirmwareCodeTypeMCUNotMatch.msg, type, "queryFirmware", "")
                        } else {
                            LogUtil.i(TAG, "查询固件版本 code = $code msg = $message data = $data")
                            sendMessage(code, message, type, "queryFirmware", data?.reduce { acc, s -> acc + s })
                            startFirmwareDownloadWithComplete(type, fileType) { code: Int, message: String, data: Array<String>? ->
                                LogUtil.i(TAG, "开始固件下载 code = $code msg = $message data = $data")
                                sendMessage(code, message, type, "startFirmwareDownload", data?.reduce { acc, s -> acc + s });

                                if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                                    // Resetting lets the first 0 percent of this run be sent even
                                    // if an earlier run ended on the same value.
                                    this.currProgress = -1;
                                    startFirmwareDistributionWithcomplete({
                                        this.sendProgress(type, it)
                                    }) { code: Int, message: String, data: Array<String>? ->
                                        LogUtil.i(TAG, "固件下发 code = $code msg = $message data = $data")
                                        sendMessage(code, message, type, "distributeFirmware", data?.reduce { acc, s -> acc + s });

                                        if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                                            checkFirmwareWithComplete(immediately) { code: Int, message: String, data: Array<String>? ->
                                                LogUtil.i(TAG, "固件校验 code = $code msg = $message data = $data")
                                                sendMessage(code, message, type, "checkFirmware", data?.reduce { acc, s -> acc + s })
                                            }
                                        }
                                    }
                                } else if (code == 1) {
                                    this.resumableAddress = message
                                }
                            }
                        }

                    }

                }
            }
        }


    }


    /*
    固件校验命令
     */
    fun getCheckFirmware(immediately: Boolean): String {
        // The last body byte is "00" when immediately is true and "01" otherwise.
        val temp = if (immediately) "00" else "01"
        //长度
        //目前长度都是固定的
        val body = KFirmwareUpdateCheck + "0a00" + firewareCRC32Hex + "0000000000" + temp
        val calculateCRC = CRCUtils.calculateCRC(body)
        return KFirmwareUpdateMark + calculateCRC + body

    }

    fun checkFirmwareWithComplete(immediately: Boolean, callback: (Int, String, Array<String>?) -> Unit) {
        this.currentOp = 5

        // The check waits up to 6 seconds for the device reply.
        BluetoothSource.getInstance().write(getCheckFirmware(immediately), delayMillis = 6000L) {
            callback(it.code, it.message, it.data)
        }


    }


    /*
    固件下发命令
     */
    fun firmwareDistributionSend(content: String, index: Int, callback: (Int, String, Array<String>?) -> Unit) {
        // Sends one package as pieces of 440 hex characters (220 bytes); when index reaches the
        // end the recursion just stops.
        if (index < content.length) {

            var frame = content.substring(index, min(index + 220 * 2, content.length))
            if (index == 0) {

                // The length field counts package bytes plus 12 for CRC32, address and size; a
                // 512-character package gives 256 + 12 = 268, hex "10C", padded to four digits
                // before dataWithReverse.
                var lenDis = ParseUtil.decimalToHexString(content.length / 2 + 12)

                var lenHex = dataWithReverse(zeroPadding(lenDis, 4))

                LogUtil.i(TAG, "firmwareDistributionSend...startOffsetAddress=" + this.startOffsetAddress)

                var addressTemp = ParseUtil.longToHexString(this.startOffsetAddress)
                var addressHex = dataWithReverse(zeroPadding(addressTemp, 8))
                LogUtil.i(TAG, "firmwareDistributionSend...addressHex=$addressHex")


                var sizeHex = ParseUtil.decimalToHexString(content.length / 2)
                var sizeFirmHex = dataWithReverse(zeroPadding(sizeHex, 8))


                // The frame CRC covers the header plus the whole package, while this first frame
                // carries only the first 220 bytes; later pieces go out with no header or CRC of
                // their own.
                var calBody = KFirmwareUpdateDistribute + lenHex + this.firewareCRC32Hex + addressHex + sizeFirmHex + content
                frame = KFirmwareUpdateDistribute + lenHex + this.firewareCRC32Hex + addressHex + sizeFirmHex + frame


                var calculateCRC = CRCUtils.calculateCRC(calBody)
                frame = KFirmwareUpdateMark + calculateCRC + frame

                //首包写出后继续下发剩余数据
                val writeCallback: () -> Unit = {
                    firmwareDistributionSend(content, index + 220 * 2, callback)
                }

                // The remaining pieces are chained through writeCallback, and the device reply to
                // this first write, waited up to 10 seconds, is what reports the package result to
                // callback.
                BluetoothSource.getInstance().write(frame, delayMillis = 10000L, writeCallback = writeCallback) {
                    if (it.isSuccess()) {
                        callback(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.msg, null)
                    } else {
                        callback(it.code, it.message, null)
                    }
                }


            } else {
                // Later pieces are written without waiting for a reply; each write completion
                // triggers the next piece.
                BluetoothSource.getInstance().writeNoCallBack(frame) {
                    firmwareDistributionSend(content, index + 220 * 2, callback)

                }
            }
        }
    }


    /*
    固件下发
     */

    fun getFirmwareDistribution(list: List<String>, index: Int, progressCallback: (Int) -> Unit, callback: (Int, String, Array<String>?) -> Unit) {
        // The address advances before each package, including the final call where index equals
        // list.size; since distribution starts at the start address minus subcontractSize, with
        // 0x10000 and 256 the first package gets 0x10000 and the second 0x10100.
        this.currentOp = 4
        this.startOffsetAddress += subcontractSize

        // Integer percent of packages already sent, e.g. 3 of 8 gives 37; the final call gives 100
        // before success is reported.
        var temp =  index*100/list.size

        progressCallback(temp)

        if (index == list.size) {
            callback(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.msg, null)
        } else {
            var it = list[index]

            // Only a code of 0 moves on to the next package; any other code ends distribution and
            // is passed on unchanged.
            firmwareDistributionSend(it, 0, callback = { code: Int, message: String, data: Array<String>? ->
                if (code == 0) {
                    getFirmwareDistribution(list, index + 1, progressCallback, callback)
                } else {
                    callback(code, message, null)
                }

            })

        }
    }

    /*
    开始固件分发
     */
    fun startFirmwareDistributionWithcomplete(progressCallback: (Int) -> Unit, callback: (Int, String, Array<String>?) -> Unit) {
        this.currentOp = 4
        startOffsetAddress = this.KFirmwareStartOffsetAddress - subcontractSize

        LogUtil.i(TAG, "startFirmwareDistributionWithcomplete...packages=" + this.packges.toString())

        // An empty package list is reported as an error before the percent division can see a zero
        // size.
        if (this.packges.isEmpty()) {
            callback(FirmwareUpdateStatus.SFFirmwareCodeTypeLackOfMethodError.code, FirmwareUpdateStatus.SFFirmwareCodeTypeLackOfMethodError.msg, null)
            return;
        }
        getFirmwareDistribution(this.packges, 0, progressCallback, callback)

    }


    // 下载命令：命令码 + 协议版本 + 名称 + 版本号 + 固件大小 + CRC32 + 升级包类型
    fun getStartFirmwareDownloadInstrucetion(type: Int, fileType: Int): String {

        // Size goes out as four bytes through dataWithReverse, while name and version are ASCII
        // hex padded at the end to 40 characters, i.e. 20 bytes each.
        var sizeTemp = ParseUtil.longToHexString(this.size.toString())
        var sizeHex = dataWithReverse(zeroPadding(sizeTemp, 8))

        var projNameHex = ParseUtil.ASCIIToHex(this.projName);
        projNameHex = zeroPaddingEnd(projNameHex, 40)

        var firewareVersionHex = ParseUtil.ASCIIToHex(this.firewareVersion)
        firewareVersionHex = zeroPaddingEnd(firewareVersionHex, 40)

        var cmdVersionHex = KFirmwareUpdateFirmwareDownload
        var cmdTypeHex: String
        var lastBytesHex: String
        // Devices at or above protocol 2.1 get version "3200" and a two-byte type field: the type
        // byte plus "00" for fileType 1 (type 5 gives "0500"), or "FF80" otherwise; older devices
        // get "3100" and a one-byte type.
        if (this.deviceSGPVer >= this.sofarSupportVer) {
            cmdVersionHex += "3200"

            if (fileType == 1) {
                lastBytesHex = "00"
                cmdTypeHex = ParseUtil.decimalToHexString(type)
                cmdTypeHex = zeroPadding(cmdTypeHex, 2)

            } else {
                lastBytesHex = "80"
                cmdTypeHex = "FF"
            }
            cmdTypeHex = cmdTypeHex + lastBytesHex


        } else {

            cmdVersionHex += "3100"

            cmdTypeHex = ParseUtil.decimalToHexString(type)
            cmdTypeHex = zeroPadding(cmdTypeHex, 2)

        }
        var body = cmdVersionHex + projNameHex + firewareVersionHex + sizeHex + this.firewareCRC32Hex + cmdTypeHex
        var calculateCRC = CRCUtils.calculateCRC(body)
        return KFirmwareUpdateMark + calculateCRC + body
    }


    fun startFirmwareDownloadWithComplete(type: Int, fileType: Int, callback: (Int, String, Array<String>?) -> Unit) {
        this.currentOp = 3

        // Download start waits up to 15 seconds for a reply.
        BluetoothSource.getInstance().write(this.getStartFirmwareDownloadInstrucetion(type, fileType), delayMillis = 15000L) {
            callback(it.code, it.message, it.data)
        }


    }

    fun getFirmwareVersion(type: Int, fileType: Int): String {
        var firewareType: String = ""
        // The type byte is "FF" for fileType 2 on devices at or above 2.1, otherwise the type in
        // hex padded to two digits (12 gives "0C"); "0100" is a body length of 1.
        if (this.deviceSGPVer >= this.sofarSupportVer) {
            if (fileType == 2) {
                firewareType = "FF"
            } else {
                firewareType = ParseUtil.decimalToHexString(type)
                firewareType = zeroPadding(firewareType, 2)
            }
        } else {
            firewareType = ParseUtil.decimalToHexString(type)
            firewareType = zeroPadding(firewareType, 2)

        }

        var body = this.KFirmwareUpdateGetFirmwareVersion + "0100" + firewareType
        var calculateCRC = CRCUtils.calculateCRC(body)
        return KFirmwareUpdateMark + calculateCRC + body

    }

    fun getFirmwareVersionWithComplete(type: Int, fileType: Int, callback: (Int, String, Array<String>?) -> Unit) {
        this.currentOp = 2

        BluetoothSource.getInstance().write(this.getFirmwareVersion(type, fileType)) {
            callback(it.code, it.message, it.data)

        }


    }


    /**
     * Reads metadata from the trailer at the end of the hex string, stores it in the fields and
     * splits the whole string into packages; fileType 1 and 2 use different trailer layouts.
     */
    fun getBinInfoWithData(content: String, fileType: Int, complete: (String, String, String, String) -> Unit) {

        var resultSize = BigInteger.ZERO

        var resultFirewareVersion: String = ""
        var resultOperatingVersionHex: String = ""
        var resultProNameHex: String = ""
        var resultCRC32Hex: String = ""

        if (content.length == 0) {
            complete("", "", "", "")
        } else {
            var contentArr = content.toCharArray();

            when (fileType) {
                1 -> {
                    //DSPM
                    resultSize = ParseUtil.hexStringToLong(dataWithReverse(contentArr.concatToString(contentArr.size - 2048 - 16, contentArr.size - 2048 - 8)))

                    // Only the first 512 characters (256 bytes) of the info block are read.
                    var dspsInfo = contentArr.concatToString(contentArr.size - 2048, contentArr.size - 2048 + 512)

                    //固件版本
                    var tempVersionHex = dspsInfo.substring(78, 118)
                    // The version is 20 bytes at characters 78 to 118, decoded from ASCII hex.
                    resultFirewareVersion = ParseUtil.hexToASCII(tempVersionHex)


                    //启动地址
                    var startOffestTemp = dspsInfo.substring(242, 250);

                    var tempHigh = startOffestTemp.substring(0, 4);
                    var tempLow = startOffestTemp.substring(4, 8);

                    // The start address is rebuilt from the two four-character halves at 242 to
                    // 250, low half first, each split by hexLow and hexHigh, then parsed into
                    // KFirmwareStartOffsetAddress.
                    var startOffsetAddressHex = tempLow.hexLow() + tempLow.hexHigh() + tempHigh.hexLow() + tempHigh.hexHigh()


                    KFirmwareStartOffsetAddress = ParseUtil.hexStringToLong(startOffsetAddressHex).toLong()

                    LogUtil.i(TAG, "startOffest=$startOffestTemp $KFirmwareStartOffsetAddress")


                    //MCU代号
                    var operateVersionHex = dspsInfo.substring(252, 256)

                    // The MCU code name is two bytes at 252 to 256, trimmed, and is what the
                    // version reply is compared against.
                    resultOperatingVersionHex = ParseUtil.hexToASCII(operateVersionHex);
                    resultOperatingVersionHex = resultOperatingVersionHex.trim()

                    //操作项目名称
                    var operateProgectNameHex = dspsInfo.substring(158, 218)
                    // The project name is 30 bytes at characters 158 to 218, decoded and trimmed.
                    operateProgectNameHex = ParseUtil.hexToASCII(operateProgectNameHex)
                    operateProgectNameHex = operateProgectNameHex.trim()

                    // The CRC32 is taken from characters 10 to 18 of the info block as stored,
                    // with no byte reversal.
                    resultProNameHex = operateProgectNameHex;

                    //crc32
                    resultCRC32Hex = dspsInfo.substring(10, 18)


                }

                2 -> {
                    //MCU
                    var mcuInfo = content.substring(content.length - 0x1000, content.length)

                    // fileType 2 uses the last 0x1000 characters as its trailer and always starts
                    // writing at address 0.
                    KFirmwareStartOffsetAddress = 0x0

                    //固件大小
                    var sizeTemp = mcuInfo.substring(0xff0, 0xff8);

                    // The size is the reversed four bytes at 0xff0 to 0xff8 plus 0x800; a stored
                    // value reading 0x1F000 yields 0x1F800.
                    resultSize = ParseUtil.hexStringToLong(dataWithReverse(sizeTemp)).add(BigInteger.valueOf(0x800))

                    //crc32
                    resultCRC32Hex = mcuInfo.substring(0xff8, 0x1000)

                }

                else -> {
                }
            }

            // For any other fileType the zero and empty defaults still overwrite these fields.
            this.size = resultSize
            this.firewareCRC32Hex = resultCRC32Hex
            this.projName = resultProNameHex
            this.firewareVersion = resultFirewareVersion
            this.mcuCodeName = resultOperatingVersionHex

            //多少包数据
            this.packges.clear()
            // Characters per package, twice subcontractSize; 1000 characters with a length of 512
            // give packages of 512 and 488.
            var len = this.subcontractSize * 2;
            var i = 0
            while (i < contentArr.size) {
                var end = i + len
                var subString = contentArr.concatToString(i, min(end, contentArr.size))
                this.packges.add(subString)
                i = end
            }



            // The callback gets the size as a decimal string.
            complete(resultSize.toString(), resultFirewareVersion, resultProNameHex, resultCRC32Hex)

        }
    }


    //发送握手协议
    fun sharkHandWithComplete(callback: (Int, String, Array<String>?) -> Unit) {

        // Clears parsed metadata so a new run does not build frames from the previous binary's
        // values.
        this.currentOp = 1;
        this.firewareCRC32Hex = ""
        this.projName = ""
        this.firewareVersion = ""
        this.mcuCodeName = ""

        BluetoothSource.getInstance().write(this.getSharkHandInstruction()) {
            callback(it.code, it.message, it.data)
        }
    }

    fun sharkHandComplete(code: Int, msg: String, type: Int, data: String?) {

        sendMessage(code, msg, type, "sharkHand", data)
    }

    fun getSharkHandInstruction(): String {
        // The handshake frame is fixed, so its CRC is the same on every call.
        var calculateCRC = CRCUtils.calculateCRC("00000400011e0401")
        return this.KFirmwareUpdateMark + calculateCRC + "00000400011e0401"
    }


    /**
     * Each step result is sent as a map of code, msg, type, step mark and joined data.
     */
    fun sendMessage(code: Int, msg: String, type: Int, mark: String, data: String?) {
        var resultMap: WritableMap = Arguments.createMap()
        resultMap.putInt("code", code)
        resultMap.putString("msg", msg)
        resultMap.putInt("type", type)
        resultMap.putString("mark", mark)
        resultMap.putString("data", data)
        sendEvent(reactContext, "SFFirmwareUpdate", resultMap)

    }

    /**
     * Last percentage sent; -1 means none yet in this run.
     */
    var currProgress = -1;

    fun sendProgress(type: Int, progress: Int) {
        // Repeated percentages, common when many packages round to the same value, are not resent.
        if (this.currProgress == progress) {
            return
        }
        this.currProgress = progress
        var resultMap: WritableMap = Arguments.createMap()
        resultMap.putInt("type", type)
        resultMap.putString("mark", "progress")
        resultMap.putInt("progress", progress)
        sendEvent(reactContext, "SFFirmwareUpdate", resultMap)

    }

    /**
     * Maps firmware type codes 1 to 12 to display names; any other code gives an empty string.
     */
    fun getFirewareBelongNameWithCode(code: Int): String {
        when (code) {
            1 -> {
                return "光伏ARM"
            }
            2 -> {
                return "光伏DSPM"
            }
            3 -> {
                return "光伏DSPS"
            }
            4 -> {
                return "FUSE"
            }
            5 -> {
                return "BMS"
            }
            6 -> {
                return "PCU"
            }
            7 -> {
                return "BDU"
            }
            8 -> {
                return "WIFI"
            }
            9 -> {
                return "蓝牙"
            }
            10 -> {
                return "AFCI"
            }
            11 -> {
                return "DCDC"
            }
            12 -> {
                return "MPPT"
            }

            else -> {
                return ""
            }
        }
    }


}
