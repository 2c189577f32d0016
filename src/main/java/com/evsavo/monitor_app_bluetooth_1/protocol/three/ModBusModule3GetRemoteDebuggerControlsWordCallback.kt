/*
 * On a successful reply, parses the control information with a new BaseSetting and returns it with
 * the reply's code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 远程调试-控制字
 */
internal class ModBusModule3GetRemoteDebuggerControlsWordCallback(private val resultCallback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // No React context is passed to this parser; it gets only the reply.
            val info = BaseSetting().getRemoteControlInfo(bean)
            resultCallback(bean.code, bean.message, info)
        }
    }
}
