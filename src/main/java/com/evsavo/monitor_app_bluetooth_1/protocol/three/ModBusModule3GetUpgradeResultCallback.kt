/*
 * Returns a two-entry array to JavaScript for a successful reply. The first entry is built from
 * the high and low parts of the first register, and the second from the second register converted
 * to decimal.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow

/**
 * 升级结果
 */
internal class ModBusModule3GetUpgradeResultCallback(private val resultCallback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // 转换结果
            val array = Arguments.createArray()
            // 结果返回
            val info0 = Arguments.createMap()
            info0.putString("key", "Upgrade_Result")
            // The high part stays as raw hex and only the low part is converted. If data or its
            // first element is null, Kotlin string concatenation writes "null" before the dash.
            info0.putString("value", bean.data?.get(0)?.hexHigh() + "-" + ParseUtil.hexStringToDecimal(bean.data?.get(0)?.hexLow()))
            array.pushMap(info0)
            // 升级失败原因
            val info1 = Arguments.createMap()
            info1.putString("key", "Upgrade_Result1")
            // data?.get(1) only guards against null data; a one-element list still throws on index
            // 1. The number is sent as a string.
            info1.putString("value", ParseUtil.hexStringToDecimal(bean.data?.get(1)).toString())
            array.pushMap(info1)
            // Entries are pushed in order, so JavaScript finds Upgrade_Result at index 0 and
            // Upgrade_Result1 at index 1.
            resultCallback(bean.code, bean.message, array)
        }
    }
}
