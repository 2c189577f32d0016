/*
 * Builds upgrade and file-transfer status events and sends each one under the fixed event name as
 * a map holding topicName and a payload map. It also has a few small list and serial-number
 * helpers. sendFileTransferStatusMsg turns a status code and a stage-local percentage into an
 * overall progress value with a step label. It keeps the last value in the top-level
 * lastUpdateProgress, so later calls cannot move progress backward, and it clears
 * FunctionConversionFactory.isUpgrading on terminal results. Results 3 and 4 skip all of this and
 * go to sendCancelUpgradeEvent instead.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.db.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.FunctionConversionFactory
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.sendEvent

const val TOPIC_NAME_COMMAND = "command"

const val TOPIC_NAME_UPGRADE = "upgrade"

const val TOPIC_CANCEL_UPGRADE = "cancelUpgrade"

const val TRANSFER_FILE = "transferFile"

/**
 * 事件名称，固定值
 */
const val EVENT_NAME = "nativeResponse"

/**
 * 更新进度
 */
var lastUpdateProgress = 0


/**
 * 描述：扩展
 */
fun List<BaseInfoBean>.containsBean(bean: BaseInfoBean): Boolean {
    // Matches on startAddress alone, so beans that differ in every other field still count as the
    // same.
    return this.any { it.startAddress == bean.startAddress }
}

/**
 * 处理更新回调
 * @param result 结果：0 升级中  1 成功  2 失败 3 升级取消 4 升级完成 （3、4 cancelUpgrade接口独有）
 * @param code   响应码
 * @param msg 自定义描述
 */
fun sendFileTransferStatusMsg(
    requestId: String,
    nodeId: String,
    result: Int,
    code: String,
    process: Int = 0,
    msg: String = ""
) {
    //恢复升级标志
    if (result == 2 || result == 3 || result == 4 || code == FileImportCode.upgradeSuccessed) {
        // A taskConflict code never clears isUpgrading, even when the result is terminal.
        if (code != FileImportCode.taskConflict) {
            FunctionConversionFactory.isUpgrading = false
        }
    }

    // Cancel and finish results skip progress tracking and send a cancelUpgrade event instead; the
    // flag has already been handled above.
    if (result == 3 || result == 4) {
        sendCancelUpgradeEvent(requestId, nodeId, code)
        return
    }

    var progress = 0
    var step = "5"
    //真实进度 = 后台进度 × 后台进度百分比 + 前一步的进度
    //1.升级检查 2.命令发送 3.升级回复 4.文件传输 5.传输回复 6.升级结果

    progress = when (code) {
        // Starting a command resets the shared high-water mark to 0, so the new run is not
        // rejected by the no-rollback check; for example, process 100 gives 10 + 5 = 15.
        FileImportCode.commandSend -> {
            step = "2"
            lastUpdateProgress = 0
            (10 + (process * 0.05)).toInt()
        }

        // All three verification outcomes fix progress at 15, whatever process is.
        FileImportCode.vertifcationSuccessed, FileImportCode.firmwareVerifyFailed, FileImportCode.safetyVerifyFailed -> {
            step = "3"
            process * 0 + 15
        }

        //升级阶段
        FileImportCode.upgrading -> {
            (55 + (process * 0.35)).toInt()
        }

        // The final stage spans 90 to 100; for example, process 50 gives 90 + 5 = 95.
        FileImportCode.upgradeSuccessed -> {
            step = "6"
            (90 + (process * 0.1)).toInt()
        }

        FileImportCode.upgradeFailed -> {
            step = "6"
            (90 + (process * 0.1)).toInt()
        }

        // Timeouts reuse the stored value, which equals lastUpdateProgress and so passes the check
        // and resends the same progress.
        FileImportCode.Timeout -> lastUpdateProgress

        FileImportCode.timeoutUpgradeComm -> lastUpdateProgress

        //传输阶段
        FileImportCode.transmiting, FileImportCode.transmissionSuccessed, FileImportCode.transmissionFailed -> {
            // Transfer spans 15 to 55 and upgrading spans 55 to 90; for example, process 50 gives
            // 15 + 20 = 35 here, or 55 + 17.5 → 72 while upgrading.
            step = "4"
            (15 + (process * 0.4)).toInt()
        }

        FileImportCode.taskConflict -> {
            step = "2"
            lastUpdateProgress = 0
            (10 + (process * 0.05)).toInt()
        }

        else -> {
            // Unlisted codes, including cancelUpgrade, give 0, which is dropped below unless
            // lastUpdateProgress is already 0.
            step = "2"
            0
        }
    }

    //进度不允许回退
    if (progress < lastUpdateProgress) {
        // A lower value is logged and no event is sent, so a late message from an earlier stage
        // cannot pull progress back; equal values still go through.
        LogUtil.w(
            "sendFileTransferStatusMsg",
            "progress error ! lastProgress=$lastUpdateProgress  currProgress=$progress"
        )
        return
    }
    lastUpdateProgress = progress

    val bean = mutableMapOf<String, Any>()

    bean["requestId"] = requestId
    bean["nodeId"] = nodeId
    bean["step"] = step
    bean["progress"] = progress
    bean["result"] = result
    bean["code"] = code
    bean["selfContent"] = msg

    val event = mutableMapOf<String, Any>()
    event["topicName"] = TOPIC_NAME_UPGRADE
    event["payload"] = bean
    sendEvent(EVENT_NAME, event)
}

