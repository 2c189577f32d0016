/*
 * Queues hex-string commands for one BLE peripheral, writes them one at a time through the FastBle
 * BleManager, and matches each notification reply to the command that caused it. write() appends a
 * BluetoothOrder to orderQueue, and nextTask() sends the head through sendOrder(). Both run on the
 * single bluetoothSend thread, and a send happens only while notifyCallback is null, so that field
 * marks an order in flight. sendOrder() copies the order's protocol, type, device type and final
 * code into shared fields, which the notify handler set up by notifyMsg() reads to check and parse
 * the reply. A reply, a write failure or the main-thread Handler's timeout normally clears
 * notifyCallback, delivers a result and calls nextTask(), while a resend message requeues the
 * command instead; service must be set before any of this finds a characteristic.
 */
package com.evsavo.monitor_app_bluetooth.utils

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.core.os.bundleOf
import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.TransmissionDeviceType
import com.evsavo.monitor_app_bluetooth_1.fastble.BleManager
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleNotifyCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleWriteCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.GattException
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.HexUtil
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import java.util.Locale

/**
 * @Des: 蓝牙写入和读取的执行者，依赖于fastble框架
 */
class BluetoothSource {
    val TAG = "BluetoothSource"
    /**
     * GATT service whose characteristics are searched for the write and notify UUIDs; while it is
     * null no characteristic is found.
     */
    var service: BluetoothGattService? = null
    /**
     * Every lookup compares these UUIDs with the service's characteristic UUIDs in lowercase, so
     * the case written here does not matter.
     */
    private val writeUUID: String = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"
    val notifyUUID: String = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"

    /**
     * Callback of the order in flight; nextTask() sends only while it is null, and every path that
     * ends an order copies it and sets it to null before invoking the copy, so a late reply or
     * timeout cannot deliver to it again.
     */
    var notifyCallback: ((ResultBean) -> Unit)? = null
    /**
     * Write callback of the order in flight, kept only so a resend can hand it to the requeued
     * order.
     */
    private var mWriteCallback: (() -> Unit)? = null
    /**
     * Receives the raw hex reply, on the main thread, for collector orders of type
     * CMD_SEND_UN_ANALYSIS, which skip parsing entirely.
     */
    var resultCallback: ((String)->Unit)? = null
    /**
     * Protocol of the current order; selects the branch parseData() uses.
     */
    private var protocolVersion: Protocol = Protocol.THREE
    var mOrderType: OrderType = OrderType.NORMAL
    /**
     * Reply bytes collected for the current order across notifications; sendOrder() clears it and
     * parseData() appends to it, so split replies are parsed as one buffer.
     */
    val responseData: ArrayList<Byte> = ArrayList()
    /**
     * Hex of the frame actually sent for the current order, after collector packing; read for
     * reqId matching, the protocol-four error code and the result's sendStr.
     */
    var sendCode: String = ""
    var currTransmissionDeviceType: TransmissionDeviceType = TransmissionDeviceType.DEFAULT
    /**
     * When true, the delivered result's message is replaced by the hex of every reply byte
     * collected for the order.
     */
    var isCustomCommand: Boolean = false

    /**
     * One thread, so blocks launched here run one at a time in submission order; the queue and the
     * in-flight state are changed from blocks launched here.
     */
    var threadContext: ExecutorCoroutineDispatcher = newSingleThreadContext("bluetoothSend")

