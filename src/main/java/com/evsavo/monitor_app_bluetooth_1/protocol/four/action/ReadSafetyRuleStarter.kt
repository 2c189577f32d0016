/*
 * Starts the safety-rule read. It builds the (42000, 2) request with ModBusProtocol and writes it
 * through BluetoothSource under Protocol.FOUR. The reply goes to ReadSafetyRuleResultHandler,
 * which receives the same context and both builders unchanged.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.protocol.four.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol

class ReadSafetyRuleStarter(
    private val reactContext: ReactApplicationContext,
    private val builder: StringBuilder,
    private val result: StringBuilder
) : (BluetoothOrderManager) -> Unit {
    override fun invoke(mgr: BluetoothOrderManager) {
        val c = ModBusProtocol()
        val code = c.getCode(42000, 2)
        BluetoothSource.getInstance()
            .write(
                code,
                protocol = Protocol.FOUR,
                callback = ReadSafetyRuleResultHandler(reactContext, builder, result)
            )
    }
}
