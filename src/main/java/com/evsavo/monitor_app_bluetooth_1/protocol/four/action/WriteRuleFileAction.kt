package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.protocol.four.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol

class WriteRuleFileAction(
    private val protocol: String,
    private val reactContext: ReactApplicationContext,
    private val text: String
) : (BluetoothOrderManager) -> Unit {
    public override fun invoke(it: BluetoothOrderManager) {
        // Sends the protocol string through the shared BluetoothSource; WriteRuleFileResultHandler
        // handles the reply using reactContext and text.
        BluetoothSource.instance.write(protocol, Protocol.FOUR, callback = WriteRuleFileResultHandler(reactContext, text))
    }
}
