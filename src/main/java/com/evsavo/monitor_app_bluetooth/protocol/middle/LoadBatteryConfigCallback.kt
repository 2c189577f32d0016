/*
 * Chains a follow-up request after an earlier Bluetooth result. A failed result goes straight to
 * the callback with its code and message. Otherwise a ModBusProtocol command built from 4164 and
 * 23 is written for the current protocol. The reply data is then stored for 4164 under
 * "three_basic", and only after that does the callback get a default CallbackBean.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoadBatteryConfigCallback(val callback: (CallbackBean) -> Unit) : (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        if(it.code != 0){
            callback(CallbackBean(it.code,it.message))
            return
        }
        val code = ModBusProtocol().getCode(4164, 23)
        BluetoothSource.getInstance().write(code,false,DeviceInfo.getInstance().currProtocol){ bean ->
            if(bean.code != 0){
                callback(CallbackBean(bean.code,bean.message))
                return@write
            }
            // The store runs in GlobalScope on the IO dispatcher, so the success callback fires on
            // an IO thread after the update.
            GlobalScope.launch(Dispatchers.IO) {
                DbManager.updateValue(4164,"three_basic",bean.data)
                callback(CallbackBean())
            }
        }
    }

}
