/*
 * Turns device parameter reads and writes into database lookups and Bluetooth write commands. For
 * a write, the BaseInfoBean rows are loaded or passed in. getOrderList splits them into runs of
 * consecutive addresses or safety info ids, and write sends one command per run. write waits for
 * each Bluetooth reply and the DbManager update that follows it before sending the next run, and
 * it stops at the first failure. Reads only query DbManager for the current protocol and format
 * the rows. Database and conversion work runs on Dispatchers.IO, and several callbacks are posted
 * back to Dispatchers.Main.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle.action

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.protocol.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth.protocol.ParseData
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object BluetoothOrderBuildManager {

    /**
     * 数据写入
     */
    fun writeByMap(
        map: Map<String, Any>, callback: (CallbackBean) -> Unit
    ) {
        //查询完整信息
        GlobalScope.launch(Dispatchers.IO) {
            // Only the rows returned here get a value and are written, so a map key with no stored
            // row sends nothing.
            val dataList = DbManager.loadDataByKeys(map.keys.toList(), DeviceInfo.instance.currProtocol)
            dataList.forEach {
                val value = map[it.key]
                // Values are kept as strings through toString, so 12 becomes "12".
                // writeForBeanList later converts them with ParseData.unFormatDataList.
                it.value = value?.toString()
            }
            // Switches to the main dispatcher before calling writeForBeanList, which then starts
            // its own IO coroutine.
            GlobalScope.launch(Dispatchers.Main) {
                writeForBeanList(dataList, callback)
            }
        }
    }

    /**
     * 自定义命令
     */
    fun customCommand(params: HashMap<String, String>, callback: (CallbackBean) -> Unit) {
        // A missing content entry sends an empty string. The reply message is returned both as the
        // message and under the content key.
        BluetoothSource.instance.write(params["content"] ?: "",
            protocolVersion = DeviceInfo.instance.currProtocol,
            isCustomCommand = true,
            callBack = {
                callback(CallbackBean(it.code, it.message, hashMapOf("content" to it.message)))
            }
        )
    }

    /**
     * 数据写入
     */
    fun writeForBeanList(infoList: List<BaseInfoBean>, callback: (CallbackBean) -> Unit) {
        // Any row with addressType R rejects the whole list with code 22 before anything is
        // converted or sent, so no part of the batch is written.
        if (infoList.filter { it.addressType == "R" }.isNotEmpty()) {
            callback(CallbackBean(22,"该机型功能存在缺失"))
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            // Values are converted to their write form first. writeForBeanListNoFormat skips this
            // step.
            val unFormatList = ParseData.unFormatDataList(infoList)
            // With no groups, write reports code 0 at once, still on this IO thread.
            val orderList = getOrderList(unFormatList)
            write(orderList, 0) {
                callback(CallbackBean(it.code, it.message, it.data))
            }
        }
    }

    /**
     * 数据写入（不格式化转换）
     */
    fun writeForBeanListNoFormat(dataList: List<BaseInfoBean>, callback: (CallbackBean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val orderList = getOrderList(dataList)
            write(orderList, 0) {
                callback(CallbackBean(it.code, it.message, it.data))
            }
        }
    }

    /**
     * 数据转换
     */
    private fun getOrderList(dataList: List<BaseInfoBean>): List<List<BaseInfoBean>> {
        // Each group becomes one command. For example, parameter rows at addresses 100, 101 and
        // 103 give [100, 101] and [103].
        val orderList = arrayListOf<ArrayList<BaseInfoBean>>()
        var currList = arrayListOf<BaseInfoBean>()

        //非安规信息
        val paramList = dataList.filter {
            it.tableName != "four_saftyRule"
        }
        paramList.forEachIndexed { index, bean ->
            if (index > 0) {
                // A row starts a new group when its reserved2 is set and differs from the previous
                // row's. A row with an empty reserved2 never splits on this test.
                val isNewGroup = !paramList[index].reserved2.isNullOrEmpty() && paramList[index - 1].reserved2 != paramList[index].reserved2
                // Also splits on a gap in startAddress, or once the current group holds 112 rows,
                // so no group exceeds 112 rows. startAddress must not be null. Rows are taken in
                // the order given and are not sorted.
                if (paramList[index - 1].startAddress!! + 1 != paramList[index].startAddress || currList.size >= 112
                    || isNewGroup
                ) {
                    currList = arrayListOf()
                    orderList.add(currList)
                }
            } else {
                // The first group is registered while still empty and is filled by reference as
                // rows are added.
                orderList.add(currList)
            }
            currList.add(bean)
        }

        //安规信息
        val safetyList = dataList.filter { it.tableName == "four_saftyRule" }.sortedBy { it.infoId }
        safetyList.forEachIndexed { index, bean ->
                if (index > 0) {
                    if (safetyList[index - 1].infoId!! + 1 != safetyList[index].infoId || currList.size >= 112) {
                        currList = arrayListOf()
                        orderList.add(currList)
                    }
                } else {
                    //不在前一个队列中
                    currList = arrayListOf()
                    orderList.add(currList)
                }
                currList.add(bean)
            }
        return orderList
    }

    /**
     * 添加命令写入
     */
    private fun write(orderList: List<List<BaseInfoBean>>, startIndex: Int, result: (ResultBean) -> Unit) {
        // Groups are chained through callbacks: the next index is written only from the callback
        // of the previous one, so groups go out strictly in order.
        if (startIndex < orderList.size) {
            val list = orderList[startIndex]
            if (list.isEmpty()) {
                write(orderList, startIndex + 1, result)
            } else {
                val valueBuilder = StringBuilder()
                // The payload is the group's values concatenated in row order.
                list.forEach { bean ->
                    valueBuilder.append(bean.value)
                }
                //参数信息
                val startBean = list[0]
                val params: String = valueBuilder.toString()

                // count is the number of rows in the group. It is used by getCode for non-safety
                // groups.
                getProtocol(startBean, params, list.size) { protocol ->
                    BluetoothSource.instance.write(protocol,
                        protocolVersion = DeviceInfo.instance.currProtocol,
                        callBack = {
                            if (it.isSuccess()) {
                                // The database is updated only after the device reports success,
                                // and the next group waits until that update finishes.
                                updateDbData(startBean, valueBuilder.toString()) {
                                    write(orderList, startIndex + 1, result)
                                }
                            } else {
                                // On failure the device's ResultBean is passed through unchanged,
                                // and later groups are not sent.
                                result(it)
                            }
                        }
                    )
                }
            }
        } else {
            // Reached once every group has succeeded, or immediately for an empty list.
            result(ResultBean(0))
        }
    }

    /**
     * 获取协议数据
     */
    private fun getProtocol(
        startBean: BaseInfoBean,
        data: String,
        count: Int,
        callback: (String) -> Unit
    ) {
        // Safety groups fetch the file code asynchronously first, then write at infoId times two.
        // For example, infoId 5 gives 10.
        if (startBean.tableName == "four_saftyRule") {
            BluetoothOrderManager.getG4SafetyFileCode() {
                callback(
                    ModBusProtocol().setG4FileWriteCode(it, startBean.infoId!! * 2, data)
                )
            }
        } else {
            // Other groups write starting at the first row's startAddress, covering count rows.
            callback(
                ModBusProtocol().getCode(startBean.startAddress!!, count, data)
            )
        }
    }

    /**
     * 更新数据到数据库
     */
    private fun updateDbData(startBean: BaseInfoBean, params: String, finish: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // Splits params into four-character entries, so "000A0014" becomes ["000A", "0014"].
            // The length of params is expected to be a multiple of four.
            val nodeArray = Array(params.length / 4) { "" }
            params.toCharArray().forEachIndexed { index, _ ->
                if (index % 4 == 0) {
                    nodeArray[index / 4] = String(params.toCharArray(), index, 4)
                }
            }
            val tableName = startBean.tableName
            // Without a table name the database is left unchanged, but finish still runs, so the
            // chain of writes continues.
            if (!tableName.isNullOrEmpty()) {
                DbManager.updateValue(
                    if (startBean.tableName == "four_saftyRule") {
                        startBean.infoId
                    } else {
                        startBean.startAddress
                    }!!, tableName, nodeArray
                )
            }
            // finish runs on the main dispatcher, so the next group is started from the main
            // thread.
            GlobalScope.launch(Dispatchers.Main) {
                finish()
            }
        }
    }

    /**
     * 数据读取
     */
    fun readByKeyList(keyList: List<String>, callback: (CallbackBean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // Reads come only from the database for the current protocol. No Bluetooth request is
            // made.
            val list = DbManager.loadDataByKeys(keyList, DeviceInfo.instance.currProtocol)
            val result = ParseData.formatData(list)

            GlobalScope.launch(Dispatchers.Main) {
                // Code 0 is reported regardless of how many rows were found.
                callback(CallbackBean(0, "成功", result))
            }
        }
    }

    /**
     * 数据读取
     */
    fun readByAddressList(addressList: List<String>, callback: (CallbackBean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // Works like readByKeyList, but rows are looked up by start address strings.
            val list = DbManager.loadDataByStartAddressList(addressList, DeviceInfo.instance.currProtocol)
            val result = ParseData.formatData(list)
            GlobalScope.launch(Dispatchers.Main) {
                callback(CallbackBean(0, "成功", result))
            }
        }
    }

    /**
     * 写入命令拼接
     */
    fun writeInfo(address: Int, count: Int, params: String, callBack: (ResultBean) -> Unit) {
        // Sends a single write of count entries at address, without the grouping, the 112 row cap
        // or the R check used by writeForBeanList.
        val code = ModBusProtocol().getCode(address, count, params)
        BluetoothSource.instance.write(code,
            protocolVersion = DeviceInfo.instance.currProtocol,
            callBack = { result ->
                // A failed write leaves the database as it is.
                if (!result.isSuccess()) return@write callBack(result)
                GlobalScope.launch(Dispatchers.IO) {
                    val dataList = DbManager.loadDataByStartAddress(address, DeviceInfo.instance.currProtocol)
                    // Splits params into four-character entries, the same way updateDbData does.
                    val nodeArray = Array(params.length / 4) { "" }
                    params.toCharArray().forEachIndexed { index, c ->
                        kotlin.run {
                            if (index % 4 == 0) {
                                nodeArray[index / 4] = String(params.toCharArray(), index, 4)
                            }
                        }
                    }
                    // Requires at least one stored row at this address. The database is updated
                    // and callBack runs on an IO thread.
                    DbManager.updateValue(address, dataList[0].tableName!!, nodeArray)
                    callBack(result)
                }
            }
        )
    }


}
