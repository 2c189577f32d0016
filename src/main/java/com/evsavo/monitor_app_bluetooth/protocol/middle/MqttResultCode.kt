package com.evsavo.monitor_app_bluetooth.protocol.middle

/**
 * 描述：Mqtt中间跳转码
 */
object MqttResultCode {
    /**
     * 正常
     */
    const val NORMAL = 0

    /**
     * 成功
     */
    const val SUCCESS = 1

    /**
     * 失败
     */
    const val FAIL = 2

    /**
     * 升级取消
     */
    const val UPGRADE_CANCEL = 3

    /**
     * 升级完成
     */
    const val UPGRADE_OVER = 4

    /**
     * 升级中
     */
    const val IN_PROGRESS = 0
}
