/*
 * Forwards every reply to JavaScript, including its raw data.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 故障电弧-报警次数
 */
internal class ModBusModule3SetArcAlarmNumCallback(private val resultCallback: Callback) :
    Function1<ResultBean, Unit> {
    /**
     * There is no isSuccess check, so failed replies also reach the callback with their code and
     * message.
     */
    override fun invoke(it: ResultBean) {
        // 返回结果
        resultCallback(it.code, it.message, it.data)
    }
}
