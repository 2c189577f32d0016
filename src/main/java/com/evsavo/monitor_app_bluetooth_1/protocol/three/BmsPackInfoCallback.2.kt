package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * Turns a successful read into a BMS pack map through BaseSetting and passes code, message and map
 * on.
 */
class BmsPackInfoCallback(val callback: Callback,val module: ModBusModule3) : (ResultBean) -> Unit {

    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            val map = BaseSetting().getBmsPackInfo(module.reactContext,bean)
            callback.invoke(bean.code,bean.message,map)
        }
    }
}
