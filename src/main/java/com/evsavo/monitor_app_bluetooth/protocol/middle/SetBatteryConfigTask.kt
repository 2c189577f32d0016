/*
 * Writes a battery configuration to the device. It looks up the BatteryConfig function entries,
 * resolves their register addresses by device generation, and loads the matching protocol rows. It
 * then fills them from the params, forces the control field to 1, and sends them over Bluetooth.
 * The callback gets the write result on the main thread.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.action.BluetoothOrderBuildManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SetBatteryConfigTask(
    private val params: HashMap<String, String>,
    private val callback: (CallbackBean) -> Unit,
) {
    suspend fun run() {
        // 查询所有参数
        val list = DbManager.queryFunctionAboutByName("BatteryConfig")
        val addressList = list.map { baseInfoBean ->
            if (DataConversionManager.isG4()) {
                // A missing BatConfig_ID defaults to "1", which selects the first address.
                val batteryId = params["BatConfig_ID"] ?: "1"
                // Any id other than "1" takes the second part, e.g. id "2" with "A_B" yields B.
                val addressArray = baseInfoBean.fourStartAddress.split("_")
                // 1路时返回第1个地址
                if (batteryId == "1") addressArray[0] else addressArray[1]
            } else {
                baseInfoBean.threeStartAddress
            }
        }
        // 查询数据库
        val dbList = if (!DataConversionManager.isG3()) {
            val protocol = DeviceInfo.instance.currProtocol
            DbManager.loadDataByStartAddressList(addressList, protocol)
        } else {
            val count = DataConversionManager.getBatteryParamsCount(params)
            val protocol = DeviceInfo.instance.currProtocol
            // G3 ignores addressList and loads count rows from 4164 instead, e.g. count 3 covers
            // 4164 to 4166.
            DbManager.loadDataByStartAddress((4164), (4164 + count - 1), protocol)
        }
        // 拼接属性
        val result = DataConversionManager.formatData(dbList)
        // 遍历处理
        DataConversionManager.handleInfoBeanWithParams(result, list, params)
        // 处理控制位
        result.forEach {
            if (it.key == "BatConfig_Control") {
                // This runs after handleInfoBeanWithParams, so any control value set from params
                // is replaced.
                it.value = "1"
            }
        }
        LogUtil.e("FunctionConversionFactory", "result=$result")
        // 写入蓝牙
        BluetoothOrderBuildManager.writeForBeanList(result) {
            LogUtil.w(DataConversionManager.TAG, "setBatteryConfig=$it")
            GlobalScope.launch(Dispatchers.Main) {
                LogUtil.w(DataConversionManager.TAG, "result=$it")
                callback(it)
            }
        }
    }
}
