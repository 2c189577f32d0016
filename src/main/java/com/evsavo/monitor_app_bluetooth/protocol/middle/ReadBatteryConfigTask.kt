/*
 * Loads one battery's configuration for the BatConfig_ID parameter and reports it through a
 * callback wrapper that also gets the id.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean

internal class ReadBatteryConfigTask(
    private val params: HashMap<String, String>,
    private val callback: (CallbackBean) -> Unit,
) {
    suspend fun run() {
        // A missing BatConfig_ID becomes an empty id, not null.
        val batteryId = params["BatConfig_ID"] ?: ""
        DataConversionManager.loadBatteryConfigData(
            batteryId,
            ReadBatteryConfigCallback(callback, batteryId),
        )
    }
}
