package com.evsavo.monitor_app_bluetooth.utils

import com.evsavo.monitor_app_bluetooth.TransmissionDeviceType
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean

/**
 * 指令的基础信息
 */

class BluetoothOrder(
        val code: String, //指令代码
        val isTransmission: Boolean = false, //是否是透传指令
        val protocolVersion: Protocol = Protocol.THREE, // 协议版本
        val isCustomCommand: Boolean = false, //是否是三代机自定义命令
        val orderType: OrderType = OrderType.NORMAL,
        val deviceType: TransmissionDeviceType = TransmissionDeviceType.DEFAULT,
        val delayMillis:Long = 5 * 1000, //延时时长
        val failedResend: Boolean = false, // 失败后是否重发
        val attempNum: Int = 0, //重复发送次数
        val writeCallback: (() -> Unit)? = null, //发送命令成功的回调
        val callBack: ((ResultBean) -> Unit)? = null //响应回调
) {
    //启动指令
    fun start() {

    }
}
