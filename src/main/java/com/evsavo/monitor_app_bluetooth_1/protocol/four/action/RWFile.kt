/*
 * Builds hex-string request frames (device address, function code, sub-command, payload, CRC) and
 * sends them through BluetoothSource, with each reply driving the next step through callbacks.
 * Public entry points pause the polling loop, ask getFileInfo for a file's code and length, fetch
 * the contents with read, format the hex bytes and pass the result to the React Native callback,
 * then call resumeLoop. Multi-chunk reads and the device-info query recurse from the reply
 * callback, so only one request is outstanding at a time. The loop pause is the state these calls
 * share, and every branch that ends a chain resumes it.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.pauseLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.four.util.DataFormatUtil
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.DataType
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.OrderType
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Stateless singleton; each call builds its own frame and result list, so concurrent callers share
 * only the Bluetooth link and the loop pause.
 */
object RWFile {
    private const val TAG = "RWFile"

    /**
     * 读取设备型号
     */
    fun readDeviceCode(callback: Callback) {
        // The whole query chain runs inside pauseLoop, and resumeLoop is called only from the
        // final reply, so the loop stays paused until every info page has arrived.
        pauseLoop {
            // "87" is the starting value id; each reply names the next id to request.
            readDeviceInfo("87", arrayListOf()) { code, msg, list ->
                callback.invoke(code, msg, Arguments.makeNativeArray(list))
                resumeLoop()
            }
        }
    }

    /**
     * Recursive walk: requests valueId, appends the formatted reply to the shared infoList, and
     * follows the first reply byte as the next id until the device answers "00". Example: request
     * 87 returns id 8A, then request 8A returns 00, then result(0) with both pages.
     */
    private fun readDeviceInfo(valueId: String, infoList: ArrayList<WritableMap>, result: (Int, String, ArrayList<WritableMap>) -> Unit) {
        val protocol = StringBuilder()
        // In the chained append, the CRC argument is evaluated after the preceding appends, so the
        // checksum covers address, function code, "0E04" and the id.
        protocol.append(ModBusProtocol.deviceAddress)
            .append(ModBusProtocol.funDeviceCode)
            .append("0E04")
            .append(valueId)
            .append(CRCUtils.calculateCRC(protocol.toString()))

        BluetoothSource.getInstance().write(protocol.toString(), false, Protocol.FOUR) {
            if (it.isSuccess()) {
                val id = it.data?.get(0)
                infoList.addAll(DataFormatUtil.formatDeviceInfo(it))
                if (id == "00") {
                    result(0, "成功", infoList)
                } else {
                    readDeviceInfo(id!!, infoList, result)
                }
            } else {
                // A failure mid-chain still hands back the pages collected so far, together with
                // the error code.
                result(it.code, it.message, infoList)
            }
        }
    }

    /**
     * Starting offsets into a recorder file, keyed by a type letter and a number; readRecorderInfo
     * begins chunked reading at the matching offset.
     */
    val recorderNumInfoList = arrayOf(
        RecorderNumInfo("M", 0, 0),
        RecorderNumInfo("M", 1, 1200),
        RecorderNumInfo("M", 2, 2400),
        RecorderNumInfo("M", 3, 3600),
        RecorderNumInfo("M", 4, 4800),
        RecorderNumInfo("M", 5, 6000),
        RecorderNumInfo("M", 6, 7200),
        RecorderNumInfo("M", 7, 8400),
        RecorderNumInfo("M", 8, 9600),
        RecorderNumInfo("M", 9, 9800),
        RecorderNumInfo("M", 10, 10000),
        RecorderNumInfo("M", 11, 10200),
        RecorderNumInfo("S", 0, 0),
        RecorderNumInfo("S", 1, 1200),
        RecorderNumInfo("S", 2, 2400),
        RecorderNumInfo("S", 3, 2600),
        RecorderNumInfo("S", 4, 2800),
        RecorderNumInfo("S", 5, 3000),
        RecorderNumInfo("S", 6, 3200),
        RecorderNumInfo("S", 7, 3240),
        RecorderNumInfo("S", 8, 3280),
        RecorderNumInfo("S", 9, 3320)
    )

