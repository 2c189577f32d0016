/*
 * Reports success at once to the React Native callback with the array the caller already built.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableNativeArray

fun getSafetyCountryAndVersion(
    callback: Callback,
    array: WritableNativeArray
) {
    callback.invoke(0, "成功", array)
}
