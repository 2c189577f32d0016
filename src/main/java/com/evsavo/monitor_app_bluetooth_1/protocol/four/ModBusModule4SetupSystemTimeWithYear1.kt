/*
 * Sends only the ResultBean's code and message to the Callback and leaves out the data, so the
 * caller gets two arguments.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule4SetupSystemTimeWithYear1(private val callback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(result: ResultBean) {
        callback(result.code, result.message) //不返回data
    }
}
