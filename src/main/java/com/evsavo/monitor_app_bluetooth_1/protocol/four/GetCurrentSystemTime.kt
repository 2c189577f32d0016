/*
 * Builds the device's system time text from six stored four_paramter values and hands it to the
 * React Native callback on the main thread.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 获取系统时间
 **/
suspend fun CoroutineScope.getCurrentSystemTime(callback: Callback) {
    // The code expects at least six entries and reads them as year, month, day, hour, minute and
    // second.
    val data = DbManager.loadDataByStartAddress(41700, 41705, "four_paramter")
    // For example, hex values 07E8, 03, 05, 09, 07, 02 become 2024, 3, 5, 9, 7, 2 before padding.
    val curTime = "${ParseUtil.hexStringToDecimal(data[0].value).toString().zeroPadding(4)}-${
        ParseUtil.hexStringToDecimal(data[1].value).toString().zeroPadding(2)
    }-${
        ParseUtil.hexStringToDecimal(data[2].value).toString().zeroPadding(2)
    } ${ParseUtil.hexStringToDecimal(data[3].value).toString().zeroPadding(2)}:${
        ParseUtil.hexStringToDecimal(data[4].value).toString().zeroPadding(2)
    }:${ParseUtil.hexStringToDecimal(data[5].value).toString().zeroPadding(2)}"
    // launch returns at once, so this function finishes before the callback runs on
    // Dispatchers.Main.
    launch(Dispatchers.Main) {
        callback.invoke(0, "成功", curTime)
    }
}
