/*
 * Sends third-generation protocol commands over the Bluetooth link as ModBus frames, which
 * ModBusProtocol().getCode builds from a start address, a register count and an optional hex
 * payload, and reports each outcome through a CallbackBean callback. Most methods write one frame
 * and pass on the result's code and message. Others chain a write that selects what to fetch (a
 * history date, a PCU or BDU id, an IV scan channel or a debug group) with a read, sending the
 * read only from inside the write's success callback. The recursive page readers append each page
 * to one shared list and recurse until a fixed page limit. Some results are formatted by
 * DataFormatUtil or stored through DbManager inside an IO coroutine, so those callbacks may arrive
 * on an IO thread.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.DataFormatUtil
import com.evsavo.monitor_app_bluetooth.protocol.middle.FunInterface
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.BluetoothOrderBuildManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.calculateAddress
import com.evsavo.monitor_app_bluetooth.utils.hexHigh
import com.evsavo.monitor_app_bluetooth.utils.hexLow
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 此处时三代协议接口
 */
object FunG3Impl : FunInterface {

    /**
     * 恢复出厂设置
     * @param clearEnergyHistory 是否清除历史电量记录
     * @param clearEventHistory 是否清除历史事件告警记录
     * @param clearSetting 是否清除所有设置项
     * @param clearCalibrationFactor 是否清除校准系数  0不清除 1清除
     * @param clearAll 是否清除所有 0不清除
     */
    override fun setFactoryReset(
        clearEnergyHistory: String,
        clearEventHistory: String,
        clearSetting: String,
        clearCalibrationFactor: String,
        clearAll: String,
        callback: (CallbackBean) -> Unit
    ) {
        // Holds the register payload as hex text: a fixed "0007" when clearAll is "1", otherwise
        // built from the three flag strings below.
        var value = ""
        if (clearAll == "1") {
            value = "0007"
        } else {
            // Reads the concatenated flags as binary digits, settings first, so energy history is
            // bit 0, events bit 1 and settings bit 2; for example "1","0","1" gives "101", which
            // is 5 in hex.
            val binaryString = clearSetting + clearEventHistory + clearEnergyHistory
            value = ParseUtil.binaryStringToHexString(binaryString)
        }
        // Pads to four characters so the payload fills exactly one 16-bit register.
        value = zeroPadding(value, 4)
        // Writes that single register at 0x2006; the callback receives only the code and message.
        val orderByte = ModBusProtocol().getCode(0x2006, 1, value)
        BluetoothSource.getInstance().write(orderByte, callBack = {
            callback.invoke(CallbackBean(it.code, it.message))
        })
    }

    /**
     * 读取历史电量信息
     * @param year 读取年份
     * @param month 读取目标月份
     * @param day 读取日期
     * @param type 读取类型
     * @param dataType 读取数据类型
     */
    override fun readHistoryEnergy(
        year: Int,
        month: Int,
        day: Int,
        type: Int,
        dataType: Int,
        callback: (CallbackBean) -> Unit
    ) {
        val cal = Calendar.getInstance()
        cal.time = Date()
        val nowYear = cal.get(Calendar.YEAR)
        // The year is sent as an offset back from the current year, so asking for the current year
        // sends 0 and the year before sends 1.
        var orderYear = ParseUtil.decimalToHexString(nowYear - year)
        orderYear = zeroPadding(orderYear, 4)
        var orderMonth = ParseUtil.decimalToHexString(month)
        orderMonth = zeroPadding(orderMonth, 4)
        var orderDay = ParseUtil.decimalToHexString(day)
        orderDay = zeroPadding(orderDay, 4)
        var orderType = ParseUtil.decimalToHexString(type)
        // Type and data type take two hex digits each and together fill one register, so year,
        // month, day and this pair make the 16 hex characters that the 4-register write below
        // declares.
        orderType = zeroPadding(orderType, 2)
        var orderDataType = ParseUtil.decimalToHexString(dataType)
        orderDataType = zeroPadding(orderDataType, 2)

        val orderByte = ModBusProtocol().getCode(
            0x1030,
            4,
            orderYear + orderMonth + orderDay + orderType + orderDataType
        )

        // The history read is sent only after the selection write succeeds; a failure at either
        // step reaches the caller with that step's code and message and no data.
        BluetoothSource.getInstance().write(orderByte, callBack = { orderResultBean ->
            if (orderResultBean.isSuccess()) {
                // Reads 62 registers from 0x1610 and converts them with
                // formatHistoryEnergyInfoList.
                val readOrderByte = ModBusProtocol().getCode(0x1610, 62)
                BluetoothSource.getInstance().write(readOrderByte, callBack = { readBean ->
                    if (readBean.isSuccess()) {
                        val result = DataFormatUtil.formatHistoryEnergyInfoList(readBean.data)
                        callback.invoke(CallbackBean(readBean.code, readBean.message, result))
                    } else {
                        callback.invoke(CallbackBean(readBean.code, readBean.message))
                    }
                })
            } else {
                callback.invoke(CallbackBean(orderResultBean.code, orderResultBean.message))
            }
        })
    }

