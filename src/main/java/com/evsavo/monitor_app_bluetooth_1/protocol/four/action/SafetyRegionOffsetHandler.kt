/*
 * Bridges a queued Bluetooth order to the file-info request. It sends the request with
 * ModBusProtocol's read-file function code and passes the order and the JavaScript callback on to
 * ReadRegionCallback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol

/**
 * Reads the info of the "safety" file and passes it on to [ReadRegionCallback].
 */
class SafetyRegionOffsetHandler(private val orderBean: InterfaceBean, private val callback: Callback) :
    (BluetoothOrderManager) -> Unit {
    override fun invoke(it: BluetoothOrderManager) {
        RWFile.getFileInfo(ModBusProtocol.funReadFile, "safety",
            ReadRegionCallback(orderBean, callback))
    }
}
