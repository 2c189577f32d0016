/*
 * Turns a progress query reply into a single number and calls finish exactly once per reply, with
 * 0 for any failed or unmatched reply.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.hexHigh
import com.evsavo.monitor_app_bluetooth.utils.hexLow

/**
    回应高字节为0xff时，升级进度为低字节的十进制，否则为0。
 */
class QuerySofarUpgradeProgress(private val finish: (progress: Int) ->Unit):(ResultBean) ->Unit {
    override fun invoke(it: ResultBean) {
        var progress = 0
        if (it.isSuccess()) {
            // A missing first field becomes an empty string, which cannot equal "ff", so progress
            // stays 0.
            if ((it.data?.get(0)?.hexHigh() ?: "").equals("ff", true)) {
                // Following the header rule, high byte ff with low byte 3c gives progress 60.
                progress = ParseUtil.hexStringToDecimal(it.data?.get(0)?.hexLow())
            }
        }
        finish.invoke(progress)
    }
}
