/*
 * Sends the first-power-on check over Bluetooth as a protocol-four order and routes the reply to
 * CheckIsFirstPowerOnResultHandler, which gets the same React Native callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol

internal class CheckIsFirstPowerOnWriter(
    private val callback: Callback
) : (BluetoothOrderManager) -> Unit {
    override fun invoke(it: BluetoothOrderManager) {
        // The BluetoothOrderManager argument is unused; the write goes through the shared
        // BluetoothSource instance.
        BluetoothSource.instance.write(
            order = ModBusProtocol().getCode(0xa4dc, 1),
            protocol = Protocol.FOUR,
            callback = CheckIsFirstPowerOnResultHandler(callback)
        )
    }
}
