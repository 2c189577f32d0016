/*
 * Keeps a ReadableArray and a callback and, when applied to a ModBusModule4, forwards both to
 * setFactoryCalibrationCoefficientData without inspecting the array.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

internal class SetFactoryCalibrationCoefficientDataAction(
    private val array: ReadableArray,
    private val callback: Callback
) : ((ModBusModule4) -> Unit) {
    override fun invoke(it: ModBusModule4) {
        it.setFactoryCalibrationCoefficientData(array, callback)
    }

}
