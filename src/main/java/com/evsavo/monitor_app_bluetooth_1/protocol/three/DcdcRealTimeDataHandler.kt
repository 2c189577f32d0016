/*
 * Sends parsed DCDC real-time data back through a React callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class DcdcRealTimeDataHandler(private val callback: Callback, private val module: ModBusModule3) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val arg = BaseSetting().getDcdcRealTimeData(module.reactContext, it)
            // A null result from getDcdcRealTimeData leaves the callback uninvoked by this
            // handler, so that request gets no reply from here.
            arg?.let { array ->
                callback.invoke(it.code, it.message, array)
            }
        }
    }
}