    /**
     * 规则文件写入
     * @param text 规则文件数据
     */
    override fun writeSaftyRuleFile(text: String, callback: (Int) -> Unit) {
        // Hands the text and callback to a new SaftyRule instance; the Int result comes from that
        // class.
        SaftyRule().writeRule(text, callback)
    }

    /**
     * 升级
     * @param content 升级文件内容
     */
    override fun firmwareUpdate(
        content: String,
        type: Int,
        fileType: Int,
        requestId: String,
        nodeId: String,
        timeout: Int,
        timeOutPeriod: Int
    ) {
        // Passes every argument unchanged to a new FirmwareUpdate instance; this method itself
        // invokes no callback.
        FirmwareUpdate().startFirmwareUpdateWithContent(
            content,
            type,
            fileType,
            requestId,
            nodeId,
            timeout,
            timeOutPeriod
        )
    }

    /**
     * 获取pcs实时数据
     */
    override fun getPCSRealtimeList(callback: (CallbackBean) -> Unit) {
        // Builds the 30 keys "Fault1" to "Fault30" and lets BluetoothOrderBuildManager read them.
        val codeList = ArrayList<String>()
        for (i in 1..30) {
            codeList.add("Fault${i}")
        }
        BluetoothOrderBuildManager.readByKeyList(codeList, callback)
    }

    /**
     * 设置当前获取的pcu实时数据
     */
    private fun setPcuControl(pcuId : Int,callback: ((ResultBean)-> Unit)){
        // Writes the PCU id as one register at 0x6044; for example id 10 is sent as "000A".
        val oderByte = ModBusProtocol().getCode(0x6044, 1, zeroPadding(ParseUtil.decimalToHexString(pcuId),4))
        BluetoothSource.getInstance().write(oderByte, callBack = {
            callback.invoke(it)
        })
    }
    /**
     * 获取pcu实时数据
     */
    override fun getPCURealtimeList(pcuId: Int, callback: (CallbackBean) -> Unit) {
        //先write 设置当前的查看数据
        setPcuControl(pcuId){
            if(it.isSuccess()){
                // Runs only after the PCU selection succeeded; it reads 4 registers from 0x6028
                // with no payload.
                val oderByte = ModBusProtocol().getCode(0x6028, 4, )
                BluetoothSource.getInstance().write(oderByte, callBack = {target ->
                    if(target.isSuccess()){
                        //更新数据库内容
                        GlobalScope.launch (Dispatchers.IO){
                            // The read data goes to the "three_pcuAndBdu" table rather than into
                            // the CallbackBean, and the callback waits for the update, so on
                            // success it runs on an IO thread.
                            DbManager.updateValue(0x6028,"three_pcuAndBdu",target.data)
                            callback.invoke(CallbackBean(target.code, target.message))
                        }
                    }else{
                        callback.invoke(CallbackBean(target.code, target.message))
                    }
                })
            }else{
                callback.invoke(CallbackBean(it.code, it.message))
            }
        }
    }

