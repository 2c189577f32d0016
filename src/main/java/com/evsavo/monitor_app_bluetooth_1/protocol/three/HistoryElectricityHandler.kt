/*
 * Parses a successful reply's data into history energy statistics and passes the result to the
 * callback. The whole ResultBean is not given to the parser, only its data list.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class HistoryElectricityHandler(private val callback: Callback) :
    Function1<ResultBean, Unit> {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess(callback)) {
            val info = BaseSetting().getHistoryEnergyStatisticsInfo(it.data)
            callback.invoke(it.code, it.message, info)
        }
    }

}
