/*
 * Reads ODM data in two steps and chains them. This first stage runs on the first block's reply.
 * On success, it writes the read request for the second block and hands both the JS callback and
 * the first reply to OdmDataSecondCallback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol

/**
 * After the first ODM block is read, requests the second block and combines both.
 */
internal class OdmDataFirstCallback(private val callback: Callback) : (ResultBean) -> Unit {

    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            // The second request is built only after the first reply succeeds, so the two reads
            // never overlap.
            val code =
                ModBusProtocol().getCode(RegisterAddress.ODM_Data2, 64)
            val source = BluetoothSource.getInstance()
            // Nothing is sent to JavaScript here. The caller is answered only from the second
            // stage.
            source.write(code, callBack = OdmDataSecondCallback(callback, bean))
        }
    }
}
