/*
 * Wraps a remote-debugger control-word array with its callback so it can run later against a
 * ModBusModule3, not a ModBusModule4.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

/**
 * 设置设备远程调试控制字
 */
internal class SetRemoteDebuggerControlsWordLambda(private val array: ReadableArray, private val callback: Callback): (ModBusModule3) -> Unit {
    /**
     * Forwards the array and callback as captured.
     */
    override fun invoke(t: ModBusModule3) {
        t.setRemoteDebuggerControlsWord(array, callback)
    }
}