    /**
     * 设置当前获取的bdu实时数据
     */
    private fun setBduControl(bduId : Int,callback: ((ResultBean)-> Unit)){
        // Writes the BDU id as one register at 0x60C4, the BDU counterpart of the PCU selection.
        val oderByte = ModBusProtocol().getCode(0x60C4, 1, zeroPadding(ParseUtil.decimalToHexString(bduId),4))
        BluetoothSource.getInstance().write(oderByte, callBack = {
            callback.invoke(it)
        })
    }

    /**
     * 获取bdu实时数据
     */
    fun getBDURealtimeList(bduId: Int, callback: (CallbackBean) -> Unit) {
        //先write 设置当前的查看数据
        setBduControl(bduId){
            if(it.isSuccess()){
                // Reads a single register from 0x609F, unlike the 4 registers read for a PCU.
                val oderByte = ModBusProtocol().getCode(0x609F, 1, )
                BluetoothSource.getInstance().write(oderByte, callBack = {target ->
                    if(target.isSuccess()){
                        //更新数据库内容
                        GlobalScope.launch (Dispatchers.IO){
                            DbManager.updateValue(0x609F,"three_pcuAndBdu",target.data)
                            callback.invoke(CallbackBean(target.code, target.message))
                        }
                    }else{
                        callback.invoke(CallbackBean(target.code, target.message))
                    }
                })
            }else{
                callback.invoke(CallbackBean(it.code, it.message))
            }
        }
    }

    /**
     * 获取PCS历史事件
     */
    override fun getPCSHistoryEvents(
        page: Int,
        pageSize: Int,
        callback: (CallbackBean) -> Unit
    ) {
        // Page is 1-based and each page moves pageSize * 4 registers past 0x1480; page 1 gives
        // offset 0, and page 3 with pageSize 10 gives offset 80, while the read length stays 40
        // registers whatever pageSize is.
        val code = calculateAddress(0x1480, pageSize * 4 * (page - 1))
        val oderByte = ModBusProtocol().getCode(code, 40)
        BluetoothSource.getInstance().write(oderByte, callBack = {
            if (it.isSuccess()) {
                // Formatting against "three_mainFault" runs in an IO coroutine, so success
                // callbacks come from an IO thread, while failures pass the raw data directly from
                // the Bluetooth callback.
                GlobalScope.launch(Dispatchers.IO) {
                    val result = DataFormatUtil.formatHistoryEventData(it, "three_mainFault")
                    callback.invoke(CallbackBean(it.code, it.message, result))
                }
            } else {
                callback.invoke(CallbackBean(it.code, it.message, it.data))
            }
        })
    }


    /**
     * 获取DCDC历史事件
     */
    fun getDCDCHistoryEvents(page: Int, pageSize: Int, callback: (CallbackBean) -> Unit) {
        // Same paging as the PCS events, but from base 0x5180 and formatted against
        // "three_dcdcFault".
        val code = calculateAddress(0x5180, pageSize * 4 * (page - 1))
        val oderByte = ModBusProtocol().getCode(code, 40)
        BluetoothSource.getInstance().write(oderByte, callBack = {
            if (it.isSuccess()) {
                GlobalScope.launch(Dispatchers.IO) {
                    val result = DataFormatUtil.formatHistoryEventData(it, "three_dcdcFault")
                    callback.invoke(CallbackBean(it.code, it.message, result))
                }
            } else {
                callback.invoke(CallbackBean(it.code, it.message, it.data))
            }
        })
    }

    /**
     * IV SCAN
     */
    override fun ivScan(period: Int, ivScanEnable: String, callback: (CallbackBean) -> Unit) {
        // ivScanEnable is expected to be hex text already and is only padded, while period is
        // converted from decimal; enable comes first in the two registers written at 0x1025.
        val ivScanEnableOrder = zeroPadding(ivScanEnable, 4)
        val periodOrder = zeroPadding(ParseUtil.decimalToHexString(period), 4)
        val oderByte = ModBusProtocol().getCode(0x1025, 2, ivScanEnableOrder + periodOrder)
        BluetoothSource.getInstance().write(oderByte, callBack = {
            callback.invoke(CallbackBean(it.code, it.message))
        })
    }

