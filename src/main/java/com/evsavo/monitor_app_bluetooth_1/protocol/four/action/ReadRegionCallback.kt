/*
 * Handles the reply to a request to open a safety-rule region for reading. On success it reads the
 * block named by orderBean, stores the bytes in the database and reloads the block's rows. It then
 * returns them, formatted, through the React callback. On failure it only resumes polling and
 * passes the error on.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.four.util.ParseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ReadRegionCallback(private val orderBean: InterfaceBean, private val callback: Callback) : (Int, String, String, Long) -> Unit {
    override fun invoke(code: Int, errorMsg: String, fileCode: String, length: Long) {
        if (code == 0) {
            // The offset and length given to RWFile.read are twice infoId and registerCount, e.g.
            // infoId 100 and 32 registers give offset 200 and length 64.
            val startAddress = orderBean.infoId!! shl 1
            val count = orderBean.registerCount!! shl 1
            RWFile.read(fileCode, startAddress, count) {
                if (it.isSuccess(callback)) {
                    // This coroutine runs after resumeLoop below has already been called, so
                    // polling restarts before the database update and the reply.
                    GlobalScope.launch(Dispatchers.IO) {
                        DbManager.updateValue(orderBean.infoId!!, orderBean.tableName!!, it.data)
                        // The reload covers registers infoId to infoId + registerCount - 1, e.g.
                        // 100 to 131 for 32 registers.
                        val loadDataByStartAddress = DbManager.loadDataByStartAddress(orderBean.infoId!!, orderBean.infoId!! + orderBean.registerCount!! - 1, "four_saftyRule")
                        val formatData = ParseData.formatData(loadDataByStartAddress)
                        callback.invoke(it.code, it.message, formatData)
                    }
                }
                resumeLoop()
            }
        } else {
            // Polling resumes before the error is reported.
            resumeLoop()
            callback.invoke(code, errorMsg)
        }
    }
}
