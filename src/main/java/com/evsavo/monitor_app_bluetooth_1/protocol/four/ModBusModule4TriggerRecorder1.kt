/*
 * Maps a ResultBean to the Callback. A success sends 0, "成功" and empty data. Code 3 is also
 * reported as success, with a fixed data string. Any other code is passed through with its own
 * message and empty data.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class ModBusModule4TriggerRecorder1(private val callback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(result: ResultBean) {
        when {
            result.isSuccess() -> callback(0, "成功", "")
            result.code == 3 -> callback(0, "成功", "0190030C01")
            else -> callback(result.code, result.message, "")
        }
    }
}
