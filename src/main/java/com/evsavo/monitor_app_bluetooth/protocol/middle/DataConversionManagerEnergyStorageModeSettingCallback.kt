/*
 * Logs an energy-storage mode setting result, then relays that same CallbackBean to the wrapped
 * callback from a coroutine on the main dispatcher.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DataConversionManagerEnergyStorageModeSettingCallback(
    private val callback: (CallbackBean) -> Unit
) : (CallbackBean) -> Unit {
    override fun invoke(it: CallbackBean) {
        LogUtil.w(DataConversionManager.TAG, "energyStorageModeSetting=" + it)
        // The callback runs after invoke has returned, on the main dispatcher, so callers must not
        // expect it to have fired synchronously; the second log marks that hop.
        GlobalScope.launch(Dispatchers.Main) {
            LogUtil.w(DataConversionManager.TAG, "result=" + it)
            callback(it)
        }
    }
}
