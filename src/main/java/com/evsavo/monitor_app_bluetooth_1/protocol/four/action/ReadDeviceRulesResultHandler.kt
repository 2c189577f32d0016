/*
 * Handles the reply to one step of reading the device's safety rules. The raw reply data is
 * written to the database in the background. On success the data is decoded into the shared result
 * and builder, a progress event is sent to JavaScript and the next index is requested. On failure
 * the chain ends with code 16.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReadDeviceRulesResultHandler(
    private val index: Int,
    private val result: StringBuilder,
    private val builder: StringBuilder,
    private val orderBean: InterfaceBean,
    private val ver: String,
    private val reactContext: ReactApplicationContext,
    private val fileCode: String,
    private val callback: (Int) -> Unit
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        // The database write runs on its own IO coroutine and is not awaited, so it can finish
        // after the next read has already started, and a failed write does not change the events
        // sent here.
        GlobalScope.launch(Dispatchers.IO) {
            DbManager.updateValue(
                orderBean.infoId!!,
                orderBean.tableName!!,
                bean.data
            )
        }
        if (bean.isSuccess()) {
            SafetyRule4.hexDataToRuleData(
                index,
                result,
                builder,
                bean.data!!.toList(),
                orderBean.infoId!!
            )
            val map: WritableMap = Arguments.createMap()
            map.putInt("code", 0)
            map.putString("msg", "读取成功")
            map.putString("data", "")
            map.putBoolean("isEnd", false)
            map.putString("ver", ver)
            // Progress grows by a tenth for each handled index, so index 2 reports 0.1 * 3 = 0.3.
            map.putDouble("progress", 0.1 * (index + 1))
            reactContext.sendEvent("SFReadSafetyRules", map)
            // The chain continues by recursion with the same builders and callback, so result and
            // builder collect data across every step until a step fails or readDeviceRules ends
            // it.
            SafetyRule4.readDeviceRules(
                reactContext,
                index + 1,
                fileCode,
                ver,
                builder,
                result,
                callback
            )
        } else {
            val map: WritableMap = Arguments.createMap()
            map.putInt("code", 16)
            map.putString("msg", "读取失败")
            map.putBoolean("isEnd", true)
            map.putString("ver", ver)
            map.putDouble("progress", 0.1 * (index + 1))
            reactContext.sendEvent("SFReadSafetyRules", map)
            // Code 16 goes both into the event and to callback, so the caller learns of the
            // failure after JavaScript has already received it.
            callback(16)
        }
    }
}
