/*
 * Handles the recorder-read reply: on success it sends hexHigh of the first data entry to the
 * callback, then calls resumeLoop.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh

internal class GetRecorderReadResultHandler(
    private val callback: Callback
) : (ResultBean) -> Unit {

    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            // Null data or a null first entry sends null as the third argument.
            callback.invoke(
                bean.code,
                bean.message,
                bean.data?.get(0)?.hexHigh()
            )
            resumeLoop()
        }
    }
}
