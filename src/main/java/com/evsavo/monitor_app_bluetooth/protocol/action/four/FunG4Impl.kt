/*
 * Implements the protocol-four command set as a stateless singleton; most methods turn their
 * arguments into a frame, send it with BluetoothSource or BluetoothOrderBuildManager, and convert
 * the ResultBean reply into a CallbackBean. Frames come either from ModBusProtocol.getCode, given
 * a start register, a count and optional hex data, or are built by hand from deviceAddress, a
 * function code, hex fields and a CRC over everything before it. Some operations are chained so
 * that the second request is sent only if the first succeeded, such as selecting a PCU before
 * reading its registers. File transfers and paged reads go to SafetyRule4, FirmwareUpdate4 and
 * RWFile.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.four

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.protocol.ParseData
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.DataFormatUtil
import com.evsavo.monitor_app_bluetooth.protocol.middle.FunInterface
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.BluetoothOrderBuildManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol.Companion.deviceAddress
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol.Companion.funFrameworkUpdate
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol.Companion.funReadEnergy
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.evsavo.monitor_app_bluetooth.utils.optString
import com.evsavo.monitor_app_bluetooth.utils.toIntSafe
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FunG4Impl : FunInterface {
    /**
     * 恢复出厂设置
     */
    override fun setFactoryReset(
        clearEnergyHistory: String,
        clearEventHistory: String,
        clearSetting: String,
        clearCalibrationFactor: String,
        clearAll: String,
        callback: (CallbackBean) -> Unit
    ) {
        // When clearAll is "1", only register 0xA4DB is written and the four individual flags are
        // ignored; otherwise the flags are packed into one value for 0xEA65.
        if (clearAll == "1") {
            // clearAll is known to be "1" here, so the written value is always "0001".
            BluetoothOrderBuildManager.writeInfo(0xA4DB, 1, "000${clearAll.toInt()}") {
                callback.invoke(CallbackBean(it.code, it.message))
            }
        } else {
            // Each flag is a "0"/"1" character, joined in the order setting, event, energy,
            // calibration with the first as the highest bit; for example 1,0,1,1 gives binary
            // "1011", hex "B", which is then zero-padded to four characters for one register.
            val value = ParseUtil.binaryStringToHexString(
                clearSetting + clearEventHistory + clearEnergyHistory + clearCalibrationFactor
            ).zeroPadding(4)

            BluetoothOrderBuildManager.writeInfo(0xEA65, 1, value) {
                callback.invoke(CallbackBean(it.code, it.message))
            }
        }
    }

    override fun readHistoryEnergy(
        year: Int,
        month: Int,
        day: Int,
        type: Int,
        dataType: Int,
        callback: (CallbackBean) -> Unit
    ) {
        Calendar.getInstance().time = Date()

        // Frame layout: address, function code, year as four hex digits, then month, day, type and
        // dataType as two hex digits each; for example day 12 becomes "0C".
        BluetoothSource.getInstance().write(StringBuilder().apply {
            append(deviceAddress)
            append(funReadEnergy)
            append(ParseUtil.decimalToHexString(year).zeroPadding(4))
            append(ParseUtil.decimalToHexString(month).zeroPadding(2))
            append(ParseUtil.decimalToHexString(day).zeroPadding(2))
            append(ParseUtil.decimalToHexString(type).zeroPadding(2))
            append(ParseUtil.decimalToHexString(dataType).zeroPadding(2))
            // The CRC is appended last because it is computed from this.toString(), which is
            // everything appended so far.
            append(
                CRCUtils.calculateCRC(
                    this.toString()
                )
            )
        }.toString(), protocolVersion = Protocol.FOUR) {
            if (it.isSuccess()) {
                // Only a successful reply is parsed into history entries; a failure forwards just
                // the code and message.
                val historyEnergyInfoList = DataFormatUtil.formatHistoryEnergyInfoList(it.data, true)
                callback.invoke(CallbackBean(it.code, it.message, historyEnergyInfoList))
            } else {
                callback.invoke(CallbackBean(it.code, it.message))
            }
        }
    }

    /**
     * 写入安规文件
     */
    override fun writeSaftyRuleFile(text: String, callback: (Int) -> Unit) {
        // The callback receives an Int status from SafetyRule4 rather than a CallbackBean.
        SafetyRule4.writeRuleFile(text, callback)
    }

    override fun firmwareUpdate(
        content: String,
        type: Int,
        fileType: Int,
        requestId: String,
        nodeId: String,
        timeout: Int,
        timeOutPeriod: Int
    ) {
        // This method takes no callback and returns without waiting for the update to run.
        FirmwareUpdate4().startFirmwareUpdateWithContent(
            content,
            type,
            requestId,
            nodeId,
            timeout,
            timeOutPeriod
        )
    }

    override fun getPCSRealtimeList(callback: (CallbackBean) -> Unit) {
        val list = ArrayList<String>().apply {
            // Builds the 28 keys "Fault1" to "Fault28" and reads them in one call, passing the
            // result through unchanged.
            for (i in 1..28) {
                add("Fault$i")
            }
        }
        BluetoothOrderBuildManager.readByKeyList(list) {
            callback.invoke(it)
        }
    }

    private fun setPcuControl(
        pcuId: Int,
        callback: (ResultBean) -> Unit
    ) {
        val protocol = ModBusProtocol()
        // Writes pcuId as one register at 0xB928; for example pcuId 3 becomes "0003". The raw
        // ResultBean is returned so the caller can chain on it.
        val order = protocol.getCode(0xB928, 1, ParseUtil.decimalToHexString(pcuId).zeroPadding(4))
        BluetoothSource.getInstance().write(order, protocolVersion = Protocol.FOUR) {
            callback.invoke(it)
        }
    }

    override fun getPCURealtimeList(pcuId: Int, callback: (CallbackBean) -> Unit) {
        // The PCU must be selected first; the four registers at 0xB7BE are read only if that write
        // succeeds.
        setPcuControl(pcuId) {
            if (it.isSuccess()) {
                val protocol = ModBusProtocol()
                val order = protocol.getCode(0xB7BE, 4)
                BluetoothSource.getInstance().write(order, protocolVersion = Protocol.FOUR) { resultBean ->
                    if (resultBean.isSuccess()) {
                        // On success the values are stored through DbManager under "four_pcu" on
                        // an IO coroutine. The callback runs after that store, on that coroutine,
                        // and carries no data, so the values reach the caller only through the
                        // database.
                        GlobalScope.launch(Dispatchers.IO) {
                            DbManager.updateValue(0xB7BE, "four_pcu", resultBean.data)
                            callback(CallbackBean(resultBean.code, resultBean.message))
                        }
                    } else {
                        callback(CallbackBean(resultBean.code, resultBean.message))
                    }
                }
            } else {
                callback(CallbackBean(it.code, it.message))
            }
        }
    }

    override fun getPCSHistoryEvents(page: Int, pageSize: Int, callback: (CallbackBean) -> Unit) {
        // Paged history reads are handled by RWFile under the name "event".
        RWFile.readHistoryEvent("event", page, pageSize, callback)
    }

    override fun ivScan(period: Int, ivScanEnable: String, callback: (CallbackBean) -> Unit) {
        val protocol = ModBusProtocol()
        // Two registers from 0xA442: ivScanEnable is padded as given without conversion, so it
        // must already be hex, then period is converted; for example period 30 becomes "001E".
        val order = protocol.getCode(
            0xA442,
            2,
            ivScanEnable.zeroPadding(4) + ParseUtil.decimalToHexString(period).zeroPadding(4),
        )
        BluetoothSource.getInstance().write(order, protocolVersion = Protocol.FOUR) {
            callback.invoke(CallbackBean(it.code, it.message))
        }
    }

    override fun setIVScanActive(callback: (CallbackBean) -> Unit) {
        val protocol = ModBusProtocol()
        val order = protocol.getCode(0xA444, 1, true)
        BluetoothSource.getInstance().write(order, protocolVersion = Protocol.FOUR) {
            callback.invoke(CallbackBean(it.code, it.message))
        }
    }

    override fun readIvScanData(channel: Int, callback: (CallbackBean) -> Unit) {
        // The channel goes to 0xA445 first (protocol three writes it to 0x1028), then the pages
        // are read from the first.
        val order = ModBusProtocol().getCode(0xA445, 1, ParseUtil.decimalToHexString(channel).zeroPadding(4))
        BluetoothSource.getInstance().write(order, protocolVersion = Protocol.FOUR) {
            if (it.isSuccess()) {
                // Paging starts at page 1 with a new empty list.
                RWFile.readIvScan(1, ArrayList(), callback)
            } else {
                callback.invoke(CallbackBean(it.code, it.message))
            }
        }
    }

    override fun remoteDebugTrigger(manualTrigger: String?, suspend: String?, callback: (CallbackBean) -> Unit) {
        // Only non-null arguments add a register write, so one flag can be set without touching
        // the other. "1" or "true" maps to "0001" and any other string to "0000".
        val list = ArrayList<BaseInfoBean>()
        if (manualTrigger != null) {
            val recordItem1 = BaseInfoBean()
            recordItem1.startAddress = 0xA4D8
            recordItem1.value = if (manualTrigger == "1" || manualTrigger == "true") "0001" else "0000"
            list.add(recordItem1)
        }

        if (suspend != null) {
            val recordItem2 = BaseInfoBean()
            recordItem2.startAddress = 0xA4D9
            recordItem2.value = if (suspend == "1" || suspend == "true") "0001" else "0000"
            list.add(recordItem2)
        }
        // The values are already four-character hex, so they are written without formatting.
        BluetoothOrderBuildManager.writeForBeanListNoFormat(list, callback)
    }

    override fun remoteDebugTarget(callback: (CallbackBean) -> Unit) {
        RWFile.readRecorderIndex(callback)
    }

    override fun getRemoteDebugData(readTarget: String, readGroupNum: String, callback: (CallbackBean) -> Unit) {
        // readGroupNum arrives as text and is converted with toIntSafe.
        RWFile.readRecorderInfo(readTarget, readGroupNum.toIntSafe(), callback)
    }

    /**
     * 触发录波仪
     */
    fun triggerRecorder(callback: (CallbackBean) -> Unit) {
        val protocol = ModBusProtocol()
        // getRecorderReadResult reads this same register, so the trigger is written here and its
        // state is polled there.
        val order = protocol.getCode(0xA4DA, 1, "0001")
        BluetoothSource.getInstance().write(order, protocolVersion = Protocol.FOUR) {
            callback.invoke(CallbackBean(it.code, it.message))
        }
    }

    /**
     * 获取录波仪触发状态
     */
    fun getRecorderReadResult(callback: (CallbackBean) -> Unit) {
        val protocol = ModBusProtocol()
        val order = protocol.getCode(0xA4DA, 1)
        BluetoothSource.getInstance().write(order, protocolVersion = Protocol.FOUR) {
            // Unlike the trigger, this forwards the reply data so the caller can see the register
            // value.
            callback.invoke(CallbackBean(it.code, it.message, it.data))
        }
    }

    /**
     * 开启USB升级
     */
    fun startUsbUpgrade(callback: (CallbackBean) -> Unit) {
        BluetoothOrderBuildManager.readByKeyList(arrayListOf("Modbus_Protocol_Version")) {
            // When the version read returns no data, nothing is written and the callback gets 255.
            if (!(it.data as? List<*>).isNullOrEmpty()) {
                // The version is the "value" of the first returned entry, with ParseData.dataSpace
                // replaced by "." so that isVersionBelow can split it on dots.
                val version = optString(
                    (it.data as List<*>)[0] as Map<*, *>,
                    "value",
                ).replace(ParseData.dataSpace, ".")

                BluetoothSource.getInstance().write(StringBuilder().apply {
                    append(deviceAddress)
                    append(funFrameworkUpdate)
                    // Devices reporting a protocol version below "1.2" get subcommand 01 and all
                    // others get 07. The parts of the version are compared as numbers.
                    val content = if (isVersionBelow(version, "1.2")) {
                        "01"
                    } else {
                        "07"
                    }
                    append(content)
                    // The CRC covers the address, the function code and the chosen subcommand.
                    append(CRCUtils.calculateCRC(this.toString()))
                }.toString(), protocolVersion = Protocol.FOUR) { resultBean ->
                    // 结果
                    val contentMap = HashMap<String, String>()
                    // The map keeps the version used and the raw reply code, even when the
                    // reported code is changed to 0 below.
                    contentMap["protocolVersion"] = version
                    contentMap["stepResult"] = resultBean.code.toString()
                    // 返回码 4 和 6 按成功处理
                    if (resultBean.code == 4 || resultBean.code == 6) {
                        callback.invoke(CallbackBean(0, resultBean.message, contentMap))
                    } else {
                        callback.invoke(CallbackBean(resultBean.code, resultBean.message, contentMap))
                    }
                }
            } else {
                callback.invoke(CallbackBean(255, "Modbus_Protocol_Version 无数据"))
            }
        }
    }

    /**
     * Compares dot-separated versions part by part as numbers; missing or non-numeric parts count
     * as 0. For example "1.1" against "1.2" differs at the second part, 1 < 2, so the result is
     * true, while "1.10" is not below "1.2" because 10 > 2.
     */
    private fun isVersionBelow(version: String, target: String): Boolean {
        val a = version.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = target.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x < y
        }
        // Versions equal in every part, such as "1.2.0" and "1.2", are not below, so the result is
        // false.
        return false
    }

    /**
     * 查询USB升级进度
     */
    fun queryUsbUpgradeProgress(fileType: String, chipType: String, callback: (CallbackBean) -> Unit) {
        BluetoothSource.getInstance().write(StringBuilder().apply {
            append(deviceAddress)
            append(funFrameworkUpdate)
            // Frame: address, function code, the fixed "0601", fileType and chipType as two hex
            // digits each, a fixed "0000", then the CRC.
            append("0601")
            append(ParseUtil.decimalToHexString(fileType).zeroPadding(2))
            append(ParseUtil.decimalToHexString(chipType).zeroPadding(2))
            append("0000")
            append(CRCUtils.calculateCRC(this.toString()))
        }.toString(), protocolVersion = Protocol.FOUR) { resultBean ->
            val result = HashMap<String, String>()
            result["fileType"] = fileType
            result["chipType"] = chipType
            // A failed reply reports progress "0". Otherwise the hex text from index 8 of the
            // reply message onward is converted to decimal; for example a tail of "64" gives
            // "100".
            result["progress"] = if (!resultBean.isSuccess()) {
                "0"
            } else {
                val code = resultBean.message.substring(8)
                ParseUtil.hexStringToDecimal(code).toString()
            }
            // The message is always "成功", whatever the outcome, so callers must check the code to
            // tell whether the query succeeded.
            callback.invoke(CallbackBean(resultBean.code, "成功", result))
        }
    }
}
