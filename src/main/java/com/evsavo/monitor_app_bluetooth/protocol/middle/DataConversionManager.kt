package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.db.bean.FunctionAboutBean
import com.evsavo.monitor_app_bluetooth.db.bean.MappingBean
import com.evsavo.monitor_app_bluetooth.protocol.ParseData
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.BluetoothOrderBuildManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.FuncCallback
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.FunctionConversionFactory
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.RequestBody
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.ResponseBody
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.evsavo.monitor_app_bluetooth.utils.RESULT
import com.evsavo.monitor_app_bluetooth.utils.dataMapToBean
import com.evsavo.monitor_app_bluetooth.utils.sendEvent
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 描述：JS 的功能请求（command）与设备寄存器之间的转换。
 * A request is answered by the event nativeResponse {topicName: "command", payload: ResponseBody}.
 * readData reads the values polling stored in the database; setData writes to the device.
 */
object DataConversionManager {
    const val TAG = "DataConversionManager"

    fun isG3() = DeviceInfo.instance.currProtocol == Protocol.THREE

    fun isG4() = DeviceInfo.instance.currProtocol == Protocol.FOUR

    fun command(requestBody: RequestBody) {
        val responseBody = conversionToResponseBody(requestBody)
        val callback: (ResponseBody) -> Unit = {
            sendEvent(EVENT_NAME, mapOf("topicName" to TOPIC_NAME_COMMAND, "payload" to it.toDataMap()))
        }
        when (requestBody.functionName) {
            FunctionName.readData -> FunctionConversionFactory.handNodeIdFlow(requestBody.nodeId ?: "",
                callback = DataConversionManagerCommandHandle6(requestBody, responseBody, callback))
            FunctionName.setData -> FunctionConversionFactory.handNodeIdFlow(requestBody.nodeId ?: "",
                callback = DataConversionManagerCommandHandle7(requestBody, responseBody, callback))
            else -> function(requestBody) { handleResult(responseBody, it, callback) }
        }
    }

    /**
     * The other function requests, each to the code that carries it out; an unknown name fails with
     * RESULT.FAIL.
     */
    private fun function(requestBody: RequestBody, done: FuncCallback) {
        val params = requestBody.params ?: HashMap()
        val nodeId = requestBody.nodeId ?: ""
        fun io(task: suspend () -> Unit) = GlobalScope.launch(Dispatchers.IO) { task() }
        when (requestBody.functionName) {
            FunctionName.ivScan -> FunctionConversionFactory.ivScan(params, done)
            FunctionName.readIvScanData -> FunctionConversionFactory.readIvScanData(params, done)
            FunctionName.factoryReset -> FunctionConversionFactory.factoryReset(params, done)
            FunctionName.readHistoryEnergy -> FunctionConversionFactory.readHistoryEnergy(params, done)
            FunctionName.readEvents -> FunctionConversionFactory.readEvents(nodeId, done)
            FunctionName.readHistoryEvents -> FunctionConversionFactory.readHistoryEvents(nodeId, params, done)
            FunctionName.italayAutoTest -> FunctionConversionFactory.italayAutoTest(params, done)
            FunctionName.italayAutoTestResult -> FunctionConversionFactory.italayAutoTestResult(done)
            FunctionName.remoteDebug -> FunctionConversionFactory.remoteDebug(params, done)
            FunctionName.remoteDebugTarget -> FunctionConversionFactory.remoteDebugTarget(done)
            FunctionName.remoteDebugTrigger -> FunctionConversionFactory.remoteDebugTrigger(params, done)
            FunctionName.readRemoteDebugConfig -> FunctionConversionFactory.readRemoteDebugConfig(done)
            FunctionName.setRemoteDebugConfig -> FunctionConversionFactory.setRemoteDebugConfig(params, done)
            FunctionName.exportFaultRecordToUsb -> FunctionConversionFactory.exportFaultRecordToUsb(params, done)
            FunctionName.startUsbUpgrade -> FunctionConversionFactory.startUsbUpgrade(done)
            FunctionName.queryUsbUpgradeProgress -> FunctionConversionFactory.queryUsbUpgradeProgress(params, done)
            FunctionName.startUsbUpgradeG3 -> FunctionConversionFactory.startUsbUpgradeG3(params, done)
            FunctionName.queryUsbUpgradeProgressG3 -> FunctionConversionFactory.queryUsbUpgradeProgressG3(params, done)
            FunctionName.exportFileToUsb -> FunctionConversionFactory.exportFileToUsb(params, done)
            FunctionName.customCommand -> BluetoothOrderBuildManager.customCommand(params, done)
            FunctionName.loadStatus -> BluetoothOrderManager.loadStatus(done)
            FunctionName.readEMSConfig -> io { ReadEmsConfigTask(done).run() }
            FunctionName.setEMSConfig -> io { setEMSConfig(params, done) }
            FunctionName.readBatteryConfig -> io { ReadBatteryConfigTask(params, done).run() }
            FunctionName.setBatteryConfig -> io { SetBatteryConfigTask(params, done).run() }
            FunctionName.energyStorageModeRead -> io { energyStorageRead(params, done) }
            FunctionName.energyStorageModeSetting -> io { energyStorageModeSetting(params, done) }
            FunctionName.readAllSafety -> io { readAllSafety(done) }
            else -> done(CallbackBean(RESULT.FAIL, "命令没找到"))
        }
    }

