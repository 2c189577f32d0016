/*
 * Stores intelligent-load block data and a callback, and applies them to whichever ModBusModule4
 * the instance is invoked with.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

/**
 * 设置设备智能负载功能
 */
internal class SetIntelligentLoadBlockDataLambda(private val array: ReadableArray, private val callback: Callback): (ModBusModule4) -> Unit {
    /**
     * No conversion happens here; array is passed exactly as received.
     */
    override fun invoke(t: ModBusModule4) {
        t.setIntelligentLoadBlockData(array, callback)
    }

}