    /**
     * 读取录波文件数据
     */
    fun readRecorderInfo(indexName: String, num: Int, callback: Callback) {
        // The first entry in array order whose letter appears anywhere in indexName wins, so "M"
        // rows are tried before "S" rows. Example: "S_x" with num 3 gives offset 2600; no match
        // gives null, and reading starts at 0.
        val recorderNumInfo = recorderNumInfoList.find { indexName.contains(it.type) && num == it.num }
        val offset = recorderNumInfo?.offset
        pauseLoop {
            getFileInfo(ModBusProtocol.funReadFile, "recorder_$indexName") { code, msg, fileCode, fileLength ->
                if (code == 0) {
                    // Reads from the table offset to the end of the file in chunks of 200.
                    readFileAllData(fileCode, fileLength, 200, arrayListOf(), offset?:0) { errCode, errMsg, list ->
                        if (errCode == 0) {//读取文件内容成功
                            val result = DataFormatUtil.formatRecorderData(list)
                            callback.invoke(errCode, errMsg, result)
                        } else {//读取文件内容失败
                            callback.invoke(errCode, errMsg)
                        }
                        resumeLoop()
                    }
                } else {//获取文件信息失败
                    callback.invoke(code, msg)
                    resumeLoop()
                }
            }
        }
    }

    /**
     * 读取录波索引
     */
    fun readRecorderIndex(callback: Callback) {
        pauseLoop {
            getFileInfo(ModBusProtocol.funReadFile, "recorder_index") { code, msg, fileCode, fileLength ->
                if (code == 0) {
                    // The index file is read whole, from offset 0, in chunks of 160.
                    readFileAllData(fileCode, fileLength, 160, arrayListOf(), 0) { errCode, errMsg, list ->
                        if (errCode == 0) {//读取文件内容成功
                            val result = DataFormatUtil.formatRecorderIndex(list)
                            callback.invoke(errCode, errMsg, result)
                        } else {//读取文件内容失败
                            callback.invoke(errCode, errMsg)
                        }
                        resumeLoop()
                    }
                } else {//获取文件信息失败
                    callback.invoke(code, msg)
                    resumeLoop()
                }
            }
        }
    }

    private fun readFileAllData(
        fileCode: String,
        fileLength: Long,
        count: Int,
        list: ArrayList<String>,
        offset: Int,
        result: (fileCode: Int, message: String, list: ArrayList<String>) -> Unit
    ) {
        // Example: fileLength 450, count 200, offset 0 reads 200, then 200, then 50, then remain
        // is 0 and the accumulated list is returned. len is capped by count, so the toInt
        // conversion cannot overflow.
        val remain = fileLength - offset
        if (remain > 0) {
            val len = if (remain > count) count else remain.toInt()
            read(fileCode, offset, len) {
                if (it.isSuccess()) {//读取成功
                    // A reply with null data adds nothing, but the offset still advances by len.
                    it.data?.let { data -> list.addAll(data) }
                    readFileAllData(fileCode, fileLength, count, list, offset + len, result)
                } else {//读取失败
                    // On any chunk failure the chunks already read are discarded and an empty list
                    // is returned.
                    result(it.code, it.message, arrayListOf())
                }
            }
        } else {//读取完成
            result(0, "成功", list)
        }
    }

