/*
 * Acknowledges a write: on a successful reply it calls back with only the code and message,
 * carrying no data.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 合发电量
 */
internal class ModBusModule3SetAllGeneratingCapacityCallback(private val resultCallback: Callback) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        // On failure nothing more happens here; only isSuccess is given the callback.
        if (it.isSuccess(resultCallback)) {
            // 返回结果
            resultCallback(it.code, it.message)
        }
    }
}
