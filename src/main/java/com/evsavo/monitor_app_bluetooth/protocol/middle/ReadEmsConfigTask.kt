/*
 * Reads the EMS configuration by fetching the setEMSConfig function entries from the database and
 * handing them, with the callback, to DataConversionManager for parsing.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean

internal class ReadEmsConfigTask(
    private val callback: (CallbackBean) -> Unit,
) {
    suspend fun run() {
        // 查询所有参数
        val list =  DbManager.queryFunctionAboutByName("setEMSConfig")
        DataConversionManager.parseFunctionAboutData(list, callback)
    }
}