    /**
     * 读取历史数据 history
     */
    fun readHistoryEvent(fileName: String, page: Int, callback: Callback) {
        pauseLoop {
            // Pages are 1-based with 10 units each: page 1 reads from offset 0 and page 3 from
            // offset 20.
            readFile(fileName, 10, (page - 1) * 10) {
                if (it.isSuccess(callback)) {
                    // Formatting runs on the IO dispatcher and invokes the callback from there,
                    // while resumeLoop below runs without waiting for it.
                    GlobalScope.launch(Dispatchers.IO) {
                        val list = DataFormatUtil.formatHistoryEventData(it, "four_mainFault")
                        callback.invoke(it.code, it.message, list)
                    }
                }
                resumeLoop()
            }
        }
    }

    /**
     * IV扫描数据
     */
    fun readIvScan(page: Int, callback: Callback) {
        pauseLoop {
            // Pages hold 60 units: page 2 starts at offset 60; 30 is passed to getIVScanData along
            // with the page.
            readFile("ivscan", 60, (page - 1) * 60) {
                if (it.isSuccess(callback)) {
                    val baseSetting = BaseSetting()
                    val ivScanData = baseSetting.getIVScanData(page, 30, it, DataType.NO_MASK)
                    callback.invoke(it.code, it.message, ivScanData)
                }
                resumeLoop()
            }
        }
    }

    /**
     * 读取历史电量
     */
    fun readHistoryEnergy(year: Int, month: Int, day: Int, timeChoise: Int, typeChoise: Int, callback: Callback) {
        // The year takes four hex digits and month, day, timeChoise and typeChoise two each; for
        // example, 2024 is 0x7E8. The frame is built before the loop is paused.
        val protocol = StringBuilder()
        protocol.append(ModBusProtocol.deviceAddress)
            .append(ModBusProtocol.funReadEnergy)
            .append(ParseUtil.decimalToHexString(year).zeroPadding(4))
            .append(ParseUtil.decimalToHexString(month).zeroPadding(2))
            .append(ParseUtil.decimalToHexString(day).zeroPadding(2))
            .append(ParseUtil.decimalToHexString(timeChoise).zeroPadding(2))
            .append(ParseUtil.decimalToHexString(typeChoise).zeroPadding(2))
            .append(CRCUtils.calculateCRC(protocol.toString()))
        pauseLoop {
            BluetoothSource.getInstance().write(protocol.toString(), false, Protocol.FOUR) {
                if (it.isSuccess(callback)) {
                    val baseSetting = BaseSetting()
                    callback.invoke(it.code, it.message, baseSetting.getHistoryEnergyStatisticsInfo(it.data, true))
                }
                resumeLoop()
            }
        }
    }

    /**
     * 读取文件数据
     * @param fileName 文件名
     * @param count 最多读取的数据量
     * @param offset 数据偏移量
     */
    private fun readFile(fileName: String, count: Int, offset: Int, result: (ResultBean) -> Unit) {
        // Unlike readFileAllData, this issues a single read of at most count units, starting at
        // offset.
        getFileInfo(ModBusProtocol.funReadFile, fileName) { code, msg, hexFileCode, fileLength ->
            if (code == 0) {
                // The file name selects the order type forwarded to BluetoothSource: "event" and
                // "ivscan" get dedicated types, and any other name gets NORMAL.
                val orderType =
                    if (fileName == "event") OrderType.FOUR_READ_EVENT
                    else if (fileName == "ivscan") OrderType.FOUR_IV_SCAN
                    else OrderType.NORMAL
                // An offset at or past the end yields success with an empty array. Example:
                // fileLength 25 with page size 10 gives page 3 len 5, and page 4 returns empty.
                val remain = fileLength - offset
                if (remain > 0) {
                    val len = if (remain > count) count else remain
                    read(hexFileCode, offset, len.toInt(), orderType, result)
                } else {
                    result(ResultBean(code = 0, data = arrayOf()))
                }
            } else {
                result(ResultBean(code = code, message = msg))
            }
        }
    }


