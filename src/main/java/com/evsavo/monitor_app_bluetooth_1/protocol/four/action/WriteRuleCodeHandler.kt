/*
 * Handles the result of writing the rule content. Code 0 emits a write-success event and sends the
 * (42000, 2) request again, with WriteRuleResultHandler taking the reply. Any other code only
 * resumes the loop.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent

class WriteRuleCodeHandler(private val reactContext: ReactApplicationContext) :
    (Int) -> Unit {
    override fun invoke(code: Int) {
        if (code == 0) {
            sendEvent(
                reactContext,
                "SFCheckSatftyRuleFile",
                Arguments.createMap().apply {
                    putInt("code", 0)
                    putString("msg", "安规写入成功")
                })
            // The request is the same one ReadSafetyRuleStarter sends, so the written rule can be
            // checked through WriteRuleResultHandler.
            val c = ModBusProtocol()
            // This local shadows the code parameter; from here on, code is the request built by
            // getCode.
            val code = c.getCode(42000, 2)
            BluetoothSource.getInstance()
                .write(
                    code,
                    protocol = Protocol.FOUR,
                    callback = WriteRuleResultHandler(reactContext)
                )
        } else {
            // Runs only for a nonzero code, which sends no event.
            resumeLoop()
        }
    }
}
