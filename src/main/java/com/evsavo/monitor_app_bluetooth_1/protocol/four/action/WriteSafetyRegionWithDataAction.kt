/*
 * Writes safety-region strings into the device's "safety" file and, if that works, stores them in
 * the local database. RWFile.getFileInfo supplies the file code for RWFile.write, and on every
 * outcome code and msg go to the JS callback, followed by resumeLoop.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WriteSafetyRegionWithDataAction(
    private val infoId: Int,
    private val dataList: List<String>,
    private val callback: Callback
) : (BluetoothOrderManager) -> Unit {
    public override fun invoke(it: BluetoothOrderManager) {
            RWFile.getFileInfo(ModBusProtocol.funWriteFile, "safety") { code, msg, fileCode, fileType ->
                if (code == 0) {
                    // The offset is infoId * 2, so infoId 3 writes at 6; reduce joins the strings
                    // in order, so ["0A","1B"] gives "0A1B", and it throws on an empty list.
                    RWFile.write(
                        fileCode,
                        infoId * 2,
                        dataList.reduce { acc, s -> acc + s }) { code, msg ->
                        if (code == 0) {
                            // The database update runs on IO without being awaited, so the
                            // callback may fire first.
                            GlobalScope.launch(Dispatchers.IO) {
                                DbManager.updateValue(
                                    infoId,
                                    "four_saftyRule",
                                    dataList.toTypedArray()
                                )
                            }
                        }
                        callback.invoke(code, msg)
                        resumeLoop()
                    }
                } else {
                    callback.invoke(code, msg)
                    resumeLoop()
                }
            }

    }
}
