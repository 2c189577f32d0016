/*
 * Handles the chip-type query result that gates a firmware upgrade and, on success, runs download
 * and then distribution. A non-success code, or a chip type in msg that differs from
 * update.mcuCodeName for an MCU package (fileType 1), reports status 2. Otherwise it reports
 * status 0 and checks the shared FirmwareUpdate.cancelUpgrade flag twice, once before download and
 * once before distribution, reporting status 3 if it is set. Download runs inside pauseLoop. The
 * cancel and download-failure branches call resumeLoop, while distribution is handed to the
 * progress and checked lambdas.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth.protocol.pauseLoop
import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

class FirmwareVerifyCallback(private val fileType: Int, private val update: FirmwareUpdate, private val type: Int) :
    (Int, String, Array<String>?) -> Unit {
    override fun invoke(code: Int, msg: String, data: Array<String>?) {
        if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
            //安装包类型是1（MCU） 且 查询到的芯片类型与签名不一致
            if (fileType == 1/*MCU安装包*/ && update.mcuCodeName != msg) {
                LogUtil.i(
                    update.TAG,
                    "查询固件版本 code = ${FirmwareUpdateStatus.SFFirmwareCodeTypeMCUNotMatch} message=$msg data = $data mcuCodeName=${update.mcuCodeName}"
                )
                //芯片类型不匹配，上报固件校验失败
                update.sendStatusMsg(2, "firmwareVerifyFailed",
                    msg = "${FirmwareUpdateStatus.SFFirmwareCodeTypeMCUNotMatch.toString()} 签名为:${update.mcuCodeName} 当前type${type} 查询到的芯片类型为:${msg}")
            } else {
                LogUtil.i(update.TAG, "查询固件版本 code = $code msg = $msg data = $data")
                update.sendStatusMsg(0, "vertifcationSuccessed")
                // Checking the flag here stops an upgrade cancelled after verification before any
                // download starts.
                if (FirmwareUpdate.cancelUpgrade) {
                    LogUtil.i(update.TAG, "cancel upgrade ...开始固件下载前主动取消固件升级")
                    update.sendStatusMsg(3, "cancelUpgrade")
                } else {
                    // 开始固件下载
                    pauseLoop {
                        // The inner code, msg and data shadow the outer parameters, so the checks
                        // below test the download result.
                        update.startFirmwareDownloadWithComplete(type, fileType){ code:Int,msg:String,data:Array<String>? ->
                            LogUtil.i(update.TAG, "开始固件下载 code = $code msg = $msg data = $data")
                            if (code == FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess.code) {
                                // Progress is reset to -1 before distribution begins.
                                update.currProgress = -1
                                if (FirmwareUpdate.cancelUpgrade) {
                                    LogUtil.i(update.TAG, "cancel upgrade ...正式下发固件前主动取消固件升级")
                                    update.sendStatusMsg(3, "cancelUpgrade")
                                    // The loop was paused before download, so each branch that
                                    // ends the upgrade here resumes it.
                                    resumeLoop()
                                } else {
                                    update.startFirmwareDistributionWithcomplete(StartFirmwareUpdateProgressLambda(update,  code, msg),
                                        StartFirmwareUpdateCheckedLambda(update,  type, fileType))
                                }
                            } else {
                                update.sendStatusMsg(2, "transmissionFailed", msg = "$code,$msg")
                                resumeLoop()
                            }

                        }
                    }
                }

            }


        } else {
            update.sendStatusMsg(2, "firmwareVerifyFailed", msg = "获取固件版本信息失败$code,$msg")
        }
    }
}
