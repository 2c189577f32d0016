/*
 * Answers a React callback with the first confluence-info map, which BaseSetting builds from the
 * bean using the module's reactContext.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

class ConfluenceInfoCallback(val callback: Callback,val module: ModBusModule3) : (ResultBean) -> Unit {

    override fun invoke(bean: ResultBean) {
        // Code, message and map go out only when isSuccess returns true.
        if(bean.isSuccess(callback)){
            val map = BaseSetting().getConfluenceInfoOne(module.reactContext,bean)
            callback.invoke(bean.code,bean.message,map)
        }
    }
}
