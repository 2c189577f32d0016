/*
 * Sends hex commands to a connected BLE device through BleManager and turns the notifications that
 * come back into ResultBean results, for one request at a time. write() converts the hex, wraps it
 * with ModBusProtocol for the collector device type, stores the caller's callback and schedules a
 * timeout or a resend on a main-thread handler. notifyMsg() must have subscribed before any
 * replies can arrive. Each notification is checked, buffered in responseData and routed by
 * protocolVersion and function code to ParseResponse. A non-null notifyCallback acts as the busy
 * flag: a parsed reply, a timeout or a write failure clears it, and write() refuses to start while
 * it is set.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.core.os.bundleOf

import com.evsavo.monitor_app_bluetooth_1.DeviceInfo
import com.evsavo.monitor_app_bluetooth_1.TransmissionDeviceType
import com.evsavo.monitor_app_bluetooth_1.fastble.BleManager
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleNotifyCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleReadCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleWriteCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.HexUtil.encodeHex
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.HexUtil.formatHexString
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.HexUtil.hexStringToBytes
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * All state is held in the shared instance's fields, so service must be assigned before read,
 * write or notify can find a characteristic.
 */
@SuppressLint("MissingPermission")
class BluetoothSource {
    val TAG = "BluetoothSource"
    /**
     * Each operation searches this service's characteristics by comparing UUID strings in
     * lowercase against writeUUID or notifyUUID; while service is null, every lookup yields null.
     */
    var service: BluetoothGattService? = null
    var writeUUID: String = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"
    var notifyUUID: String = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"

    /**
     * The last write or writeNoCallBack sets this, and parseData reads it later, so a reply is
     * parsed under the protocol of the most recent command.
     */
    private var protocolVersion: Protocol = Protocol.THREE
    /**
     * CMD_SEND_UN_ANALYSIS sends the next notification raw to resultCallback; recovery() resets
     * the type to NORMAL.
     */
    private var mOrderType: OrderType = OrderType.NORMAL
    /**
     * Bytes gather here across notifications so that a reply split over several packets can be
     * parsed as one; the buffer is cleared only at the start of write().
     */
    private val responseData = ArrayList<Byte>()
    //存储发送的指令
    private var sendCode = ""
    /**
     * Also serves as the in-flight flag. Every completion path copies it to a local and nulls the
     * field before invoking it, so the callback itself can start the next write.
     */
    var notifyCallback: ((ResultBean) -> Unit)? = null

    //未解析数据时的回调
    var resultCallback: ((String) -> Unit)? = null

    //写入成功时的回调
    private var mWriteCallback: (() -> Unit)? = null

