/*
 * Runs after a battery configuration has been set. A nonzero result goes straight to callback.
 * Otherwise, an IO coroutine reloads the "BatteryConfig" items from the database and reports them
 * through parseFunctionAboutData.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 设置蓄电池配置后的回调，读取蓄电池配置表的新数据
 */
class ReadBatteryConfigCallback(
    private val callback: (CallbackBean) -> Unit,
    private val batConfigId: String
) :
    ((CallbackBean) -> Unit) {
    override fun invoke(result: CallbackBean) {
        if (result.code != 0) {
            callback(result)
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            //加载蓄电池配置
            val queryFunctionAboutByName =
                DbManager.queryFunctionAboutByName("BatteryConfig")
            if (DataConversionManager.isG4()) {
                //转换一下地址
                queryFunctionAboutByName.forEach {
                    // On G4, fourStartAddress holds two addresses joined by "_". A batConfigId of
                    // "1" picks the first one, for example "A_B" becomes "A", and any other id
                    // picks the second. The loaded beans are overwritten in place.
                    val adds = it.fourStartAddress.split("_")
                    it.fourStartAddress = if (batConfigId == "1") adds[0]
                    else adds[1]
                }
            }
            DataConversionManager.parseFunctionAboutData(queryFunctionAboutByName) {
                if (it.code == 0 && DataConversionManager.isG4()){
                    //加上batConfigId
                    val data = it.data as HashMap<String, String>
                    // A successful G4 reply also records which battery configuration was read.
                    data["BatConfig_ID"] = batConfigId
                }
                callback(it)
            }

        }

    }
}
