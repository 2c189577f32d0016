/*
 * Writes the EMS configuration to the device. The function rows come from the fixed name
 * "setEMSConfig" rather than from the keys of dataMap. Each row gives a start address:
 * fourStartAddress when isG4() is true, otherwise threeStartAddress. The records at those
 * addresses are loaded for the current protocol and formatted. Their values are replaced with the
 * UI input in dataMap, turned into command beans by the shadow-register step, and sent over
 * Bluetooth. The result reaches callback on the main dispatcher.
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

suspend fun setEMSConfig(dataMap:HashMap<String, String>, callback:(CallbackBean)->Unit) {
    //1.根据功能名字，查找功能所需要的信息列表
    val functionList = DbManager.queryFunctionAboutByName("setEMSConfig")

    //2.将功能信息表转化为地址列表
    val addrList = functionList.map { functionAbout->
        if(DataConversionManager.isG4())functionAbout.fourStartAddress
        else functionAbout.threeStartAddress
    }
    //3.根据地址列表，查询对应的信息，转化为InfoBean
    val protocol = DeviceInfo.getInstance().currProtocol
    // The protocol is read from the shared DeviceInfo instance on every call, so a protocol change
    // between calls changes which records are loaded.
    val originValueBeanList = DbManager.loadDataByStartAddressList(addrList,protocol)
    val valueBeanList = DataConversionManager.formatData(originValueBeanList)

    //替换成UI输入的值
    DataConversionManager.handleInfoBeanWithParams(valueBeanList,functionList,dataMap)

    //5.处理影子寄存器数据，得到指令bean列表
    val list = DataConversionManager.handleShadowRegisterData(valueBeanList)
    LogUtil.e("FunctionConversionFactory","result=$list")
    //6.遍历指令bean，封装成hex数据
    BluetoothOrderBuildManager.writeForBeanList(list,object:(CallbackBean)->Unit{
        // This anonymous function object works the same way as the lambda in setData. It posts to
        // Main through GlobalScope, so callback runs on the main thread even after the caller's
        // coroutine is cancelled.
        override fun invoke(result: CallbackBean) {
            LogUtil.w(DataConversionManager.TAG,"setEMSConfig=$result")
            GlobalScope.launch(Dispatchers.Main) {
                LogUtil.w(DataConversionManager.TAG, "result=$result")
                callback.invoke(result)
            }
        }
    })
}
