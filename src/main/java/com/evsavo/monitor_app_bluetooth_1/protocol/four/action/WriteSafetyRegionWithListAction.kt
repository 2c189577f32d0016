/*
 * Converts a list of BaseInfoBean entries into strings, writes them into the device's "safety"
 * file starting at the first entry's region, then saves the same strings to the local database.
 * The JS callback gets code and msg after the write or after a failed file lookup, each time
 * followed by resumeLoop.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.BaseInfoBean
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.four.util.ParseData
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WriteSafetyRegionWithListAction(
    private val callback: Callback,
    private val infoList: List<BaseInfoBean>
) : (BluetoothOrderManager) -> Unit {
    public override fun invoke(it: BluetoothOrderManager) {
        RWFile.getFileInfo(ModBusProtocol.funWriteFile, "safety") { code, msg, fileCode, fileType ->
            if (code == 0) {
                GlobalScope.launch(Dispatchers.IO) {
                    // The first entry sets the start offset; an empty list or a null infoId throws
                    // here.
                    val infoId = infoList[0].infoId!!
                    val saftyList = ParseData.unFormatDataListToString(infoList)
                    // The offset is infoId * 2, so 4 gives 8, and all converted strings are joined
                    // in order.
                    RWFile.write(fileCode, infoId * 2, saftyList.reduce { acc, s -> acc + s }) { code, msg ->
                        if (code == 0) {
                            GlobalScope.launch(Dispatchers.IO) {
                                DbManager.updateValue(infoList[0].infoId!!, "four_saftyRule", saftyList.toTypedArray())
                            }
                        }
                        callback.invoke(code, msg)
                        resumeLoop()
                    }
                }
            } else {
                callback.invoke(code, msg)
                resumeLoop()
            }
        }
    }
}
