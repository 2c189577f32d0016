/*
 * Bridges React Native to native device commands, firmware upgrades and G3 Sgp file transfers.
 * Construction initialises the database and JSON helpers. It also subscribes to the
 * "nativeResponse" notification and forwards each event to JavaScript under that same name. The
 * command, upgrade and transfer methods convert the incoming map and hand it to
 * DataConversionManager. Among these methods, only supportTransferG3Sgp answers through a Promise.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.EventListener
import com.evsavo.monitor_app_bluetooth.bridge.TransferManager
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.action.four.FirmwareUpdate4
import com.evsavo.monitor_app_bluetooth.protocol.action.three.FirmwareUpdate
import com.evsavo.monitor_app_bluetooth.protocol.action.three.TransferFile
import com.evsavo.monitor_app_bluetooth.protocol.middle.DataConversionManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.ResponseBody
import com.evsavo.monitor_app_bluetooth.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

class MqttModule(val reactContext: Context) : ReactContextBaseJavaModule() {

    companion object {
        val TAG = "MqttModule"
    }

    init {

        DbManager.init(reactContext)
        // The singleton gets the application-wide context rather than the one passed in.
        LocalJsonUtils.getInstance().context = reactContext.applicationContext
        TransferManager.registerNotifyListener(
            "nativeResponse",
            object : EventListener {
                override fun onEvent(data: Map<String, Any?>?) {
                    // A null payload is still forwarded, as an empty map, so JavaScript receives
                    // an event in every case.
                    val eventData = if (data == null) Arguments.createMap() else dataMapToWritableMap(data)
                    sendEvent(reactContext, "nativeResponse", eventData)
                }
            })
    }

    @ReactMethod
    fun command(map: ReadableMap) {
        LogUtil.i(TAG, "command,map=${map}")
        val requestBody = mapToRequestBody(map)
        DataConversionManager.command(requestBody)
    }

    @ReactMethod
    fun upgrade(map: ReadableMap) {
        LogUtil.i(TAG, "upgrade,map=${map}")
        // The restCancelUpgrade step runs on both firmware updaters before the request goes to
        // fileTransfer. The completion lambda passed to fileTransfer is left empty.
        FirmwareUpdate.restCancelUpgrade()
        FirmwareUpdate4.restCancelUpgrade()
        val dataMap = readableMapToDataMap(map)
        DataConversionManager.fileTransfer(dataMap) {

        }
    }

    @ReactMethod
    fun cancelUpgrade(map: ReadableMap) {
        LogUtil.i(TAG, "cancelUpgrade,map=${map}")
        // Missing ids become empty strings, and the same pair goes to both updaters.
        val requestId = map.optString("requestId") ?: ""
        val nodeId = map.optString("nodeId") ?: ""
        FirmwareUpdate.cancelUpgrade(requestId, nodeId)
        FirmwareUpdate4.cancelUpgrade(requestId, nodeId)
    }

    @ReactMethod
    fun supportTransferG3Sgp(promise: Promise) {
        // The promise resolves with whatever value TransferFile passes to the lambda. It is not
        // rejected here.
        TransferFile.supportTransferG3Sgp {
            promise.resolve(it)
        }
    }

    @ReactMethod
    fun transferG3Sgp(map: ReadableMap) {
        LogUtil.i(TAG, "transferG3Sgp,map=${map}")
        val dataMap = readableMapToDataMap(map)
        DataConversionManager.transferG3Sgp(dataMap)
    }

    /**
     * Sends the request built by testSet through the same path as command.
     */
    fun test() {
        val requestBody = testSet()
        val responseBodyCallback: (ResponseBody) -> Unit = {
            val result: WritableMap = responseBodyToMap(it)
            LogUtil.e(TAG, "result=$result")
        }
        DataConversionManager.command(mapToRequestBody(requestBody))
    }

    override fun getName(): String {
        // JavaScript finds this module under this name.
        return "SFNearFieldCommuication"
    }

}
