/*
 * Ignores the BluetoothOrderManager it is given and only calls resumeLoop().
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

internal val ModBusModule4RestorePollingInterface1 = { _: BluetoothOrderManager ->
    resumeLoop()
}