fun sendSGPFileTransferStatusMsg (
    requestId: String,
    nodeId: String,
    error: FirmwareUpdateStatus?
) {
    // Only the success status yields 1; null or any other status yields 2, and with null the
    // errorCode and errorMsg fields become the text "null".
    val result = if (error == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess) 1 else 2
    val bean = mutableMapOf<String, Any>()
    bean["requestId"] = requestId
    bean["nodeId"] = nodeId
    bean["result"] = result
    bean["errorCode"] = error?.code.toString()
    bean["errorMsg"] = error?.msg.toString()

    val event = mutableMapOf<String, Any>()
    event["topicName"] = TRANSFER_FILE
    event["payload"] = bean
    sendEvent(EVENT_NAME, event)
}



/**
 * 中断升级
 */
fun sendCancelUpgradeEvent(
    requestId: String,
    nodeId: String,
    code: String
) {
    val bean = mutableMapOf<String, Any>()
    bean["requestId"] = requestId
    bean["nodeId"] = nodeId
    // The result is always 1 here, whatever the code.
    bean["result"] = 1
    bean["code"] = code

    val event = mutableMapOf<String, Any>()
    event["topicName"] = TOPIC_CANCEL_UPGRADE
    event["payload"] = bean
    sendEvent(EVENT_NAME, event)
}

/**
 * Only lengths 14 and 20 can match: characters 1–2 must be "M2", or characters 3–5 must be "050";
 * null, empty or other lengths give false.
 */
fun isSingleEP(sn: String?): Boolean {
    if (sn.isNullOrEmpty()) {
        return false
    }
    return when(sn.length) {
        14 -> sn.substring(1, 3) == "M2"
        20 -> sn.substring(3, 6) == "050"
        else -> false
    }
}

fun List<String>.reduceString(): String {
    // Joins the strings in order, e.g. ["ab","c"] gives "abc"; the empty check is needed because
    // reduce throws on an empty list.
    return if (this.isEmpty()) "" else this.reduce { acc, s -> "$acc$s" }
}

/**
 * Accuracy of each register of the G3 Italian auto-test result (0x1304...), read by
 * DataFormatUtil.formatItalyTestData: the 48 of src/main/assets/ItalianTest.json, from which the
 * older tree reads the same registers. Values past its end report "0.0".
 */
internal val g3ItalyAutotestAccuracy: List<Number> = List(48) { 0.1 }
