/*
 * Acts as the callback that runs after an earlier request finishes. If that request succeeded, it
 * reads fresh values for modeAboutList over Bluetooth and stores the reply in a database table. A
 * nonzero code from either the earlier request or the read is passed to callback as is. On
 * success, callback gets a default CallbackBean only after the database update, and it runs on an
 * IO coroutine.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.FunctionAboutBean
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 结果回调：读取最新数据并更新到数据库
 *
 */
class LoadNewDataCallback(
    private val callback: (CallbackBean) -> Unit,
    private val startAddress: String,
    private val modeAboutList: List<FunctionAboutBean>
) : ((ResultBean) -> Unit) {

    override fun invoke(result: ResultBean) {
        // A failed earlier result stops here, so no read request is sent.
        if (result.code != 0) {
            callback(CallbackBean(result.code, result.message))
            return
        }

        //加载最新数据
        val modbusProtocol = ModBusProtocol()
        // The request starts at startAddress and covers one item per entry in modeAboutList, so a
        // three-entry list asks for three.
        val code = modbusProtocol.getCode(startAddress, modeAboutList.size)
        BluetoothSource.getInstance()
            .write(code, protocolVersion = DeviceInfo.getInstance().currProtocol, callBack = { nBean ->
                if (nBean.code != 0) {
                    callback(CallbackBean(nBean.code, nBean.message))
                    return@write
                }

                //处理新数据，更新到数据库
                GlobalScope.launch(Dispatchers.IO) {
                    //存入数据库
                    val startAddressInt = ParseUtil.hexStringToDecimal(startAddress)
                    // The target table depends on the protocol generation that
                    // DataConversionManager.isG4 reports.
                    val tableName =
                        if (DataConversionManager.isG4()) "four_energyParameter" else "three_remoteControl"
                    DbManager.updateValue(startAddressInt, tableName, nBean.data)

                    // This success callback fires only after updateValue returns.
                    callback(CallbackBean())
                }
            })
    }

}
