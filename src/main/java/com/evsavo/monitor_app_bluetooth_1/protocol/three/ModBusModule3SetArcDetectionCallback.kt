/*
 * Passes each reply straight through to JavaScript, with its code, message and raw data.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 故障电弧-检测上限
 */
internal class ModBusModule3SetArcDetectionCallback(private val resultCallback: Callback) :
    Function1<ResultBean, Unit> {
    /**
     * Success is never checked here, so JavaScript must tell failure apart by the code.
     */
    override fun invoke(it: ResultBean) {
        // 返回结果
        resultCallback(it.code, it.message, it.data)
    }
}
