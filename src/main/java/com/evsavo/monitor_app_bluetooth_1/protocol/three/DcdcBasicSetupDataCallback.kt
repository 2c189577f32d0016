/*
 * Returns DCDC basic setup data to React once isSuccess accepts the bean, using the map that
 * BaseSetting.getDcdcBasicSetupData produces.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

class DcdcBasicSetupDataCallback(val callback: Callback, val module: ModBusModule3) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)){
            val map = BaseSetting().getDcdcBasicSetupData(module.reactContext,bean)
            // A null map means no reply is sent for this result.
            if (map != null){
                callback.invoke(bean.code,bean.message,map)
            }
        }
    }
}
