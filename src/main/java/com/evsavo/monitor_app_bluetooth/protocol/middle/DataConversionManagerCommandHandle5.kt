/*
 * Wraps a response body and its consumer as a function taking a CallbackBean, so each bean
 * delivered is handed to DataConversionManager.handleResult.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.ResponseBody

private class DataConversionManagerCommandHandle5(
    private val responseBody: ResponseBody,
    private val callback: (ResponseBody) -> Unit
) : (CallbackBean) -> Unit {
    /**
     * Both fields are vals, so repeated calls all reuse the same body and consumer.
     */
    override fun invoke(bean: CallbackBean) {
        DataConversionManager.handleResult(
            responseBody,
            bean,
            callback
        )
    }
}