    /**
     * SET IV SCAN ACTIVE
     */
    override fun setIVScanActive(callback: (CallbackBean) -> Unit) {
        // Writes one register at 0x1027 through getCode's Boolean overload, which builds the
        // payload itself.
        val oderByte = ModBusProtocol().getCode(0x1027, 1, true)
        BluetoothSource.getInstance().write(oderByte, callBack = {
            callback.invoke(CallbackBean(it.code, it.message))
        })
    }

    /**
     * READ IV SCAN DATA
     */
    override fun readIvScanData(channel: Int, callback: (CallbackBean) -> Unit) {
        val orderChannel = ParseUtil.decimalToHexString(channel)
        // Selects the channel at 0x1028; only a result code of 0 starts the paged read, with a new
        // empty list.
        val oderByte = ModBusProtocol().getCode(0x1028, 1, zeroPadding(orderChannel, 4))
        BluetoothSource.getInstance().write(oderByte, callBack = {
            if (it.code == 0) {
                val dataList = ArrayList<String>()
                readIvScanWithPage(1, dataList, callback)
            } else {
                callback.invoke(CallbackBean(it.code, it.message))
            }
        })
    }

    /**
     * Reads up to five pages of 64 registers from 0x1340, each page 64 registers further on (page
     * 5 starts at offset 256), and appends each page without its first four entries.
     */
    fun readIvScanWithPage(
        page: Int,
        dataList: ArrayList<String>,
        callback: (CallbackBean) -> Unit
    ) {
        if (page <= 5) {
            val cal = calculateAddress(0x1340, (page - 1) * 64)
            val oderByte = ModBusProtocol().getCode(cal, 64)
            BluetoothSource.getInstance().write(oderByte, callBack = {
                if (it.isSuccess()) {
                    //去掉数据报文里的前导位
                    val mList =
                        it.data!!.copyOfRange(4, it.data!!.size) as Array<String>
                    dataList.addAll(mList)
                    // The next page is requested from inside this callback, so pages are read
                    // strictly one after another.
                    readIvScanWithPage(page + 1, dataList, callback)
                } else {
                    // A failure on page 5 still reports code 0 with the four pages already
                    // gathered; a failure on an earlier page discards them and reports the error.
                    if (page == 5) {
                        callback.invoke(CallbackBean(0, data = dataList))
                    } else {
                        callback.invoke(CallbackBean(it.code, it.message))
                    }
                }
            })
        } else {
            // Reached as page 6 after page 5 succeeded, ending the recursion with all collected
            // entries.
            callback.invoke(CallbackBean(0, data = dataList))
        }
    }

    /**
     * ITALY AUTO TEST
     */
    fun italayAutoTest(testMode: String, callback: (CallbackBean) -> Unit) {
        // Prefixes "000", so a one-character testMode such as "1" becomes the register value
        // "0001"; longer values are not trimmed here.
        val oderByte = ModBusProtocol().getCode(0x102E, 1, "000$testMode")
        BluetoothSource.getInstance().write(oderByte, callBack = {
            callback.invoke(CallbackBean(it.code, it.message, it.data))
        })
    }

    /**
     * ITALY AUTO TEST RESULT
     */
    fun italayAutoTestResult(callback: (CallbackBean) -> Unit) {
        // Reads 48 registers from 0x1304; formatItalyTestData is called whatever the result code
        // is.
        val oderByte = ModBusProtocol().getCode(0x1304, 48)
        BluetoothSource.getInstance().write(oderByte, callBack = {
            val mResult = DataFormatUtil.formatItalyTestData(it.data)
            callback.invoke(CallbackBean(it.code, it.message, mResult))
        })
    }

