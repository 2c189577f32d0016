/*
 * Is a stateless singleton because it captures no arguments; applying it calls
 * restorePollingInterface with no callback.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

internal object RestorePollingInterfaceAction : ((ModBusModule4) -> Unit) {
    override fun invoke(it: ModBusModule4) {
        it.restorePollingInterface()

    }
}
