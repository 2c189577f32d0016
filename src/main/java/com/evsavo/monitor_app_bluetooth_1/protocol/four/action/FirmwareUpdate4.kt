/*
 * Runs a firmware transfer to a device over the Bluetooth link using the version-four protocol,
 * and answers queries about update status. A hex-encoded image is read for its trailing sign block
 * (name, length, CRC32), cut into 220-byte packets, and sent through a chain of callbacks: start
 * download, each packet in order, transfer finished, then begin update. Every frame is device
 * address, function code, command, payload, and a CRC over all of those. The polling loop is
 * paused for these exchanges and resumed on any failure. After a fully successful run it is
 * resumed only by firmwareUpdateFinish. Results and progress reach React Native as
 * SFFirmwareUpdate events.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth_1.protocol.four.pauseLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import com.evsavo.monitor_app_bluetooth_1.utils.dataWithReverse
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import com.evsavo.monitor_app_bluetooth_1.utils.toString1
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPaddingEnd

class FirmwareUpdate4 (val reactContext: ReactApplicationContext? = null) {

    private var startOffset : Long = 0
    @JvmField
    val TAG = "FirmwareUpdate4"
    /**
     * Bytes per data packet. The content is hex, so each packet spans twice this many characters.
     */
    private val packageSize = 220 //分包大小
    var firmwareLength : Long = 0 //固件长度
        /**
         * Set from the message of a Resumable reply to the start-download frame, and kept until
         * the next such reply.
         */
        var resumableAddress : String = ""
    var firmwareName : String = ""
    /**
     * Hex CRC32 taken from the last 8 characters of the sign block and repeated in the start, data
     * and finish frames.
     */
    var CRC32 = ""
    /**
     * Last progress value emitted. -1 means none yet, so the first 0 after a reset is still sent.
     */
    var currProgress : Int = -1

    /**
     * 解析头（4K）
     * content 需要解析的数据
     */
    fun parseSignInfo(content: String){
        // Content of 4096 characters or fewer leaves name, length and CRC32 as any earlier call
        // set them. The length is the 8 characters at 4080–4088, passed through dataWithReverse
        // and parsed as hex, plus 2048 (4 * 512). For example, a parsed 4096 gives 6144.
        if (content.length > 4096) {
            // The sign block is the last 4096 hex characters, which is 2048 bytes.
            val signInfo = content.substring(content.length - 4096, content.length)
            val protocolVersion = signInfo.substring(0, 2) // 协议版本 通过版本号获取需要解析的和不需要解析的部分
            // Version 01 keeps the name in characters 66–130 (32 bytes).
            if (protocolVersion == "01") {//解析固件名称
                val firmwareName = signInfo.substring(66, 130)
                this.firmwareName = ParseUtil.hexToASCII(firmwareName)
            } else {
                // Any other version reads the name from characters 40–144 (52 bytes).
                val firmwareName = signInfo.substring(40, 144)
                this.firmwareName = ParseUtil.hexToASCII(firmwareName)
            }
            //解析固件长度
            this.firmwareLength = ParseUtil.hexStringToLong(dataWithReverse(signInfo.substring(4080, 4088))).toLong() + 4 * 512
            //解析固件CRC32
            CRC32 = signInfo.substring(4088, 4096)
            LogUtil.i(TAG,  "parseSignInfo： protocolVersion"+ protocolVersion + " firmwareName=" + firmwareName + " firmwareLength=" + firmwareLength+"  crc32="+CRC32)

        }
    }

    /**
     * 开始固件更新
     */
    fun startFirmwareUpdateWithContent(content: String, type: Int, isImmediately: Boolean){
        // Must run first, because it fills the firmwareName, firmwareLength and CRC32 used below.
        parseSignInfo(content)
        // The whole content is split, sign block included.
        val packageList = splitContent(content, packageSize)
        LogUtil.i(TAG,"packageList=$packageList")
        // Every failure branch below calls resumeLoop. The fully successful path leaves the loop
        // paused.
        pauseLoop {
            //查询更新状态和设备状态(针对沙掌查询)
            sendMessage(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code,"成功",type,"sharkHand","")
            sendMessage(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code,"成功",type,"queryFirmware","")
            //开始固件下载
            startDownload(firmwareName, firmwareLength, CRC32) { code, msg, data ->
                LogUtil.i(
                    TAG,
                    "开始固件下载 code = $code msg = $msg data = $data"
                )
                // When present, the reply's data array is joined into one string for the event.
                sendMessage(code, msg, type, "startFirmwareDownload", data?.reduce { acc, s -> acc + s })
                if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                    // Reset so that a repeated run emits progress 0 again.
                    currProgress = -1
                    //开始固件下发
                    firmwareContentSend(packageList, 0, CRC32,{
                        progress -> sendProgress(type, progress)
                    }) { distributeCode, distributeMsg, distributeData ->
                        LogUtil.i(
                            TAG,
                            "固件下发 code = $distributeCode msg = $distributeMsg data = $distributeData"
                        )
                        sendMessage(distributeCode, distributeMsg, type, "distributeFirmware", distributeData?.reduce { acc, s -> acc + s })
                        if (distributeCode == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                            //发送固件完成
                            contentSendFinish(CRC32)
                            { finishCode, finishMsg, finishData ->
                                LogUtil.i(
                                    TAG,
                                    "固件发送完成 code = $finishCode msg = $finishMsg data = $finishData"
                                )
                                sendMessage(finishCode, finishMsg, type, "endTransferFirmware", finishData?.reduce { acc, s -> acc + s })
                                if (finishCode == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                                    // 启动固件升级
                                    beginUpdate { code, msg, data ->
                                        LogUtil.i(
                                            TAG,
                                            "启动固件升级 code = $code msg = $msg data = $data"
                                        )
                                        // No resumeLoop here. The run is ended by a later call to
                                        // firmwareUpdateFinish.
                                        sendMessage(code, msg, type, "checkFirmware", data?.reduce { acc, s -> acc + s })
                                    }
                                } else {
                                    resumeLoop()
                                }
                            }
                        } else {
                            resumeLoop()
                        }
                    }
                } else {
                    // A Resumable reply stores its message as resumableAddress. No packets are
                    // sent, and the loop resumes.
                    if(code == FirmwareUpdateStatus.SFFirmwareCodeTypeResumable.code) {
                        resumableAddress = msg
                    }
                    resumeLoop()
                }
            }
        }
    }

    fun sendProgress(type: Int, progress: Int) {
        // Repeated values are dropped, so a run of packets that rounds to the same percentage
        // emits one event.
        if (currProgress == progress) {
            return
        }
        currProgress = progress

        val map = Arguments.createMap()
        map.putInt("type", type)
        map.putString("mark", "progress")
        map.putInt("progress", progress)
        // Uses the same event name as sendMessage. The mark "progress" tells the two apart.
        sendEvent(reactContext, "SFFirmwareUpdate", map)
    }

    /**
     * 数据加密解密
     */
    fun encodeDecode(strIn: String) {
        val key :CharArray = "XOR_KEY_PLACEHOLDER".toCharArray()
        val lenStr = strIn.toCharArray()
        val sb = StringBuilder()
        val lenOrginStr = lenStr.size
        val lenKey = key.size
        var j = 0
        for (i in 0 until lenOrginStr) {
            if (j == lenKey) {
                j = 0
            }
            val c = lenStr[i].toInt() xor key[j].toInt()
            sb.append(c)
            j++
        }
    }

    /**
     * 分割数据
     */
    private fun splitContent(content: String, packageSize: Int): ArrayList<PackageContent> {
        val list = ArrayList<PackageContent>()
        val charArray = content.toCharArray()
        // Two hex characters per byte give 440 characters per packet.
        val packetLength = packageSize * 2
        var i = 0
        while (i < charArray.size) {
            val end = i + packetLength
            val substring = charArray.concatToString(i, kotlin.math.min(end, charArray.size))
            // Offset is in bytes. For 1000 characters, packets start at offsets 0, 220 and 440,
            // and the last carries 120 characters (60 bytes).
            list.add(PackageContent(i / 2, substring))
            i = end
        }
        return list
    }

    /**
     * 开始固件下载
     * firmwareName 固件名称
     * size 固件长度
     * CRC32 校验
     */
    private fun startDownload(
        firmwareName: String,
        size: Long,
        crc32: String,
        callback: (code: Int, msg: String, data: Array<String>?) -> Unit
    ) {
        val buffStr = StringBuffer()
        buffStr.append(ModBusProtocol.deviceAddress) // 设备地址
        buffStr.append(ModBusProtocol.funDownloadFile) // 功能码
        buffStr.append("01") //命令 开始传输：01
        // zeroPaddingEnd(60) fills the name field out to 60 hex characters.
        buffStr.append (ParseUtil.ASCIIToHex(firmwareName).zeroPaddingEnd(60)) // 固件名称
        // Length is written as 8 hex digits, with its 16-bit halves swapped by changeU32ForFour.
        buffStr.append(changeU32ForFour(ParseUtil.longToHexString(size).zeroPadding(8))) //固件长度 32位
        buffStr.append(crc32) // crc32
        // The CRC covers everything appended so far, so it must be the last field.
        buffStr.append(CRCUtils.calculateCRC(buffStr.toString())) //CRC校验
        BluetoothSource.instance.write(buffStr.toString(), protocol = Protocol.FOUR) {
            callback.invoke(it.code, it.message, it.data)
        }
    }

    /**
     * 发送单包固件
     */
    internal fun firmwareContentSend(packageList: List<PackageContent>, index: Int, crc32: String, progressCallback: (progress: Int) -> Unit, callback: (code: Int, msg: String, data: Array<String>?) -> Unit) {
        // An empty packet list fails with the LackOfMethodError code before anything is written.
        if (packageList.isEmpty()) {
            callback.invoke(
                FirmwareUpdateStatus.SFFirmwareCodeTypeLackOfMethodError.code,
                FirmwareUpdateStatus.SFFirmwareCodeTypeLackOfMethodError.msg,
                null
            )
            return
        }
        // Progress is reported before each packet, by packet count. With 3 packets it goes 0, 33,
        // 66, and 100 on the final call.
        progressCallback.invoke(index * 100 / packageList.size)
        // Reaching index == size means every packet was acknowledged, so success is reported.
        if(index < packageList.size) {
            val content = packageList[index].content
            val offset = packageList[index].offset
            val buffStr = StringBuffer()
            buffStr.append(ModBusProtocol.deviceAddress) // 设备地址
            buffStr.append(ModBusProtocol.funDownloadFile) // 功能码
            buffStr.append("02") //命令 传输数据：02
            buffStr.append(crc32) // crc32
            // Byte offset of this packet, as 8 hex digits with halves swapped.
            buffStr.append(changeU32ForFour(ParseUtil.decimalToHexString(offset).zeroPadding(8))) // OFFSET 4个字节
            // DATA LEN is in bytes. For example, 440 characters give 220, written as 00DC.
            buffStr.append(ParseUtil.decimalToHexString(content.length / 2).zeroPadding(4)) // DATA LEN
            buffStr.append(content) // DATA
            buffStr.append(CRCUtils.calculateCRC(buffStr.toString())) //CRC校验
            BluetoothSource.instance.write(buffStr.toString(), protocol = Protocol.FOUR, fastMode = true) {
                if (it.code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                    // 发送下一帧
                    firmwareContentSend(packageList, index + 1, crc32, progressCallback, callback)
                } else {
                    // A failed write ends the chain and passes on the reply's code and message,
                    // without data.
                    callback.invoke(it.code, it.message, null)
                }

            }
        } else {
            callback.invoke(FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code, FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.msg, null)
        }
    }

    /**
     * 交换高低两个16位
     */
    private fun changeU32ForFour(str: String): String {
        // Only 8-character input is swapped, for example 12345678 becomes 56781234. Other lengths
        // come back unchanged.
        return if (str.length == 8){
            str.substring(4,8) + str.substring(0,4)
        } else {
            str
        }

    }

    //发送固件完成
    internal fun contentSendFinish(crc32: String, callback: (code: Int, msg: String, data: Array<String>?) -> Unit) {
        val buffStr = StringBuffer()
        buffStr.append(ModBusProtocol.deviceAddress) // 设备地址
        buffStr.append(ModBusProtocol.funDownloadFile) // 功能码
        buffStr.append("03") //命令：传输完成：03
        buffStr.append(crc32) // crc32
        // Fixed marker sent after the CRC32 in the finish frame.
        buffStr.append("55AA")
        buffStr.append(CRCUtils.calculateCRC(buffStr.toString())) //CRC校验
        BluetoothSource.instance.write(buffStr.toString(), protocol = Protocol.FOUR) {
            callback.invoke(it.code, it.message, it.data)
        }
    }

    //启动固件更新
    internal fun beginUpdate(callback: (code: Int, msg: String, data: Array<String>?) -> Unit) {
        val buffStr = StringBuffer()
        buffStr.append(ModBusProtocol.deviceAddress) // 设备地址
        // Uses the update function code, not the download one used for the transfer frames.
        buffStr.append(ModBusProtocol.funFrameworkUpdate) // 功能码
        buffStr.append("01") //命令：启动固件更新：01
        buffStr.append(CRCUtils.calculateCRC(buffStr.toString())) //CRC校验
        BluetoothSource.instance.write(buffStr.toString(), protocol = Protocol.FOUR) {
            callback.invoke(it.code, it.message, it.data)
        }
    }

    //查询包含可bin升级的目标Id
    fun getContainBinTargetId(callback: Callback) {
        // Nothing in this method resumes the loop.
        pauseLoop {
            queryUpdateInfo(0, 1) {
                if (it.isSuccess(callback)) {
                    val hitArray = Arguments.createArray()
                    // Takes 4 hex characters after the first 2. Bits are read from the lowest up,
                    // and each set bit gives its 1-based position. For example, 0005 gives ids 1
                    // and 3.
                    val msg = it.message.substring(2, 6)
                    val msgBin = ParseUtil.hexStringToBinaryString(msg)
                    var index = 0
                    msgBin.reversed().toString().toCharArray().forEach { char ->
                        index++
                        if (char == '1') {
                            hitArray.pushString(index.toString())
                        }
                    }
                    LogUtil.i(TAG, "getContainBinTargetId...array=${toString1(hitArray)}")
                    callback.invoke(it.code, it.message, hitArray)
                }
            }
        }
    }


    //查询目标文件更新进度
    // type 查询的文件类型
    fun getTargetBinUpdateProgress(type: Int, callback: Callback) {
        pauseLoop {
            queryUpdateInfo(1, type) {
                // Parsing runs only when isSuccess(callback) returns true.
                if (it.isSuccess(callback)) {
                    // Everything after the first 2 characters is read as the hex progress value.
                    val msg = it.message.substring(2)
                    val progress= ParseUtil.hexStringToDecimal(msg)
                    LogUtil.i(TAG, "getTargetBinUpdateProgress...type=$type  progress=$progress")

                    val keyValueMap = Arguments.createMap()
                    keyValueMap.putString("key", "Local_Upgrade_Status")
                    // The value is reported as "type-progress".
                    keyValueMap.putString("value", "$type-$progress")
                    callback.invoke(it.code, "成功", keyValueMap)
                }
            }
        }
    }

    // queryType 查询类型 0:包含可bin升级的目标Id 1:目标文件更新进度
    private fun queryUpdateInfo(queryType: Int, type: Int, result: (ResultBean) -> Unit) {
        val buffStr = StringBuffer()
        buffStr.append(ModBusProtocol.deviceAddress) // 设备地址
        buffStr.append(ModBusProtocol.funFrameworkUpdate) // 功能码
        buffStr.append("02") //命令：查询更新信息：02
        // Query type and target id are each sent as one byte.
        buffStr.append(ParseUtil.decimalToHexString(queryType).zeroPadding(2)) // 查询类型 0:包含可bin升级的目标Id 1:目标文件更新进度
        buffStr.append(ParseUtil.decimalToHexString(type).zeroPadding(2)) // 目标Id
        buffStr.append(CRCUtils.calculateCRC(buffStr.toString())) //CRC校验
        BluetoothSource.instance.write(buffStr.toString(), protocol = Protocol.FOUR) {
            result.invoke(it)
        }
    }

    //查询某文件类型和类型更新类型 更新进度
    fun queryFirmwareUpdateWithFiletype(fileType: Int, chipType: Int, callback: Callback) {
        // Unlike the other queries, this one does not pause the polling loop.
        val buffStr = StringBuffer()
        buffStr.append(ModBusProtocol.deviceAddress) // 设备地址
        buffStr.append(ModBusProtocol.funFrameworkUpdate) // 功能码
        buffStr.append("0601") //命令：查询某文件类型和类型更新类型的更新进度：0601
        buffStr.append(ParseUtil.decimalToHexString(fileType).zeroPadding(2)) // 文件类型
        buffStr.append(ParseUtil.decimalToHexString(chipType).zeroPadding(2)) // 类型更新类型
        buffStr.append("0000")
        buffStr.append(CRCUtils.calculateCRC(buffStr.toString())) //CRC校验
        BluetoothSource.instance.write(buffStr.toString(), protocol = Protocol.FOUR) {
            if (it.isSuccess(callback)) {
                // Progress is read as hex from character 8 onward. The value is reported as
                // "fileType-chipType-progress".
                val msg = it.message.substring(8)
                val progress= ParseUtil.hexStringToDecimal(msg)
                LogUtil.i(TAG, "queryFirmwareUpdateWithFiletype...fileType=$fileType  chipType=$chipType  progress=$progress")

                val keyValueMap = Arguments.createMap()
                keyValueMap.putString("key", "Local_Upgrade_Status")
                keyValueMap.putString("value", "$fileType-$chipType-$progress")
                callback.invoke(it.code, "成功", keyValueMap)
            }
        }
    }

    /**
     * data may be null. Every step of the update chain reports through this with its own mark.
     */
    fun sendMessage(code: Int, msg: String, type: Int, mark: String, data: String?) {
        val map = Arguments.createMap()
        map.putInt("code", code)
        map.putString("msg", msg)
        map.putInt("type", type)
        map.putString("mark", mark)
        map.putString("data", data)
        sendEvent(reactContext, "SFFirmwareUpdate", map)
    }

    fun firmwareUpdateFinish() {
        LogUtil.i(TAG, "firmwareUpdateFinish...")
        // Resumes the loop that a successful update run leaves paused.
        resumeLoop()
    }

    fun lashDriveUpgradeWithType(type: Int, callback: Callback) {
        pauseLoop {
            val buffStr = StringBuffer()
            buffStr.append(ModBusProtocol.deviceAddress) // 设备地址
            buffStr.append(ModBusProtocol.funFrameworkUpdate) // 功能码
            // Type 1 sends the same command as beginUpdate, and any other type sends 07. The loop
            // is not resumed here.
            buffStr.append(if (type == 1) "01" else "07") //命令：01 或 07
            buffStr.append(CRCUtils.calculateCRC(buffStr.toString())) //CRC校验
            BluetoothSource.instance.write(buffStr.toString(), protocol = Protocol.FOUR) {
                callback.invoke(it.code, it.message, it.data)
            }
        }
    }
}