    /**
     * Remote debug trigger 触发或暂停
     * @param manualTrigger 1/true 触发 0-false
     * @param suspend 1/true 暂停 0-false
     */
    override fun remoteDebugTrigger(
        manualTrigger: String?,
        suspend: String?,
        callback: (CallbackBean) -> Unit
    ) {
        // Each non-null flag adds one register write, so a null flag leaves its register untouched
        // and two nulls send an empty list.
        val mList = ArrayList<BaseInfoBean>()
        if (null != manualTrigger) {
            val item = BaseInfoBean()
            item.startAddress = 0xA062
            // Only "1" or "true" give "0001"; any other non-null text, including "TRUE", writes
            // "0000".
            item.value =
                if (manualTrigger == "1" || manualTrigger == "true") "0001"
                else "0000"
            mList.add(item)
        }
        if (null != suspend) {
            val item = BaseInfoBean()
            item.startAddress = 0xA063
            item.value = if (suspend == "1" || suspend == "true") "0001"
            else "0000"
            mList.add(item)
        }
        BluetoothOrderBuildManager.writeForBeanListNoFormat(mList, callback)
    }

    override fun remoteDebugTarget(callback: (CallbackBean) -> Unit) {
        // Answers immediately with the fixed target list and sends nothing over Bluetooth.
        callback.invoke(CallbackBean(0, data = hashMapOf("targets" to "0,1,2,3")))
    }

    override fun getRemoteDebugData(
        readTarget: String,
        readGroupNum: String,
        callback: (CallbackBean) -> Unit
    ) {
        val dataArray = ArrayList<String>()
        // On code 0 the raw entries are replaced by formatRecorderData's output before the same
        // bean is passed on; error beans go through unchanged.
        readAllRemoteDebugData(readTarget, readGroupNum, 1, dataArray) {
            if (it.code == 0) {
                val dataList = it.data!! as ArrayList<String>
                it.data = DataFormatUtil.formatRecorderData(dataList)
            }
            callback.invoke(it)
        }
    }

    /**
     * Ten rounds, each writing target, group number and start index to 0xa060 and then reading 60
     * registers from 0xa084; the start index is (page - 1) * 60, so page 10 starts at 540 and a
     * full run collects 600 entries.
     */
    fun readAllRemoteDebugData(
        readTarget: String,
        readGroupNum: String,
        page: Int,
        dataList: ArrayList<String>,
        callback: (CallbackBean) -> Unit
    ) {
        if (page <= 10) {
            // Target and group number are decimal strings turned into two hex digits each, sharing
            // one register; the four-digit start index fills the second.
            val orderReadTarget = zeroPadding(ParseUtil.decimalToHexString(readTarget), 2)
            val orderReadGroupNum = zeroPadding(ParseUtil.decimalToHexString(readGroupNum), 2)
            val orderReadStartNum = zeroPadding(ParseUtil.decimalToHexString((page - 1) * 60), 4)
            val writeOrder =
                ModBusProtocol().getCode(
                    0xa060,
                    2,
                    orderReadTarget + orderReadGroupNum + orderReadStartNum
                )
            BluetoothSource.getInstance().write(writeOrder, callBack = { writeResult ->
                if (writeResult.isSuccess()) {
                    val readOrder = ModBusProtocol().getCode(0xa084, 60)
                    BluetoothSource.getInstance().write(readOrder, callBack = { readResult ->
                        if (readResult.isSuccess()) {
                            dataList.addAll(readResult.data!!)
                            readAllRemoteDebugData(
                                readTarget, readGroupNum, page + 1, dataList, callback
                            )
                        } else {
                            // Any failed write or read ends the whole sequence and discards the
                            // pages gathered so far.
                            callback.invoke(CallbackBean(readResult.code, readResult.message))
                        }
                    })
                } else {
                    callback.invoke(CallbackBean(writeResult.code, writeResult.message))
                }
            })
        } else {
            // Reached as page 11 after page 10 succeeded, returning all entries with code 0.
            callback.invoke(CallbackBean(0, data = dataList))
        }

    }

