/*
 * Captures an upgrade-result target type and a callback for later use on a ModBusModule3.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

/**
 * 设置当前升级结果显示的目标
 */
internal class SetUpgradeResultTargetLambda(private val type: Int, private val callback: Callback): (ModBusModule3) -> Unit {
    /**
     * type is forwarded unchanged to setUpgradeResultTarget.
     */
    override fun invoke(t: ModBusModule3) {
        t.setUpgradeResultTarget(type, callback)
    }

}
