/*
 * Sends the recorder-read request over Bluetooth as a protocol-four order;
 * GetRecorderReadResultHandler receives the reply and forwards it to the same callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol

internal class GetRecorderReadResultWriter(
    private val callback: Callback
) : (BluetoothOrderManager) -> Unit {
    override fun invoke(it: BluetoothOrderManager) {
        // getCode receives 0xa4da and 1 here, while the first-power-on writer uses 0xa4dc; the
        // manager argument is unused.
        BluetoothSource.instance.write(
            order = ModBusProtocol().getCode(0xa4da, 1),
            protocol = Protocol.FOUR,
            callback = GetRecorderReadResultHandler(callback)
        )
    }
}
