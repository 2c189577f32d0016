/*
 * Writes a result's data into the four_saftyRule table starting at 42000, suspending until
 * DbManager.updateValue returns.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

suspend fun updateSafetyRuleValue(bean: ResultBean) {
    DbManager.updateValue(
        42000,
        "four_saftyRule",
        bean.data
    )
}
