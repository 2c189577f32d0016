/*
 * Holds a callback and, once invoked with a ModBusModule4, passes it to that module's
 * getIntelligentLoadBlockData request.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

class GetIntelligentLoadBlockDataAction(private val callback: Callback) : (ModBusModule4) -> Unit {
    override fun invoke(module: ModBusModule4) {
        module.getIntelligentLoadBlockData(callback)
    }
}
