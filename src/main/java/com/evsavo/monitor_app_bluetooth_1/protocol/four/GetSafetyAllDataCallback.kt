/*
 * Adapts a React Native callback to a Kotlin function type taking a code, a message and a
 * WritableMap.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableMap

internal class GetSafetyAllDataCallback(
    private val callback: Callback
) : (Int, String, WritableMap) -> Unit {

    override fun invoke(code: Int, message: String, data: WritableMap) {
        // The arguments pass through unchanged and in the same order.
        callback.invoke(code, message, data)
    }
}
