/*
 * Confirms a control-word write: after a successful reply it calls JavaScript back with only the
 * code and message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * BMS_Sofar工频_控制字
 */
internal class ModBusModule3SetBMSQueryControlWordCallback(private val resultCallback: Callback) :
    Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        // The reply's data is ignored; a failed reply ends here without a further call.
        if (bean.isSuccess(resultCallback)) {
            // 返回
            resultCallback(bean.code, bean.message)
        }
    }
}