    companion object {
        // Result code that means the reply is still incomplete; the notify handler then waits for
        // more packets instead of ending the order.
        val MERGE_CODE = 10001
        // Created on first access under a lock, so every caller shares one queue and one in-flight
        // state.
        val instance: BluetoothSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BluetoothSource()
        }
        // The property instance already compiles to a JVM getInstance(), so this function needs
        // another JVM name to avoid a clashing signature.
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * Writes straight to the device, outside the queue and without any timeout. It still
     * overwrites protocolVersion, mOrderType and sendCode, which the reply parsing of a queued
     * order in flight reads.
     */
    fun writeNoCallBack(code: String, protocolVersion: Protocol? = Protocol.THREE, orderType: OrderType? = OrderType.NORMAL, callBack: (() -> Unit)?= null) {
        this.protocolVersion = protocolVersion ?: Protocol.THREE
        mOrderType = orderType ?: OrderType.NORMAL
        sendCode = code
        var characteristic: BluetoothGattCharacteristic? = null
        service?.characteristics?.let {
            for (item in it) {
                if (item.uuid.toString().lowercase() == writeUUID.lowercase()) {
                    characteristic = item
                    break
                }
            }
        }
        LogUtil.i(TAG, "writeNoCallBack...$characteristic  code=$code")
        BleManager.getInstance().write(
            DeviceInfo.instance.bleDevice,
            characteristic?.service?.uuid?.toString(),
            characteristic?.uuid.toString(),
            HexUtil.hexStringToBytes(code),
            false,
            object : BleWriteCallback() {

                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    val msg = HexUtil.formatHexString(justWrite, true)
                    LogUtil.i(TAG, "onWriteSuccess $msg")
                    // Only success reaches the caller; a failure is just logged.
                    callBack?.invoke()
                }

                override fun onWriteFailure(exception: BleException?) {
                    LogUtil.i(TAG, "onWriteFailure code=$code ${exception?.description}")
                }
            })
    }
    /**
     * Pending orders, first in first out: added at the end by addTask() and taken from index 0 by
     * nextTask().
     */
    val orderQueue = ArrayList<BluetoothOrder>()
    private fun addTask(bluetoothOrder: BluetoothOrder) {
        // Launched on threadContext so that additions never interleave with nextTask() removing
        // the head.
        GlobalScope.launch(threadContext) {
            orderQueue.add(bluetoothOrder)
        }
    }

    /**
     * Sends the next order only when none is in flight; with an order pending, it returns and the
     * order's reply, failure or timeout calls it again.
     */
    internal fun nextTask() {
        GlobalScope.launch(threadContext) {
            if (notifyCallback == null) {
                LogUtil.i(TAG, "nextTask...size=${orderQueue.size}")
                if (orderQueue.size > 0) {
                    val order = orderQueue.removeAt(0)
                    sendOrder(order)
                }
            }
        }
    }

    /**
     * Entry point for queued commands. With failedResend set, a write that gets no reply within
     * delayMillis is sent again, and attempNum counts the sends made so far.
     */
    fun write(data: String, isTransmission: Boolean = false,
              protocolVersion: Protocol?= Protocol.THREE,
              orderType: OrderType? = OrderType.NORMAL,
              deviceType: TransmissionDeviceType? = TransmissionDeviceType.DEFAULT,
              isCustomCommand: Boolean = false, // 透传通讯不一定是自定义指令的形式
              delayMillis : Long = 5000,
              failedResend : Boolean = false,   //蓝牙发送失败后需要重发
              attempNum :Int = 0,   //发送尝试的次数
              writeCallback: (() -> Unit)? = null, callBack: ((ResultBean)->Unit)? = null){
        val bluetoothOrder = BluetoothOrder(data, isTransmission, protocolVersion ?: Protocol.THREE, isCustomCommand, orderType ?: OrderType.NORMAL, deviceType ?: TransmissionDeviceType.DEFAULT,delayMillis,failedResend, attempNum,writeCallback, callBack)
        // Both launches go to the same single-thread dispatcher and run in submission order, so
        // the order is already queued when nextTask() checks the queue.
        addTask(bluetoothOrder)
        nextTask()
    }

    private fun sendOrder(orderBean: BluetoothOrder) {
        // Collector commands that are not transparent are wrapped by ModBusProtocol.packingCode();
        // every other command is written exactly as given.
        val finalCode = if (orderBean.deviceType == TransmissionDeviceType.BLUE_COLLECTOR && !orderBean.isTransmission) {
            val modBusProtocol = ModBusProtocol()
            modBusProtocol.packingCode(orderBean.code)
        } else {
            orderBean.code
        }
        // These fields describe the order now in flight; the notify handler reads them to decide
        // how to check and parse its reply.
        this.protocolVersion = orderBean.protocolVersion
        notifyCallback = orderBean.callBack
        mWriteCallback = orderBean.writeCallback
        mOrderType = orderBean.orderType
        isCustomCommand = orderBean.isCustomCommand
        currTransmissionDeviceType = orderBean.deviceType
        sendCode = finalCode
        // Drops bytes left from the previous order so they are not merged into this reply.
        responseData.clear()
        var characteristic: BluetoothGattCharacteristic? = null
        service?.characteristics?.let {
            for (item in it) {
                if (item.uuid.toString().lowercase() == writeUUID.lowercase()) {
                    characteristic = item
                    break
                }
            }
        }
        LogUtil.i(TAG, "write...$characteristic  code=${orderBean.code}")
        BleManager.getInstance().write(
            DeviceInfo.instance.bleDevice,
            characteristic?.service?.uuid?.toString(),
            characteristic?.uuid.toString(),
            HexUtil.hexStringToBytes(finalCode),
            false,
            object : BleWriteCallback() {

                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    // Only a successful write arms a timer, so until the write completes nothing
                    // can end the order except a write failure.
                    orderBean.writeCallback?.invoke()
                    //需要重发时，delayMillis 后重发，最多发送三次，之后才post超时
                    if(orderBean.failedResend && orderBean.attempNum < 2){

                        // The bundle carries the unpacked code, so a resend passes through
                        // sendOrder() and is packed again; msg.obj keeps the order's other
                        // settings.
                        val msg = Message.obtain()
                        val bundle = bundleOf(
                            "code" to orderBean.code,
                            "failedResend" to orderBean.failedResend,
                            "attempNum" to orderBean.attempNum,
                            "delayMillis" to orderBean.delayMillis
                        )
                        msg.data = bundle
                        // TIMEOUT + 1 marks a resend rather than a final timeout.
                        msg.what = TIMEOUT + 1
                        msg.obj = orderBean
                        handle.sendMessageDelayed(msg,orderBean.delayMillis)
                    }else{
                        // 写入成功后 post 超时任务
                        handle.sendEmptyMessageDelayed(TIMEOUT, orderBean.delayMillis)
                    }
                    val msg = HexUtil.formatHexString(justWrite, true)
                    LogUtil.i(TAG, "onWriteSuccess $msg")
                }

                override fun onWriteFailure(exception: BleException?) {
                    LogUtil.i(TAG, "onWriteFailure currTransmissionDeviceType=${currTransmissionDeviceType} code=${orderBean.code}${exception?.description}")
                    // For the collector a GattException is ignored. notifyCallback stays set, so
                    // the order is still treated as in flight until its reply or timeout.
                    if (currTransmissionDeviceType == TransmissionDeviceType.BLUE_COLLECTOR) {
                        if (exception is GattException) {
                            // 蓝牙采集棒忽略 GattException
                            handle.sendEmptyMessageDelayed(TIMEOUT, orderBean.delayMillis)
                            return
                        }
                    }
                    // Clearing the slot before invoking means a later reply or timeout finds
                    // nothing to deliver to; nextTask() then moves on to the next queued order.
                    val callback = notifyCallback
                    notifyCallback = null
                    // 主动通知写入失败
                    callback?.invoke(ResultBean(RESULT.SEND_FAIL, "蓝牙发送数据失败"))
                    nextTask()
                }
            })
    }

    /**
     * 监听蓝牙返回信息
     */
    fun notifyMsg() {
        var characteristic: BluetoothGattCharacteristic? = null
        service?.characteristics?.let {
            for (item in it) {
                if (item.uuid.toString().lowercase() == notifyUUID.lowercase()) {
                    characteristic = item
                    break
                }
            }
        }
        // Subscribes to reply notifications; replies to queued orders only arrive after this
        // subscription.
        BleManager.getInstance().notify(
            DeviceInfo.instance.bleDevice,
            characteristic?.service?.uuid?.toString(),
            characteristic?.uuid.toString(),
            object : BleNotifyCallback() {

                override fun onNotifySuccess() {
                    LogUtil.i(TAG, "onNotifySuccess")
                }

                override fun onNotifyFailure(exception: BleException?) {
                    LogUtil.i(TAG, "onNotifyFailure ${exception?.description}")
                }

                override fun onCharacteristicChanged(data: ByteArray?) {
                    // Handled on the send thread so each reply is processed in turn with
                    // nextTask(), timeouts and resends, which all touch the same fields.
                    GlobalScope.launch(threadContext) {
                        val msg = data
                        LogUtil.i(TAG, "onCharacteristicChanged=${HexUtil.formatHexString(msg, true)}")
                        msg?.let {
                            var result: ResultBean
                            if (currTransmissionDeviceType == TransmissionDeviceType.BLUE_COLLECTOR) {
                                // 蓝牙采集棒专用
                                // 针对透传处理
                                if (mOrderType == OrderType.CMD_SEND_UN_ANALYSIS) {
                                    // Ends the order at once: the callback slot is cleared without
                                    // being invoked, and the raw hex goes to resultCallback
                                    // instead.
                                    notifyCallback = null
                                    recovery()
                                    GlobalScope.launch(Dispatchers.Main) {
                                        resultCallback?.invoke(HexUtil.formatHexString(msg))
                                    }
                                    nextTask()
                                    return@launch
                                }

                                // Frames under 11 bytes are too short for the header fields read
                                // below and become an UnKnownError result.
                                if (msg.size < 11) {
                                    result = ResultBean(RESULT.UnKnownError, "未知错误")
                                } else {
                                    // Bytes 2 and 3 of the reply are compared with characters 4 to
                                    // 7 of sendCode, which are the same two bytes at two hex
                                    // characters per byte. On a mismatch, or with an empty
                                    // sendCode, the packet is dropped and the order waits for its
                                    // timeout.
                                    val sendReqId = HexUtil.formatHexString(
                                        msg.copyOfRange(2, 4)
                                    ).uppercase()
                                    if (sendCode.isNullOrEmpty()) {
                                        LogUtil.e(TAG, "sendCode is Null or Empty!")
                                        return@launch
                                    }
                                    val resultReqId = sendCode.substring(4, 8).uppercase()
                                    if (sendReqId != resultReqId) {
                                        LogUtil.e(TAG, "收发指令reqId不一致，sendReqId=${resultReqId}  resultReqId=$sendReqId")
                                        return@launch
                                    }
                                    // Byte 5 selects the parser, and byte 8 must be 00 for the
                                    // transfer to count as done.
                                    val resultTag = HexUtil.formatHexString(
                                        msg.copyOfRange(
                                            5,
                                            6
                                        )
                                    )
                                    val isDone = HexUtil.formatHexString(
                                        msg.copyOfRange(
                                            8,
                                            9
                                        )
                                    ) == "00"
                                    if (!isDone) {
                                        result = ResultBean(RESULT.GatheringStickBleResError, "采集棒蓝牙传输结果错误")
                                    } else {
                                        // Tag 00 parses the whole frame. Otherwise the payload
                                        // runs from byte 9 and the last two bytes are dropped: a
                                        // 20-byte frame gives bytes 9 to 17, nine bytes.
                                        result = if (resultTag == "00") {
                                            ParseResponse.parseBlueCollectorResponse(msg)
                                        } else {
                                            val content =
                                                msg.copyOfRange(
                                                    9,
                                                    msg.size - 2
                                                ).toList()
                                            parseData(content)
                                        }
                                    }
                                }
                            } else {
                                // 通用蓝牙设备
                                result = parseData(msg.toList())
                            }
                            // Returns without clearing any state, so responseData keeps the bytes
                            // and the next notification is parsed together with them.
                            if (result.code == MERGE_CODE) {
                                LogUtil.w(TAG, "数据被分包了，需要合包")
                                return@launch
                            }
                            if (isCustomCommand) {
                                val repData = HexUtil.formatHexString(responseData.toByteArray())
                                result.message = repData
                            }
                            // Removes the pending timeout and resend messages first, so neither
                            // can fire against the next order.
                            recovery()
                            val callBack = notifyCallback
                            notifyCallback = null
                            GlobalScope.launch(Dispatchers.Main) {
                                callBack?.invoke(result)
                            }
                            nextTask()
                        }
                    }
                }
            })
        }

    /**
     * Resets the per-order fields and cancels both delayed message kinds; called whenever a reply
     * ends an order.
     */
    internal fun recovery() {
        sendCode = ""
        mOrderType = OrderType.NORMAL
        handle.removeMessages(TIMEOUT)
        handle.removeMessages(TIMEOUT + 1)
    }
    /**
     * Appends the new bytes to responseData and parses the whole buffer. Each ResultBean it
     * returns gets the sent code and the spaced hex of every reply byte collected so far.
     */
    internal fun parseData(resultData: List<Byte>): ResultBean {
        responseData.addAll(resultData)
        val repData = HexUtil.formatHexString(responseData.toByteArray(), true)
        LogUtil.i(TAG, "onCharacteristicChanged chars=$repData")
        val msgList = HexUtil.encodeHex(responseData.toByteArray(), true)
        // msgList holds hex characters, two per byte, so fewer than 8 means a buffer under 4
        // bytes.
        if (msgList.size < 8) {
            return ResultBean(RESULT.UnKnownError, "未知错误", sendStr = sendCode, responseStr = repData)
        }

        val result = when (protocolVersion) {
            Protocol.THREE -> {
                // A buffer whose first four hex characters are 4745 is parsed as a firmware update
                // response; any other goes to the general parser.
                if (msgList[0] == '4' && msgList[1] == '7' && msgList[2] == '4' && msgList[3] == '5') {
                    ParseResponse.parseFirmwareUpdateResponse(msgList)
                } else {
                    ParseResponse.parseResponse(msgList)
                }
            }
            Protocol.FOUR -> {
                // The error function code is the sent function code, characters 2 to 3 of
                // sendCode, plus 128: a sent "03" gives 3 + 128 = 131, that is 0x83. Sent codes of
                // up to four characters leave it empty.
                val errorPosition = if (sendCode.length > 4) {
                    val threeDigit = sendCode.substring(2, 4)
                    val hexDec =
                        ParseUtil.hexStringToDecimal(threeDigit) + 128 // 错误响应的功能码为原始功能码加0x80
                    ParseUtil.decimalToHexString(hexDec).toString()
                } else {
                    ""
                }

                // Characters 2 and 3 are the reply's second byte, its function code, uppercased
                // before it is compared with the ModBusProtocol codes.
                val threeCode = "" + msgList[2] + msgList[3]
                val funcType = threeCode.uppercase(Locale.ROOT)
                when {
                    funcType == ModBusProtocol.funReadFile -> {
                        ParseResponse.parseReadFileResponse(msgList, mOrderType)
                    }
                    funcType == ModBusProtocol.funWriteFile -> {
                        ParseResponse.parseWriteFileResponse(msgList)
                    }
                    funcType == ModBusProtocol.funReadEnergy -> {
                        ParseResponse.parseReadEnergyResponse(msgList)
                    }
                    funcType == ModBusProtocol.funDownloadFile -> {
                        ParseResponse.parseSendFileResponse4(msgList)
                    }
                    funcType == ModBusProtocol.funFrameworkUpdate -> {
                        ParseResponse.parseFirmwareUpdateResponse4(msgList)
                    }
                    funcType == ModBusProtocol.funDeviceCode -> {
                        ParseResponse.parseDeviceCodeResponse(msgList)
                    }
                    funcType == errorPosition -> {
                        if (errorPosition.isNullOrEmpty()) {
                            ParseResponse.parseResponse(msgList)
                        } else {
                            ParseResponse.parseFourErrorCode(msgList)
                        }
                    }
                    else -> ParseResponse.parseResponse(msgList)
                }
            }
        }
        result.sendStr = sendCode
        result.responseStr = repData
        return result
    }

    /**
     * Looks up the notify characteristic the same way notifyMsg() does and stops its
     * notifications.
     */
    fun stopNotify() {
        var characteristic: BluetoothGattCharacteristic? = null
        service?.characteristics?.let {
            for (item in it) {
                if (item.uuid.toString().lowercase() == notifyUUID.lowercase()) {
                    characteristic = item
                    break
                }
            }
        }
        BleManager.getInstance().stopNotify(
            DeviceInfo.instance.bleDevice,
            characteristic?.service?.uuid?.toString(),
            characteristic?.uuid.toString()
        )
    }

    /**
     * Message codes for the main-thread handler: TIMEOUT ends the order in flight, and TIMEOUT + 1
     * requeues it for a resend.
     */
    val  TIMEOUT = 100
    /**
     * Runs on the main looper, but every change to the queue and the callback slot is passed on to
     * threadContext.
     */
    val handle = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TIMEOUT -> {
                    // 需要主动通知，否则后续可能会出现无限等待
                    val result = ResultBean(RESULT.TIME_OUT, "蓝牙接收数据超时")
                    // notifyCallback is checked and cleared on the send thread, and the callback
                    // then runs on the main thread, so nextTask() can dispatch.
                    val pending = notifyCallback
                    GlobalScope.launch(threadContext) {
                        // The identity check makes a stale timeout do nothing: once the reply has
                        // arrived, the slot is null or holds a later order's callback.
                        if (notifyCallback === pending) {
                            notifyCallback = null
                            LogUtil.e(TAG, "Notify等待超时")
                            if (pending != null) {
                                GlobalScope.launch(Dispatchers.Main) { pending.invoke(result) }
                            }
                            nextTask()
                        }
                    }
                }
                TIMEOUT + 1 -> {
                    val updatedData = msg.data
                    // Each resend adds one: sends with attempNum 0 and 1 schedule a resend, and
                    // the send with attempNum 2 schedules a plain TIMEOUT, so there are at most
                    // three sends.
                    val updatedAttempNum = updatedData.getInt("attempNum") + 1
                    val updatedMsgString: String? = updatedData.getString("code")
                    val updatedFailedResend: Boolean? = updatedData.getBoolean("failedResend")
                    val updatedDelayMillies : Long = updatedData.getLong("delayMillis")
                    val order = msg.obj as? BluetoothOrder

                    // As for TIMEOUT, the slot is checked and taken on the send thread, and only
                    // while the order still holds it.
                    val pending = notifyCallback
                    if(updatedMsgString != null) GlobalScope.launch(threadContext) {
                        // Skips the resend when the reply already ended the order or another order
                        // took the slot.
                        if (pending == null || notifyCallback !== pending) return@launch
                        // Both callbacks are moved to the new order and cleared here, so the slot
                        // is free for nextTask(). The retry joins the end of orderQueue, so any
                        // orders already waiting go out before it.
                        val callBackTemp = notifyCallback
                        notifyCallback = null
                        val mWriteCallbackTemp = mWriteCallback
                        mWriteCallback = null
                        //重传：write 里生成新的 bluetoothOrder 加入 orderQueue
                        write(updatedMsgString, isTransmission = order?.isTransmission ?: false, protocolVersion = order?.protocolVersion, orderType = order?.orderType, deviceType = order?.deviceType, isCustomCommand = order?.isCustomCommand ?: false, delayMillis = updatedDelayMillies, failedResend = updatedFailedResend ?: false, attempNum = updatedAttempNum, writeCallback = mWriteCallbackTemp, callBack = callBackTemp)
                    }
                }
            }
        }
    }
}
