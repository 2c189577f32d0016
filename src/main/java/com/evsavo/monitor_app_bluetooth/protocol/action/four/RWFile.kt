/*
 * Builds ModBus-style hex frames for reading and writing device files over Bluetooth with protocol
 * FOUR, and chains the asynchronous replies into multi-step reads. Every frame is the device
 * address, a function code and a payload, followed by a CRC computed over that hex string, and is
 * sent through BluetoothSource.instance.write with a reply callback. Reading a named file starts
 * with getFileInfo, which yields a file code and a length; read then fetches one chunk by offset
 * and count. readFileAllData, readDeviceInfo and readIvScan recurse from inside each reply
 * callback until an end condition is reached. The recorder reads wrap the whole chain in pauseLoop
 * and call resumeLoop once on each completion path.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.four

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.DataFormatUtil
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.protocol.pauseLoop
import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.OrderType
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object RWFile {
    private const val TAG = "RWFile"

    /**
     * 读取设备信息
     */
    fun readDeviceInfo(objectId: String, infoList: ArrayList<Map<String, Any?>>, result: ((Int, String, ArrayList<Map<String, Any?>>) -> Unit)) {
        // The frame is the address, the device function code, the fixed "0E04" segment and
        // objectId, followed by a CRC over everything before it.
        val byteSB = StringBuilder()
        byteSB.append(ModBusProtocol.deviceAddress).append(ModBusProtocol.funDeviceCode)
        byteSB.append("0E04").append(objectId)
        byteSB.append(CRCUtils.calculateCRC(byteSB.toString()))
        BluetoothSource.instance.write(byteSB.toString(), protocolVersion = Protocol.FOUR) {
            if (it.isSuccess()) {
                // The first reply field is the object id to request next. It is read before
                // formatting, and the chain stops when it equals "00".
                var lastId = it.data?.get(0)
                val infoL = DataFormatUtil.formatDeviceInfo(it)
                // The same infoList is passed through every recursive call, so the caller's list
                // collects the entries from all replies.
                infoList.addAll(infoL)
                if (lastId == "00") {
                    result(0, "成功", infoList)
                } else {
                    // Each request is sent only after the previous reply arrives. The chain has no
                    // limit other than the device returning "00".
                    readDeviceInfo(lastId!!, infoList, result)
                }
            } else {
                // On failure, the entries gathered so far are still passed back with the error
                // code.
                result(it.code, it.message, infoList)
            }
        }
    }

    /**
     * Maps a recorder type letter and number to the start offset used by readRecorderInfo. For
     * example, ("S", 3) gives 2600. Entries are searched in order and the first match wins, so all
     * "M" entries are checked before any "S" entry.
     */
    val recorderNumInfoList = arrayOf(RecorderNumInfo("M", 0, 0), RecorderNumInfo("M", 1, 1200), RecorderNumInfo("M", 2, 2400),
            RecorderNumInfo("M", 3, 3600), RecorderNumInfo("M", 4, 4800), RecorderNumInfo("M", 5, 6000), RecorderNumInfo("M", 6, 7200),
            RecorderNumInfo("M", 7, 8400), RecorderNumInfo("M", 8, 9600), RecorderNumInfo("M", 9, 9800), RecorderNumInfo("M", 10, 10000),
            RecorderNumInfo("M", 11, 10200), RecorderNumInfo("S", 0, 0), RecorderNumInfo("S", 1, 1200), RecorderNumInfo("S", 2, 2400),
            RecorderNumInfo("S", 3, 2600), RecorderNumInfo("S", 4, 2800), RecorderNumInfo("S", 5, 3000), RecorderNumInfo("S", 6, 3200),
            RecorderNumInfo("S", 7, 3240), RecorderNumInfo("S", 8, 3280), RecorderNumInfo("S", 9, 3320))

    /**
     * 读取录波索引
     */
    fun readRecorderIndex(callback: ((CallbackBean) -> Unit)) {
        pauseLoop {
            getFileInfo(ModBusProtocol.funReadFile, "recorder_index") { code, message, fileCode, fileLength ->
                if (code == 0) {
                    // Reads the whole index file in pages of 160, starting at offset 0 with a
                    // fresh accumulator.
                    readFileAllData(fileCode, fileLength, 160, ArrayList(), 0) { rCode, rMessage, data ->
                        if (rCode == 0){
                            callback.invoke(CallbackBean(rCode, rMessage, DataFormatUtil.formatRecorderIndex(data)))
                        }else{
                            callback.invoke(CallbackBean(rCode, rMessage))
                        }
                        resumeLoop()
                    }
                } else {
                    callback.invoke(CallbackBean(code, message))
                    resumeLoop()
                }
            }
        }
    }

    /**
     * 读取指定录波数据
     */
    fun readRecorderInfo(indexName: String, num: Int, callback: ((CallbackBean) -> Unit)) {
        // The match needs indexName to contain the type letter and num to equal the entry number.
        // For example, indexName "S1" with num 2 gives offset 2400. When nothing matches, the
        // offset falls back to 0.
        val recorderNumInfo = recorderNumInfoList.firstOrNull { indexName.contains(it.type) && num == it.num }
        pauseLoop {
            getFileInfo(ModBusProtocol.funReadFile, "recorder_$indexName") { code, message, fileCode, fileLength ->
                if (code == 0) {
                    // Reading starts at the table offset, so data before it is skipped. If that
                    // offset is at or past the file length, readFileAllData reports success with
                    // an empty list.
                    readFileAllData(fileCode, fileLength, 200, ArrayList(), recorderNumInfo?.offset?:0) { rCode, rMessage, data ->
                        if (rCode == 0) {
                            callback.invoke(CallbackBean(rCode, rMessage, DataFormatUtil.formatRecorderData(data)))
                        } else {
                            callback.invoke(CallbackBean(rCode, rMessage))
                        }
                        resumeLoop()
                    }
                } else {
                    callback.invoke(CallbackBean(code, message))
                    resumeLoop()
                }
            }
        }
    }

    /**
     * 循环获取文件所有数据
     */
    private fun readFileAllData(fileCode: String, length: Long, pageSize: Int, data: ArrayList<String>, initOffset: Int, result: ((Int, String, ArrayList<String>) -> Unit)) {
        // For example, with length 450, pageSize 200 and offset 0, this reads 200 at 0, 200 at 200
        // and 50 at 400. The remainder then reaches 0 and the method reports success.
        val left = length - initOffset
        if (left > 0) {
            val readLen = if (left > pageSize) pageSize.toLong() else left
            read(fileCode, initOffset, readLen.toInt()) {
                if (it.isSuccess()) {
                    it.data?.let { chunk -> data.addAll(chunk) }
                    readFileAllData(fileCode, length, pageSize, data, initOffset + readLen.toInt(), result)
                } else {
                    // A failed chunk discards all earlier chunks and returns an empty list.
                    result(it.code, it.message, ArrayList())
                }
            }
        } else {
            result(0, "成功", data)
        }

    }

    /**
     * 历史故障
     */
    fun readHistoryEvent(fileName: String, page: Int, pageSize: Int, callback: ((CallbackBean) -> Unit)) {
        // page is 1-based, so page 3 with pageSize 20 reads from offset 40.
        readFile(fileName, pageSize, (page - 1) * pageSize) {
            // Formatting and the callback run on the IO dispatcher, not on the Main thread that
            // read delivers to.
            GlobalScope.launch(Dispatchers.IO) {
                if (it.isSuccess()) {
                    callback.invoke(CallbackBean(it.code, it.message, DataFormatUtil.formatHistoryEventData(it, "four_mainFault")))
                } else {
                    callback.invoke(CallbackBean(it.code, it.message))
                }
            }

        }
    }

    private fun readFile(fileName: String, pageSize: Int, offset: Int, result: ((ResultBean) -> Unit)) {
        getFileInfo(ModBusProtocol.funReadFile, fileName) { code, message, fileCode, length ->
            if (code == 0) {
                // The file name chooses the orderType handed to BluetoothSource. Any name other
                // than "event" or "ivscan" uses NORMAL.
                val type = when(fileName){
                    "event" -> OrderType.FOUR_READ_EVENT
                    "ivscan" -> OrderType.FOUR_IV_SCAN
                    else -> OrderType.NORMAL
                }
                // Only one page is read, not the whole file. An offset at or past the end gives
                // success with an empty data array.
                val left = length - offset
                if (left > 0) {
                    val readLen = if (left > pageSize) pageSize.toLong() else left
                    read(fileCode, offset, readLen.toInt(), type, result)
                } else {
                    result(ResultBean(0, data = arrayOf()))
                }
            } else {
                result(ResultBean(code, message))
            }
        }
    }

    /**
     * 获取文件信息
     */
    fun getFileInfo(funCode:String, fileName: String, callback: (Int, String, String, Long) -> Unit) {
        val order = StringBuilder()
        // The frame is the address, the caller's function code and "01", then the name length as
        // two hex digits, the name as ASCII hex and the CRC. For example, "event" gives a length
        // field of "05".
        order.append(ModBusProtocol.deviceAddress).append(funCode).append("01")
        val nameLH = ParseUtil.decimalToHexString(fileName.length).zeroPadding(2)
        order.append(nameLH).append(ParseUtil.ASCIIToHex(fileName))
        order.append(CRCUtils.calculateCRC(order.toString()))
        BluetoothSource.instance.write(order.toString(), protocolVersion = Protocol.FOUR) {
            if (it.code == 0) {
                // The file code joins reply fields 0 and 1. The length joins fields 3 and 2 in
                // swapped order before parsing as hex: data[2]="10" and data[3]="00" give "0010",
                // which is 16.
                val fileCodeL = it.data!![0] + it.data!![1]
                val fileLength = ParseUtil.hexStringToLong(it.data!![3] + it.data!![2]).toLong()
                // A zero length is turned into code 20 even though the device replied. Callers
                // treat any nonzero code as failure.
                if (fileLength > 0) {
                    callback.invoke(0, "成功", fileCodeL, fileLength)
                } else {
                    callback.invoke(20, "该文件无数据或该文件不存在", fileCodeL, fileLength)
                }
            } else {
                // Any transport failure becomes code 19 with an empty file code, and the original
                // code and message are not passed on.
                callback.invoke(19, "文件操作失败", "", 0L)
            }
        }
    }

    /**
     * 文件写入
     */
    fun write(fileCode: String, offset: Int, data: String, callback: ((Int, String) -> Unit)) {
        val byteSB = StringBuilder()
        byteSB.append(ModBusProtocol.deviceAddress).append(ModBusProtocol.funWriteFile).append("02").append(fileCode)
        val offsetLH = ParseUtil.decimalToHexString(offset).zeroPadding(4)
        // data is a hex string with two characters per byte, so its length is halved. For example,
        // "A1B2C3" gives 3, padded to "0003".
        val lengthLH = ParseUtil.decimalToHexString(data.length / 2).zeroPadding(4)
        byteSB.append(offsetLH).append(lengthLH).append(data)
        byteSB.append(CRCUtils.calculateCRC(byteSB.toString()))
        BluetoothSource.instance.write(byteSB.toString(), protocolVersion = Protocol.FOUR) { bean ->
            callback.invoke(bean.code, bean.message)
        }
    }

    /**
     * 文件读取
     */
    fun read(fileCode: String, offset: Int, count: Int, orderType: OrderType = OrderType.NORMAL, callback: (ResultBean) -> Unit) {
        val byteSB = StringBuilder()
        byteSB.append(ModBusProtocol.deviceAddress).append(ModBusProtocol.funReadFile).append("02").append(fileCode)
        val offsetLH = ParseUtil.decimalToHexString(offset).zeroPadding(4)
        // The offset and count are each padded to four hex digits.
        val lengthLH = ParseUtil.decimalToHexString(count).zeroPadding(4)
        byteSB.append(offsetLH).append(lengthLH)
        byteSB.append(CRCUtils.calculateCRC(byteSB.toString()))
        BluetoothSource.instance.write(byteSB.toString(), protocolVersion = Protocol.FOUR, orderType = orderType) { bean ->
            GlobalScope.launch {
                // Every read reply, whichever file it came from, is passed to
                // DbManager.updateValue under "four_saftyRule" with its offset before the callback
                // runs.
                DbManager.updateValue(offset, "four_saftyRule", bean.data)
                // The callback is then moved to the Main dispatcher, so callers of read receive
                // results on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    callback.invoke(bean)
                }
            }
        }
    }

    /**
     * 读取IV SCAN
     */
    fun readIvScan(page: Int, dataList: java.util.ArrayList<String>, callback: ((CallbackBean) -> Unit)) {
        // Reads pages 1 to 5, each 60 long, at offsets 0, 60, 120, 180 and 240, then reports
        // success with the collected list. A page past the end of the file returns success with no
        // data, so the loop still runs through page 5.
        if (page <= 5){
            readFile("ivscan", 60, (page - 1) * 60) {
                if (it.isSuccess()) {
                    // dataList is shared across the recursive calls, so the caller's list is
                    // filled in place.
                    dataList.addAll(it.data!!)
                    readIvScan(page + 1, dataList, callback)
                } else {
                    callback.invoke(CallbackBean(it.code, it.message))
                }
            }
        }else{
            callback.invoke(CallbackBean(0, data = dataList))
        }
    }
}