    fun fileTransfer(map: Map<String, Any>, callback: (Map<String, Any>) -> Unit) =
        FunctionConversionFactory.startFirmwareUpdate(map, callback)

    fun transferG3Sgp(map: Map<String, Any>) = FunctionConversionFactory.startTransferFileForSGP(map)

    /**
     * Puts the outcome into the response: result 1 and code "0" on success, else 2 and the code.
     */
    fun handleResult(responseBody: ResponseBody, bean: CallbackBean, callback: (ResponseBody) -> Unit) {
        responseBody.result = if (bean.code == 0) MqttResultCode.SUCCESS else MqttResultCode.FAIL
        responseBody.code = bean.code.toString()
        responseBody.selfMsg = bean.msg
        @Suppress("UNCHECKED_CAST")
        responseBody.params = bean.data as? Map<String, Any>
        callback(responseBody)
    }

    fun readData(params: HashMap<String, String>, callback: FuncCallback) {
        GlobalScope.launch(Dispatchers.IO) { ReadDataTask(params, callback).run() }
    }

    fun setData(params: HashMap<String, String>, callback: FuncCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            com.evsavo.monitor_app_bluetooth.protocol.middle.setData(params, callback)
        }
    }

    /** Hex register values to readable ones (ParseData), bit fields as entries of their own. */
    suspend fun formatData(list: List<BaseInfoBean>): List<BaseInfoBean> =
        ParseData.formatData(list).map { dataMapToBean(it) }

    fun parseFunctionAboutData(aboutList: List<FunctionAboutBean>, callback: FuncCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            com.evsavo.monitor_app_bluetooth.protocol.middle.parseFunctionAboutData(aboutList, callback)
        }
    }

    /**
     * The info rows the mapping rows name for the current protocol, with the first half of each
     * 32-bit pair, in address order.
     */
    suspend fun getInfoListFromMappingList(mappingList: List<MappingBean>): List<BaseInfoBean> {
        val keys = mappingList.mapNotNull { if (isG4()) it.fourKey else it.threeKey }
        if (keys.isEmpty()) return ArrayList()
        return DbManager.loadDataByKeys(keys + keys.map { it + ParseData.End32 }, DeviceInfo.instance.currProtocol)
            .sortedWith(HandleShadowRegisterDataComparator<BaseInfoBean>())
    }

    /** monitorKey -> (part index -> info bean), the parts in mapping-row order. */
    fun handleDataToGroup(list: List<BaseInfoBean>, mappingList: List<MappingBean>): Map<String, HashMap<Int, BaseInfoBean>> {
        val group = LinkedHashMap<String, HashMap<Int, BaseInfoBean>>()
        mappingList.sortedBy { it.id }.forEach { mapping ->
            val key = if (isG4()) mapping.fourKey else mapping.threeKey
            val bean = list.firstOrNull { it.key == key && !it.isBit } ?: return@forEach
            val parts = group.getOrPut(mapping.monitorKey ?: "") { HashMap() }
            parts[parts.size] = bean
        }
        return group
    }

    /** The requested monitorKeys that have values, each value its parts joined by ",". */
    fun conversionToResponseBody(group: Map<String, Map<Int, Any>>, params: HashMap<String, String>): HashMap<String, String> {
        val result = HashMap<String, String>()
        params.keys.forEach { key ->
            group[key]?.let { parts ->
                result[key] = parts.toSortedMap().values.joinToString(",") { (it as BaseInfoBean).value ?: "" }
            }
        }
        return result
    }

    fun conversionToResponseBody(requestBody: RequestBody) = ResponseBody().apply {
        requestId = requestBody.requestId ?: ""
        nodeId = requestBody.nodeId ?: ""
        functionName = requestBody.functionName ?: ""
    }

    /** No monitorKey of the shipped mapping rows needs special handling. */
    fun handSpecialFields(body: HashMap<String, String>): HashMap<String, String> = body

    /**
     * Puts the values JS gave (dataMap, by monitorKey; parts split at ",") into the beans of each
     * group.
     */
    fun reversalValueToInfoBean(group: Map<String, HashMap<Int, BaseInfoBean>>, dataMap: HashMap<String, String>) {
        group.forEach { (monitorKey, parts) ->
            val values = dataMap[monitorKey]?.split(",") ?: return@forEach
            parts.toSortedMap().values.forEachIndexed { index, bean ->
                values.getOrNull(index)?.let { bean.value = it }
            }
        }
    }

    /**
     * The beans to write, in register order (a 32-bit pair stays together, its first half first).
     */
    fun handleShadowRegisterData(list: List<BaseInfoBean>): List<BaseInfoBean> =
        list.sortedWith(HandleShadowRegisterDataComparator<BaseInfoBean>())

    private fun FunctionAboutBean.address() = if (isG4()) fourStartAddress else threeStartAddress

    /**
     * Puts params[mqttKey] of each function row into the bean at that row's start address (or
     * either address of a G4 "A_B" pair, which SetBatteryConfigTask passes unsplit).
     */
    fun handleInfoBeanWithParams(list: List<BaseInfoBean>, aboutList: List<FunctionAboutBean>, params: HashMap<String, String>) {
        aboutList.forEach { about ->
            val value = params[about.mqttKey] ?: return@forEach
            list.filter { it.startAddress.toString() in about.address().split("_") }.forEach { it.value = value }
        }
    }

    /** The value of each function row from the bean at its start address. */
    fun handleFormatDataToAbout(aboutList: List<FunctionAboutBean>, list: List<BaseInfoBean>) {
        aboutList.forEach { about ->
            about.value = list.firstOrNull { it.startAddress.toString() == about.address() && !it.isBit }?.value ?: ""
        }
    }

    /**
     * Writes the mode to Energy_Storage_Mode_Control, then reads the mode's registers into the
     * database.
     */
    fun loadNewData(mode: String?, params: HashMap<String, String>, list: List<FunctionAboutBean>, callback: FuncCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            val modeBean = DbManager.loadDataByKeys(arrayListOf("Energy_Storage_Mode_Control"), DeviceInfo.instance.currProtocol)
            val start = list.mapNotNull { it.address().toIntOrNull() }.minOrNull()
            if (modeBean.isEmpty() || start == null) {
                callback(CallbackBean(255, "参数不正确，mode=${mode}"))
                return@launch
            }
            val code = ModBusProtocol().getCode(modeBean[0].startAddress!!, 1, zeroPadding(ParseUtil.decimalToHexString(mode), 4))
            BluetoothSource.instance.write(code, protocolVersion = DeviceInfo.instance.currProtocol,
                callBack = LoadNewDataCallback(callback, zeroPadding(ParseUtil.decimalToHexString(start), 4), list))
        }
    }

    /**
     * G3 keeps one battery configuration at 4164: it is read again first; G4 reads from the
     * database.
     */
    fun loadBatteryConfigData(batteryId: String, callback: FuncCallback) {
        if (isG4()) callback(CallbackBean()) else LoadBatteryConfigCallback(callback).invoke(ResultBean(0))
    }

    /**
     * The G3 battery configuration block: 23 registers from 4164, as LoadBatteryConfigCallback
     * reads it.
     */
    fun getBatteryParamsCount(params: HashMap<String, String>) = 23
}
