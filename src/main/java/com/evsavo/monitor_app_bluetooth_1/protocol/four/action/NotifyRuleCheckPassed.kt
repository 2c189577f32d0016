/*
 * Waits half a second, then emits the SFCheckSatftyRuleFile event with code 0 and a check-success
 * message. The caller must be in a coroutine because the function suspends.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import kotlinx.coroutines.delay

suspend fun notifyRuleCheckPassed(reactContext: ReactApplicationContext) {
    delay(500)
    sendEvent(reactContext, "SFCheckSatftyRuleFile", Arguments.createMap().apply {
        putInt("code", 0)
        putString("msg", "安规检验成功")
    })
}
