/*
 * Wraps a factory-data request as a function value that runs once a ModBusModule4 is supplied.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

/**
 * 设置设备恢复出厂设置
 */
internal class SetFactoryDataLambda(private val array: ReadableArray, private val callback: Callback): (ModBusModule4) -> Unit {
    /**
     * Passes the captured array and callback through unchanged.
     */
    override fun invoke(t: ModBusModule4) {
        t.setFactoryData(array, callback)
    }

}
