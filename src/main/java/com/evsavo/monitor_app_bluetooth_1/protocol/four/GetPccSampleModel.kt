/*
 * Reports the stored PCCSampleMode value to the React Native callback as decimal text.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

/**
 * 获取PCC采样方式
 **/
suspend fun getPCCSampleModel(
    callback: Callback
) {
    val data = DbManager.loadDataByKeys(arrayListOf("PCCSampleMode"))
    // first() throws if no row matches; a null conversion result sends null.
    callback.invoke(0, "成功", ParseUtil.hexStringToDecimal(data.first().value)?.toString())
}
