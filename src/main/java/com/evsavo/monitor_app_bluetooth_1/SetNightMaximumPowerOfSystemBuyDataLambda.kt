/*
 * Packages night buy and sell power limits with a callback as a (ModBusModule4) -> Unit for later
 * execution.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

/**
 * 设置设备夜间系统最大购电和最大返送功率
 */
internal class SetNightMaximumPowerOfSystemBuyDataLambda(private val buyNum: Int, private val sellNum: Int, private val callback: Callback): (ModBusModule4) -> Unit {
    /**
     * buyNum goes first and sellNum second, so swapping the constructor arguments swaps the two
     * limits.
     */
    override fun invoke(t: ModBusModule4) {
        t.setNightMaximumPowerOfSystemBuyData(buyNum, sellNum, callback)
    }

}
