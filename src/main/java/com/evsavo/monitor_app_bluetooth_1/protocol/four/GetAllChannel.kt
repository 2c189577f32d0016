/*
 * Answers the React Native callback with the stored four_control channel values, each converted
 * from hex to decimal.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

/**
 * 获取全部通道数据
 **/
suspend fun getAllChannel(
    callback: Callback
) {
    val data = DbManager.loadDataByStartAddress(41803, 41826, "four_control")
    // If the load returns null, the callback is never invoked.
    data?.let { list ->
        callback.invoke(
            0, "成功", list.map {
                ParseUtil.hexStringToDecimal(it.value)
            }
        )
    }
}
