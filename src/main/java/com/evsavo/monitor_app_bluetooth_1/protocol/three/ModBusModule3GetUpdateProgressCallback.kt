/*
 * Reports upgrade progress by splitting the first reply register into high and low parts,
 * converting each one, and returning them joined by a dash under a fixed key.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.hexHigh
import com.evsavo.monitor_app_bluetooth_1.utils.hexLow

/**
 * 升级进度
 */
internal class ModBusModule3GetUpdateProgressCallback(private val resultCallback: Callback) : Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(resultCallback)) {
            // 转换结果
            val info: MutableMap<String, Any> = HashMap()
            // The !! calls throw if data or its first element is null. The high part goes first
            // and the low part second, so parsed parts 3 and 10 give the value "3-10".
            val currentPacketNumber = ParseUtil.hexStringToDecimal(bean.data!![0]!!.hexHigh())
            val allPackets = ParseUtil.hexStringToDecimal(bean.data!![0]!!.hexLow())
            info["key"] = "Local_Upgrade_Status"
            info["value"] = "$currentPacketNumber-$allPackets"
            val map = Arguments.makeNativeMap(info)
            resultCallback(bean.code, bean.message, map)
        }
    }
}
