/*
 * Writes Modbus register values over Bluetooth and reads parameter values from a local database,
 * returning results to React Native callbacks. Each write pauses the polling loop with pauseLoop,
 * builds a frame with ModBusProtocol and sends it through BluetoothSource. On success it copies
 * the written hex values into DbManager on the IO dispatcher, then resumes the loop and reports
 * back. Bean-list writes are split by getOrderList into runs of consecutive addresses and sent one
 * run at a time by the recursive write, which stops at the first failure. Reads query DbManager by
 * keys or by address range and pass formatted results to a Callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.enums.JsonFile
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.pauseLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.four.util.ParseData
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import com.evsavo.monitor_app_bluetooth_1.utils.containsKey
import com.evsavo.monitor_app_bluetooth_1.utils.mapToBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *@function :数据请求
 */
object ModbusRequest {

    private const val TAG = "ModbusRequest"


    /**
     * Both branches call resumeLoop before callBack, so the loop restarts whether the write
     * succeeded or failed; the database is touched only after a successful write.
     */
    fun writeInfo(address: Int, count: Int, params: String, callBack: (ResultBean) -> Unit) {
        pauseLoop {
            val code = ModBusProtocol().getCode(address, count, params)
            BluetoothSource.getInstance().write(code, protocol = Protocol.FOUR) {
                if (it.isSuccess()) {
                    updateDbData(address, params) {
                        resumeLoop()
                        callBack(it)
                    }
                } else {
                    resumeLoop()
                    callBack(it)
                }
            }
        }
    }