    /**
     * 获取文件编码以及长度
     */
    fun getFileInfo(funCode: String, fileName: String, callback: (code: Int, message: String, fileCode: String, fileLength: Long) -> Unit) {
        val protocol = StringBuilder()
        // Sub-command "01" is followed by the name length in two hex digits and the ASCII name as
        // hex; for example, "ivscan" is sent with length "06".
        protocol.append(ModBusProtocol.deviceAddress)
            .append(funCode)
            .append("01")
            .append(ParseUtil.decimalToHexString(fileName.length).zeroPadding(2))
            .append(ParseUtil.ASCIIToHex(fileName))
            .append(CRCUtils.calculateCRC(protocol.toString()))

        BluetoothSource.getInstance().write(protocol.toString(), false, Protocol.FOUR) {
            if (it.code == 0) {
                val resultData = it.data!!
                // The file code is reply bytes 0 and 1 concatenated as received. The length puts
                // byte 3 before byte 2, so byte 3 is the high byte: bytes "10","02" give 0x0210 =
                // 528.
                val fileCode = resultData[0] + resultData[1]
                val fileLength = ParseUtil.hexStringToLong("${resultData[3]}${resultData[2]}").toLong()
                // A zero length reports code 20 but still passes the file code.
                if (fileLength > 0) {
                    callback(
                        0,
                        "成功",
                        fileCode,
                        fileLength
                    )
                } else {//该文件无数据，或该文件不存在
                    callback(
                        20,
                        "该文件无数据或该文件不存在",
                        fileCode,
                        fileLength
                    )
                }
            } else {//文件操作失败
                // Any non-zero reply code is mapped to 19 with an empty file code and a length of
                // 0.
                callback(
                    19,
                    "文件操作失败",
                    "",
                    0
                )
            }
        }
    }

    /**
     * 写文件
     * @param fileCode 文件编码
     * @param offset 数据偏移量
     * @param data 写入的数据
     */
    fun write(fileCode: String, offset: Int, data: String, callback: (code: Int, message: String) -> Unit) {
        val protocol = StringBuilder()
        // Sub-command "02", file code, offset in four hex digits, then the byte count (hex
        // characters / 2) in four digits, followed by the data itself.
        protocol.append(ModBusProtocol.deviceAddress)
            .append(ModBusProtocol.funWriteFile)
            .append("02")
            .append(fileCode)
            .append(ParseUtil.decimalToHexString(offset).zeroPadding(4))
            .append(ParseUtil.decimalToHexString(data.length / 2).zeroPadding(4))
            .append(data)
            .append(CRCUtils.calculateCRC(protocol.toString()))

        BluetoothSource.getInstance().write(protocol.toString(), false, Protocol.FOUR) {
            callback(it.code, it.message)
        }
    }

    /**
     * 读文件
     * @param fileCode 文件编码
     * @param offset 数据偏移量
     * @param count 需要读取的字节数
     * @param orderType 指令类型
     */
    fun read(fileCode: String, offset: Int, count: Int, orderType: OrderType = OrderType.NORMAL, callback: (ResultBean) -> Unit) {
        val protocol = StringBuilder()
        // Same layout as write with sub-command "02", but count gives the amount to return and no
        // payload follows.
        protocol.append(ModBusProtocol.deviceAddress)
            .append(ModBusProtocol.funReadFile)
            .append("02")
            .append(fileCode)
            .append(ParseUtil.decimalToHexString(offset).zeroPadding(4))
            .append(ParseUtil.decimalToHexString(count).zeroPadding(4))
            .append(CRCUtils.calculateCRC(protocol.toString()))

        // Every reply, including recorder, event and IV reads, is first stored through DbManager
        // under the offset and "four_saftyRule". Only afterwards is the callback switched to the
        // Main dispatcher.
        BluetoothSource.getInstance().write(protocol.toString(), false, Protocol.FOUR, orderType) { bean ->
            GlobalScope.launch {
                DbManager.updateValue(offset, "four_saftyRule", bean.data)
                launch(Dispatchers.Main) {
                    callback(bean)
                }
            }
        }
    }

}