    /**
     * MERGE_CODE is the ResultBean code that means the buffered reply is incomplete; notifyMsg
     * then keeps the buffer, the callback and the pending timeout and waits for more packets. The
     * lazy synchronized instance is the one shared object, exposed to Java as sharedInstance.
     */
    companion object {
        //分包需要合包
        val MERGE_CODE = 10001
        val instance: BluetoothSource by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BluetoothSource()
        }

        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * Issues a read on the characteristic matching writeUUID; the outcome is only logged, and the
     * bytes read are not passed on.
     */
    fun read() {
        val characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == writeUUID.lowercase()
        }
        BleManager.getInstance().read(
            DeviceInfo.instance.bleDevice,
            characteristic?.service?.uuid?.toString(),
            characteristic?.uuid.toString(), object : BleReadCallback() {
                override fun onReadSuccess(data: ByteArray) {
                    LogUtil.i(TAG, "onReadSuccess")
                }

                override fun onReadFailure(exception: BleException) {
                    LogUtil.i(TAG, "onReadFailure ${exception.description}")
                }
            })
    }

    /**
     * 发送写指令,没有回调
     */
    fun writeNoCallBack(
        code: String,
        protocolVersion: Protocol = Protocol.THREE,
        orderType: OrderType = OrderType.NORMAL,
        callBack: (() -> Unit)? = null
    ) {
        // Unlike write(), this sets the parse context without touching notifyCallback,
        // responseData or the handler, so no timeout or ResultBean follows, and a later
        // notification is parsed with these settings.
        this.protocolVersion = protocolVersion
        mOrderType = orderType
        sendCode = code
        val characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == writeUUID.lowercase()
        }

        LogUtil.i(TAG, "writeNoCallBack...$characteristic" + "  code=$code")
        // When no characteristic matches, nothing is written and callBack is never invoked.
        if (characteristic != null) {
            BleManager.getInstance().write(
                DeviceInfo.instance.bleDevice,
                characteristic.service?.uuid?.toString(),
                characteristic.uuid.toString(),
                hexStringToBytes(code),
                false,
                object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                        val data = formatHexString(justWrite, true)
                        LogUtil.i(TAG, "onWriteSuccess $data")

                        callBack?.invoke()
                    }

                    override fun onWriteFailure(exception: BleException?) {
                        LogUtil.i(TAG, "onWriteFailure code=$code ${exception?.description}")
                    }
                }
            )
        } else {
            LogUtil.e(TAG, "characteristic is null!")
        }
    }

    fun write(
        data: String,
        isTransmission: Boolean = false,
        protocolVersion: Protocol = Protocol.THREE,
        orderType: OrderType = OrderType.NORMAL,
        delayMillis: Long = (5000).toLong(),
        failedResend: Boolean = false,
        attempNum: Int = 0,
        writeCallback: (() -> Unit)? = null,
        callBack: ((ResultBean) -> Unit)? = null
    ) {
        //打包成moudbus协议
        val code =
            if (DeviceInfo.instance.currTransmissionDeviceType == TransmissionDeviceType.BLUE_COLLECTOR && !isTransmission) {
                // Wrapping happens only for the collector device type with isTransmission false;
                // in every other case data is sent unchanged. The resend message below stores the
                // unwrapped data, so each resend wraps it again.
                ModBusProtocol().packingCode(data)
            } else data
        // This check runs before any state changes, so a refused write leaves the request in
        // flight untouched, and the refused caller gets WriteFrequently at once.
        if (notifyCallback != null) {
            //接口调用没有一致性
            callBack?.invoke(ResultBean(RESULT.WriteFrequently, "接口调用没有一致性"))
            LogUtil.e(TAG, "$code  写入过于频繁")
            return
        }
        this.protocolVersion = protocolVersion
        notifyCallback = callBack
        mWriteCallback = writeCallback
        mOrderType = orderType
        sendCode = code
        // Clearing the buffer here drops partial bytes from earlier replies, so parseData sees
        // only this command's response.
        responseData.clear()
        val characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == writeUUID.lowercase()
        }

        LogUtil.i(TAG, "write...$characteristic" + "  code=$code")

        BleManager.getInstance().write(
            DeviceInfo.instance.bleDevice,
            characteristic?.service?.uuid?.toString(),
            characteristic?.uuid.toString(),
            hexStringToBytes(code),
            false,
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    writeCallback?.invoke()
                    // With failedResend, a TIMEOUT + 1 message carrying the arguments is
                    // scheduled, and the handler resends with attempNum + 1. Starting from 0, the
                    // writes with attempNum 0 and 1 schedule resends, and the write with attempNum
                    // 2 schedules a plain TIMEOUT. That makes at most three writes, each waiting
                    // delayMillis (5000 ms by default).
                    if (failedResend && attempNum < 2) {
                        val message = Message.obtain()
                        message.data = bundleOf(
                            "code" to data,
                            "isTransmission" to isTransmission,
                            "protocolVersion" to protocolVersion,
                            "orderType" to orderType,
                            "failedResend" to failedResend,
                            "attempNum" to attempNum,
                            "delayMillis" to delayMillis,
                        )
                        message.what = TIMEOUT + 1
                        handle.sendMessageDelayed(
                            message,
                            delayMillis
                        )
                    } else {
                        // Without resend, or on the last attempt, this message ends the request
                        // with TIME_OUT unless recovery() removes it first.
                        handle.sendEmptyMessageDelayed(TIMEOUT, delayMillis)
                    }
                    val data = formatHexString(justWrite, true)
                    LogUtil.i(TAG, "onWriteSuccess $data")
                }

                override fun onWriteFailure(exception: BleException?) {
                    // No timeout exists on this path, because one is scheduled only on write
                    // success; clearing the field first lets the SEND_FAIL callback write again.
                    val notifyCallback = notifyCallback
                    this@BluetoothSource.notifyCallback = null
                    notifyCallback?.invoke(ResultBean(RESULT.SEND_FAIL, "蓝牙发送数据失败"))
                    LogUtil.i(TAG, "onWriteFailure  code=$code${exception?.description}")
                }
            }
        )
    }

    /**
     * The named form protocol four's callers use; fastMode (firmware data frames) writes the same
     * way.
     */
    fun write(order: String, protocol: Protocol, fastMode: Boolean = false, callback: ((ResultBean) -> Unit)? = null) =
        write(order, protocolVersion = protocol, callBack = callback)

    /**
     * Subscribes to notifications on the characteristic matching notifyUUID; every reply handled
     * below arrives through this subscription.
     */
    fun notifyMsg() {
        val characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == notifyUUID.lowercase()
        }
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

                override fun onCharacteristicChanged(data: ByteArray) {
                    val chars = data
                    LogUtil.i(TAG, "onCharacteristicChanged=" + formatHexString(chars, true))
                    chars?.let {
                        // In raw mode the pending ResultBean callback is dropped without being
                        // invoked, the timers are cancelled, and the whole packet goes to
                        // resultCallback as hex.
                        if (mOrderType == OrderType.CMD_SEND_UN_ANALYSIS) {
                            notifyCallback = null
                            recovery()
                            resultCallback?.invoke(formatHexString(it))
                        } else {
                            val resultBean =
                                if (DeviceInfo.instance.currTransmissionDeviceType == TransmissionDeviceType.BLUE_COLLECTOR) {
                                    // A collector frame needs at least 11 bytes. It carries a
                                    // request id in bytes 2–3, a func byte at 5 and a status byte
                                    // at 8, then payload up to the last two bytes. Shorter frames
                                    // give UnKnownError.
                                    if (chars.size >= 11) {
                                        // 检查 ReqId 是否一致
                                        //sendCode中第四负责-第八位
                                        val resultReqId =
                                            formatHexString(it.copyOfRange(2, 4)).uppercase()
                                        if (sendCode.isEmpty()) {
                                            LogUtil.e(TAG, "sendCode is Null or Empty!")
                                            return
                                        }
                                        // For example, a sent code starting "0103ABCD" has the
                                        // request id "ABCD" in characters 4–7, and this must equal
                                        // the hex of reply bytes 2 and 3.
                                        val sendReqId =
                                            sendCode.substring(4, 8).uppercase()
                                        // Both early returns leave notifyCallback set and the
                                        // timeout pending, so the request still ends with TIME_OUT
                                        // if no matching reply follows.
                                        if (resultReqId != sendReqId) {
                                            LogUtil.e(
                                                TAG,
                                                "收发指令reqId不一致，sendReqId=$sendReqId  resultReqId=$resultReqId"
                                            )
                                            return
                                        }
                                        //获取请求修改方式
                                        val func = formatHexString(it.copyOfRange(5, 6))
                                        //获取请求传输状态
                                        val responseCode = formatHexString(it.copyOfRange(8, 9))
                                        // A status byte other than "00" reports
                                        // GatheringStickBleResError without parsing the payload.
                                        if (responseCode != "00") {
                                            ResultBean(
                                                RESULT.GatheringStickBleResError,
                                                "采集棒蓝牙传输结果错误"
                                            )
                                        } else {
                                            // Frames with func "00" go whole to
                                            // parseBlueCollectorResponse and bypass responseData.
                                            if (func == "00") {
                                                ParseResponse.parseBlueCollectorResponse(chars)
                                            } else {
                                                //截取实际数据
                                                val resultData =
                                                    chars.copyOfRange(9, chars.size - 2)
                                                // A 13-byte frame gives payload bytes 9 and 10. An
                                                // 11-byte frame gives an empty payload, which adds
                                                // nothing to responseData.
                                                parseData(resultData.toList())
                                            }
                                        }
                                    }
                                    //未知错误
                                    else ResultBean(RESULT.UnKnownError, "未知错误")

                                } else {
                                    parseData(it.toList())
                                }
                            // On MERGE_CODE, recovery is skipped and the callback is kept, so the
                            // pending timeout still limits the wait for the remaining packets.
                            if (resultBean.code == MERGE_CODE) {
                                LogUtil.w(TAG, "数据被分包了，需要合包")
                            } else {
                                recovery()
                                //防止在请求回调里面又发送蓝牙数据,这边接口调用成一致性
                                val notifyCallback = notifyCallback
                                this@BluetoothSource.notifyCallback = null
                                notifyCallback?.invoke(resultBean)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Cancels both the timeout and the resend messages and resets sendCode and the order type;
     * responseData is left for the next write() to clear.
     */
    private fun recovery() {
        sendCode = ""
        mOrderType = OrderType.NORMAL
        handle.removeMessages(TIMEOUT)
        handle.removeMessages(TIMEOUT + 1)
    }

    private fun parseData(resultData: List<Byte>): ResultBean {
        responseData.addAll(resultData)
        LogUtil.i(
            TAG,
            "onCharacteristicChanged chars=" + formatHexString(responseData.toByteArray(), true)
        )
        val hexChars = encodeHex(responseData.toByteArray(), true)
        // encodeHex gives two characters per byte, so fewer than 8 characters means fewer than 4
        // buffered bytes. Such a reply is reported as UnKnownError with its hex, and the buffer is
        // kept.
        return if (hexChars.size < 8) {
            ResultBean(RESULT.UnKnownError, "返回数据有误${String(hexChars)}")
        } else {
            when (protocolVersion) {
                // Under THREE, a buffer whose first two bytes are hex 47 and 45 is parsed as a
                // firmware update reply; anything else goes to parseResponse.
                Protocol.THREE -> {
                    //固件升级指令的返回
                    if (hexChars[0] == '4' && hexChars[1] == '7' && hexChars[2] == '4' && hexChars[3] == '5') {
                        ParseResponse.parseFirmwareUpdateResponse(hexChars)
                    } else {
                        ParseResponse.parseResponse(hexChars)
                    }
                }

                // The expected exception code is the sent function code (sendCode characters 2–3)
                // plus 0x80, converted through ParseUtil. When sendCode has four characters or
                // fewer, the expected code is empty.
                Protocol.FOUR -> {
                    //异常码
                    val mbExceptionCode =
                        if (sendCode.length > 4) {
                            val funCode = sendCode.substring(2, 4)
                            ParseUtil.decimalToHexString(
                                ParseUtil.hexStringToDecimal(funCode)
                                    .toInt() + 0x80
                            ).toString()
                        } else {
                            ""
                        }
                    // The reply's function code is its second byte (hex characters 2–3),
                    // upper-cased. It is compared with the ModBusProtocol constants in order,
                    // before the exception code, and unmatched codes fall through to
                    // parseResponse.
                    when ((hexChars[2] + hexChars[3].toString()).uppercase()) {
                        ModBusProtocol.funReadFile -> {
                            ParseResponse.parseReadFileResponse(hexChars, mOrderType)
                        }

                        ModBusProtocol.funWriteFile -> {
                            ParseResponse.parseWriteFileResponse(hexChars)
                        }

                        ModBusProtocol.funReadEnergy -> {
                            ParseResponse.parseReadEnergyResponse(hexChars)
                        }

                        ModBusProtocol.funDownloadFile -> {
                            ParseResponse.parseSendFileResponse4(hexChars)
                        }

                        ModBusProtocol.funFrameworkUpdate -> {
                            ParseResponse.parseFirmwareUpdateResponse4(hexChars)
                        }

                        ModBusProtocol.funDeviceCode -> {
                            ParseResponse.parseDeviceCodeResponse((hexChars))
                        }

                        mbExceptionCode -> {
                            if (mbExceptionCode.isEmpty()) {
                                ParseResponse.parseResponse(hexChars)
                            } else {
                                ParseResponse.parseFourErrorCode(hexChars)
                            }
                        }
                        else -> {
                            ParseResponse.parseResponse(hexChars)
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the subscription on the notifyUUID characteristic; a timeout already scheduled for a
     * pending write stays scheduled.
     */
    fun stopNotify() {
        val characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == notifyUUID.lowercase()
        }
        BleManager.getInstance().stopNotify(
            DeviceInfo.instance.bleDevice,
            characteristic?.service?.uuid?.toString(),
            characteristic?.uuid.toString()
        )
    }

    /**
     * TIMEOUT marks the reply deadline and TIMEOUT + 1 marks a resend; recovery() removes both.
     */
    val TIMEOUT = 100

    /**
     * This handler is bound to the main looper, so timeout and resend handling, and the callbacks
     * they invoke, run on the main thread.
     */
    val handle = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TIMEOUT -> {
                    val resultBean =
                        ResultBean(RESULT.TIME_OUT, "蓝牙接收数据超时")
                    // Cleared before the call, so the callback may write again.
                    val notifyCallback = notifyCallback
                    this@BluetoothSource.notifyCallback = null
                    notifyCallback?.invoke(resultBean)
                    LogUtil.e(TAG, "Notify等待超时")
                }

                TIMEOUT + 1 -> {
                    val data = msg.data
                    // The bundle holds the count of the write that scheduled this message, so it
                    // is increased here before the resend.
                    val attempNum = data.getInt("attempNum") + 1
                    val code = data.getString("code")
                    val failedResend = data.getBoolean("failedResend")
                    val delayMillis = data.getLong("delayMillis")
                    code?.let {
                        // Nulling the field lets write()'s busy check pass, and handing over the
                        // original callbacks means the caller still gets the final result of the
                        // resend.
                        val notifyCallback = notifyCallback
                        this@BluetoothSource.notifyCallback = null
                        val writeCallback = mWriteCallback
                        this@BluetoothSource.mWriteCallback = null
                        write(
                            it, data.getBoolean("isTransmission"),
                            data.getSerializable("protocolVersion") as Protocol,
                            data.getSerializable("orderType") as OrderType,
                            attempNum = attempNum,
                            failedResend = failedResend,
                            delayMillis = delayMillis,
                            callBack = notifyCallback,
                            writeCallback = writeCallback
                        )
                    }
                }
            }

        }
    }
}
