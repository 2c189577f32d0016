/*
 * Chains a read onto an earlier result. A zero code starts DataConversionManager.readData with the
 * request parameters. Either the read's result or the original bean then goes to handleResult with
 * the stored response body and consumer.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.RequestBody
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.ResponseBody

import java.util.HashMap

internal class DataConversionManagerCommandHandle6(
    private val requestBody: RequestBody,
    private val responseBody: ResponseBody,
    private val callback: (ResponseBody) -> Unit
) : (CallbackBean) -> Unit {
    override fun invoke(bean: CallbackBean) {
        // Any nonzero code skips the read entirely, so handleResult receives the earlier bean
        // instead of read data.
        if (bean.code == 0) {
            // Null params become an empty HashMap, so readData still runs, just with no
            // parameters; the lambda passes whatever bean readData reports onward.
            DataConversionManager.readData(requestBody.params ?: HashMap(), {
                DataConversionManager.handleResult(
                    responseBody,
                    it,
                    callback
                )
            })
        } else {
            DataConversionManager.handleResult(responseBody, bean, callback)
        }
    }
}
