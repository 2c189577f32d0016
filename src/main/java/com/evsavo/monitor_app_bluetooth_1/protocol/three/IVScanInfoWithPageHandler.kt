/*
 * Parses IV scan data from a successful reply. The page and pageSize fixed at construction are
 * passed through to BaseSetting, and the result goes to the callback with the reply's code and
 * message.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class IVScanInfoWithPageHandler(
    private val callback: Callback,
    private val page: Int,
    private val pageSize: Int
) : Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val ivData = BaseSetting().getIVScanData(page, pageSize, it)
            callback.invoke(it.code, it.message, ivData)
        }
    }
}
