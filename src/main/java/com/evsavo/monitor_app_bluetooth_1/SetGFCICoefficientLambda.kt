/*
 * Holds a GFCI coefficient array and callback until a ModBusModule4 is given, then calls
 * setGFCICoefficient on it.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

/**
 * 设置设备GFCI系数
 */
internal class SetGFCICoefficientLambda(private val array: ReadableArray, private val callback: Callback): (ModBusModule4) -> Unit {
    /**
     * Each invocation repeats the same request with the same captured array.
     */
    override fun invoke(t: ModBusModule4) {
        t.setGFCICoefficient(array, callback)
    }

}