    /**
     * Params holds four hex characters per register, so its length should be a multiple of four;
     * for example "00010002" at address 100 gives ["0001", "0002"]. The table name comes from the
     * first row found at that address, so such a row must exist.
     */
    private fun updateDbData(address: Int, params: String, finish: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val list = DbManager.loadDataByStartAddress(address, address)
            // 每4个字符为一个寄存器的值
            val valueArray = Array(params.length / 4) { "" }
            for (i in params.indices step 4) {
                valueArray[i / 4] = params.substring(i, i + 4)
            }
            DbManager.updateValue(address, list[0].tableName!!, valueArray)
            // Finish runs on the main thread, so callers resume the loop and send callbacks from
            // Main.
            launch(Dispatchers.Main) {
                finish()
            }
        }
    }

    /**
     * 写入参数列表，存在地址类型为R的参数时直接返回功能缺失
     */
    fun writeForBeanList(infoList: List<BaseInfoBean>, callback: Callback) {
        pauseLoop {
            // A single "R"-type entry rejects the whole list with code 22 before anything is sent,
            // and the loop is resumed first.
            if (infoList.any {
                    it.addressType == "R"
                }) {
                resumeLoop()
                callback.invoke(22, "该机型功能存在缺失")
                return@pauseLoop
            }
            GlobalScope.launch(Dispatchers.IO) {
                val formatList = ParseData.unFormatDataList(infoList)
                val orderList = getOrderList(formatList)
                // Sending starts at group 0; the result is forwarded only when isSuccess(callback)
                // is true, while resumeLoop runs in every case.
                write(orderList, 0) {
                    if (it.isSuccess(callback)) {
                        callback.invoke(it.code, it.message, it.data)
                    }
                    resumeLoop()
                }
            }
        }
    }

    fun writeByReadableArray(array: ReadableArray, callback: Callback) {
        val arrayList = parseReadableArray(array)
        writeForBeanList(arrayList, callback)
    }

    /**
     * 将readableArray的数据转为list，其中同一个key的value替换为replaceMap中对应的value
     */
    fun writeByReadableArrayReplaceData(
        array: ReadableArray,
        replaceMap: Map<String, Any>,
        callback: Callback
    ) {
        val arrayList = parseReadableArray(array)
        // Values are replaced by key using toString; beans whose key is not in replaceMap keep
        // their parsed value.
        arrayList.forEach { bean ->
            replaceMap[bean.key]?.let { bean.value = it.toString() }
        }
        writeForBeanList(arrayList, callback)
    }

    /**
     * 解析ReadableArray，并返回list
     */
    private fun parseReadableArray(readableArray: ReadableArray?): MutableList<BaseInfoBean> {
        val arrayList = mutableListOf<BaseInfoBean>()
        readableArray?.let {
            for (index in 0 until it.size()) {
                val map = it.getMap(index)
                // Entries with hasContain "0", such as the placeholders readByKeyList builds for
                // keys missing from the database, are dropped so they are never written.
                if (map.hasKey("hasContain") && map.getString("hasContain") == "0") {
                    continue
                }
                val bean = mapToBean(map)
                arrayList.add(bean)
            }
        }
        return arrayList
    }

    /**
     * 通过map写入参数，
     * map 的key 为数据的key
     */
    fun writeByMap(map: Map<String, Any>, callback: Callback) {
        GlobalScope.launch(Dispatchers.IO) {
            // Only keys that have a database row are loaded, so map keys without a row are not
            // written.
            val list = DbManager.loadDataByKeys(map.keys.toList())
            list.forEach {
                it.value = map[it.key]?.toString()
            }
            launch(Dispatchers.Main) {
                writeForBeanList(list, callback)
            }
        }
    }


    /**
     * Each group becomes one frame whose start address is its first item and whose count is its
     * size, with the values joined in order. The next group is sent only after the database update
     * for the previous one finishes; the first failure returns that bean and skips the rest, and
     * running past the last group returns ResultBean(0).
     */
    private fun write(orderList: List<List<BaseInfoBean>>, index: Int, result: (ResultBean) -> Unit) {
        if (index < orderList.size) {
            val tempList = orderList[index]
            val stringBuilder = StringBuilder()
            tempList.forEach {
                stringBuilder.append(it.value)
            }
            val code = ModBusProtocol().getCode(
                tempList[0].startAddress!!, tempList.size, stringBuilder.toString()
            )
            BluetoothSource.getInstance().write(code, protocol = Protocol.FOUR) { bean ->
                if (bean.isSuccess()) {
                    updateDbData(tempList[0].startAddress!!, stringBuilder.toString()) {
                        write(orderList, index + 1, result)
                    }
                } else {
                    result(bean)
                }
            }
        } else {
            result(ResultBean(0))
        }
    }

    /**
     * 将数据库获取的数据分组，地址不连续则单独一组，一组不超过112条
     */
    private fun getOrderList(dataList: List<BaseInfoBean>): MutableList<List<BaseInfoBean>> {
        // Expects input sorted by startAddress; an address gap starts a new group and a run
        // reaching 112 items is split. For example, addresses 10, 11, 12, 20 give [[10, 11, 12],
        // [20]], and 200 consecutive addresses give groups of 112 and 88. Empty input returns an
        // empty list.
        val orderResultList = mutableListOf<List<BaseInfoBean>>()
        var tempItem = mutableListOf<BaseInfoBean>()
        dataList.forEachIndexed { index, dataBean ->
            if (index > 0) {
                if (dataList[index - 1].startAddress!! + 1 != dataList[index].startAddress) {
                    tempItem = mutableListOf()
                    orderResultList.add(tempItem)
                } else {
                    if (tempItem.size >= 112) {
                        tempItem = mutableListOf()
                        orderResultList.add(tempItem)
                    }
                }
            } else {
                // The first group is added before it is filled, because later items are appended
                // through the tempItem reference.
                orderResultList.add(tempItem)
            }
            tempItem.add(dataBean)
        }
        return orderResultList
    }

    /**
     * 通过json文件和json文件命获取监听的参数，只监听json文件内的参数
     */
    fun readByJsonFile(context: Context, jsonFile: JsonFile, callback: Callback) {
        // Keys from the JSON file are combined with new-field keys stored for the file id, and
        // both are passed to readByKeyList.
        val keyList = LocalJsonUtils.getInstance().getKeyList(context, jsonFile)
        val tempKeyList = keyList.toMutableList()
        GlobalScope.launch(Dispatchers.IO) {
            DbManager.getNewFieldList(jsonFile.fileId).map {
                it.key
            }.let {
                LogUtil.i(TAG, "readByJsonFile newFieldKeyList=$it")
                tempKeyList.addAll(it)
            }
            readByKeyList(tempKeyList, callback)
        }
    }

    /**
     * 通过key列表读取参数，数据库中不存在的key以hasContain为0返回
     */
    fun readByKeyList(keyList: MutableList<String>, callback: Callback) {
        GlobalScope.launch(Dispatchers.IO) {
            val dbInfo = DbManager.loadDataByKeys(keyList)
            val dataList = ParseData.formatData(dbInfo)
            keyList.forEach {
                // A key missing from the database gets a placeholder with enable 0, an empty value
                // and hasContain "0", appended after the formatted rows; if formatData returns
                // null the placeholders are dropped as well.
                if (!dbInfo.containsKey(it)) {
                    val map = Arguments.createMap()
                    map.putString("key", it)
                    map.putInt("enable", 0)
                    map.putString("value", "")
                    map.putString("hasContain", "0")
                    dataList?.pushMap(map)
                }
            }
            launch(Dispatchers.Main) {
                callback.invoke(0, "成功", dataList)
            }
        }
    }

    /**
     * 通过地址段和表名读取参数
     */
    fun readByAddress(startAddress: Int, endAddress: Int, tableName: String, callback: Callback) {
        GlobalScope.launch(Dispatchers.IO) {
            val dbInfo = DbManager.loadDataByStartAddress(startAddress, endAddress, tableName)
            val dataList = ParseData.formatData(dbInfo)
            // Here the callback runs on the IO thread, whereas readByKeyList switches to Main
            // before invoking it.
            callback.invoke(0, "成功", dataList);
        }
    }


}
