/*
 * Builds a setting map with a fixed range from the first register of a successful reply and
 * returns it to the JavaScript callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil

/**
 * 谐振配置-谐振灵敏度
 */
internal class ModBusModule3GetResonanceSensitivityCallback(private val resultCallback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // 转换结果
            val info = Arguments.createMap()
            info.putString("key", "Resonance_Sensitivity")
            info.putInt("enable", 1)
            // The min and max bounds are sent as strings, while enable and value are sent as ints,
            // so the JavaScript side gets mixed types.
            info.putString("min", "1")
            info.putString("max", "100")
            // Only data[0] is read: the !! throws if data is null, and an empty list throws an
            // index error before the callback runs.
            info.putInt("value", ParseUtil.hexStringToDecimal(bean.data!![0]))
            resultCallback(bean.code, bean.message, info)
        }
    }
}