    /**
     * READ REMOTE DEBUG CONFIG
     */
    fun readRemoteDebugConfig(callback: (CallbackBean) -> Unit) {
        // Reads 25 registers from 0xa044; formatRemoteDebugConfig is called whatever the result
        // code is.
        val oderByte = ModBusProtocol().getCode(0xa044, 25)
        BluetoothSource.getInstance().write(oderByte, callBack = {
            val mResult = DataFormatUtil.formatRemoteDebugConfig(it.data)
            callback.invoke(CallbackBean(it.code, it.message, mResult))
        })
    }

    /**
     * Usb升级开始 传输
     */
    fun startUsbUpgradeG3(type: String, callback: (CallbackBean) -> Unit) {
        // Types "2" and "3" write different payloads to 0x2037, and every other type writes "A587"
        // to 0x203E.
        var orderByte = when (type) {
            "2" -> {
                ModBusProtocol().getCode(0x2037, 1, "80FF")
            }
            "3" -> {
                ModBusProtocol().getCode(0x2037, 1, "A504")
            }
            else -> {
                ModBusProtocol().getCode(0x203E, 1, "A587")
            }
        }
        // The raw result code is always copied into stepResult, even when the reported code is
        // changed below.
        BluetoothSource.getInstance().write(orderByte, callBack = {
            val mData = HashMap<String, String>()
            mData["stepResult"] = it.code.toString()
            if (it.code == 4
                || it.code == 7
            ) {
                // Codes 4 and 7 are reported to the caller as code 0, with the original code kept
                // in stepResult.
                callback.invoke(CallbackBean(0, it.message, mData))
            } else {
                callback.invoke(CallbackBean(it.code, it.message, mData))
            }

        })
    }

    /**
     * Usb升级查询进度
     * @param type 升级类型
     */
    fun queryUsbUpgradeProgressG3(type: String, callback: (CallbackBean) -> Unit) {
        // Progress is read from 0x2038 for types "2" and "3" and from 0x203F otherwise, pairing
        // with the start registers used by startUsbUpgradeG3.
        val orderByte = if (type == "2" || type == "3") {
            ModBusProtocol().getCode(0x2038, 1)
        } else {
            ModBusProtocol().getCode(0x203F, 1)
        }
        BluetoothSource.getInstance().write(orderByte, callBack = {
            val mData = HashMap<String, String>()
            if (it.isSuccess()) {
                // The first register carries two values: binType from its hexHigh part and
                // progress from its hexLow part, each converted to decimal; on failure or an empty
                // result the map stays empty.
                val first = it.data?.get(0)
                if (null != first) {
                    mData["type"] = type
                    mData["binType"] =
                        ParseUtil.hexStringToDecimal(hexHigh(first)).toString()
                    mData["progress"] =
                        ParseUtil.hexStringToDecimal(hexLow(first)).toString()
                }
            }
            callback.invoke(CallbackBean(it.code, it.message, mData))
        })
    }

    /**
     * U盘导出操作
     * @param step 步骤 1-触发导出操作 其他-查询导出进度
     * @param type 导出内容类型
     */
    fun exportFileToUsb(step: String, type: String, callback: (CallbackBean) -> Unit) {
        // Step "1" writes the export type to 0x1074, and any other step reads one register back
        // from that same address.
        val orderByte = if (step == "1") {
            ModBusProtocol().getCode(
                0x1074,
                1,
                zeroPadding(ParseUtil.decimalToHexString(type), 4)
            )
        } else {
            ModBusProtocol().getCode(0x1074, 1)
        }
        BluetoothSource.getInstance().write(orderByte, callBack = {
            val mData = HashMap<String, String>()
            mData["step"] = step
            if (step == "1") {
                // For the trigger step, stepResult is "1" on success and "2" on failure.
                mData["stepResult"] =
                    if (it.isSuccess()) "1"
                    else "2"
            } else {
                // "6666" is returned when the progress read fails or has no first entry; otherwise
                // it is the first register value.
                var stepResult = "6666"
                if (it.isSuccess()) {
                    stepResult = (it.data?.get(0) ?: "6666").toString()
                }
                mData["stepResult"] = stepResult
            }
            callback.invoke(CallbackBean(it.code, it.message, mData))
        })
    }
}
