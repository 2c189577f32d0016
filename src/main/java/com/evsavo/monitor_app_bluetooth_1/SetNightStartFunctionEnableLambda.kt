/*
 * Captures a night-start enable value and a callback, forwarding them to a ModBusModule4 on
 * invoke.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

/**
 * 设置设备夜间启动功能使能
 */
internal class SetNightStartFunctionEnableLambda(private val enable: Int, private val callback: Callback): (ModBusModule4) -> Unit {
    /**
     * enable is an Int and is passed on without any range check here.
     */
    override fun invoke(t: ModBusModule4) {
        t.setNightStartFunctionEnable(enable, callback)
    }

}
