/*
 * String status codes that sendFileTransferStatusMsg matches to choose its step and progress band.
 * The values are the exact strings exchanged, so their spelling must stay as it is. cancelUpgrade
 * and cancelUpgradeForce are not matched there and fall into its default branch.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

/**
 * 描述：升级状态码
 */
object FileImportCode {
    const val safetyVerifyFailed = "safetyVerifyFailed"
    const val firmwareVerifyFailed = "firmwareVerifyFailed"
    const val vertifcationSuccessed = "vertifcationSuccessed"

    const val transmissionSuccessed = "transmissionSuccessed"
    const val transmissionFailed = "transmissionFailed"
    const val transmiting = "transmiting"
    const val upgradeSuccessed = "upgradeSuccessed"
    const val upgradeFailed = "upgradeFailed"
    const val commandSend = "commandSend"
    const val upgrading = "upgrading"
    const val timeoutUpgradeComm = "timeoutUpgradeComm" // 升级过程中设备通讯超时
    const val cancelUpgrade = "cancelUpgrade"
    const val Timeout = "Timeout"
    const val taskConflict = "taskConflict"       //同时只能执行一个升级任务
    const val cancelUpgradeForce = "cancelUpgradeForce" //进行强制取消任务
}
