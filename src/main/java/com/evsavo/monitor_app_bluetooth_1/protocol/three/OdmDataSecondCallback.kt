/*
 * Finishes the two-step ODM read. It combines the saved first reply with the second reply into one
 * string and returns it as a single-entry array.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

internal class OdmDataSecondCallback(private val callback: Callback, private val bean1: ResultBean) : (ResultBean) -> Unit {
    override fun invoke(bean2: ResultBean) {
        if (bean2.isSuccess(callback)) {
            val map = Arguments.createMap()
            map.putString("key", "odm")
            // Order matters here: bean1 is the first block and bean2 the second, passed in that
            // order to geODMData.
            val data = BaseSetting().geODMData(bean1, bean2)
            map.putString("value", data)
            val array = Arguments.createArray()
            array.pushMap(map)
            // The code and message come from the second reply. The array holds one map of the form
            // {key: "odm", value: combined string}.
            callback.invoke(bean2.code, bean2.message, array)
        }
    }
}
