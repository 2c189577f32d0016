/*
 * Confirms a control-word write: after a successful reply, JavaScript receives only the code and
 * message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * BDU_Sofar工频_控制字
 */
internal class ModBusModule3SetBDUQueryControlWordCallback(private val resultCallback: Callback) :
    Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        // No data goes back; when isSuccess is false, only isSuccess is given the callback.
        if (bean.isSuccess(resultCallback)) {
            // 返回
            resultCallback(bean.code, bean.message)
        }
    }
}
