/*
 * Wraps a Boolean callback as a no-argument function that always passes true.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

class UpgradeFinishCallback(private val finish: (Boolean) -> Unit) :
    () -> Unit {
    override fun invoke() {
        finish(true)
    }
}
