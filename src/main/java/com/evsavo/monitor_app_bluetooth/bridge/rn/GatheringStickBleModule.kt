/*
 * Lets React Native write and read settings on a Bluetooth collector. Each method turns the
 * JavaScript array into parameters, has ModBusProtocol encode them under a request code, and
 * writes the frame through the shared BluetoothSource to BLUE_COLLECTOR. The JavaScript callback
 * fires later, from the reply lambda, so both methods return before any answer is known.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import android.content.Context
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth.TransmissionDeviceType
import com.evsavo.monitor_app_bluetooth.protocol.BlueParams
import com.evsavo.monitor_app_bluetooth.protocol.action.three.BaseSetting
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol

/**
 *  自定义RN与原生之前的交互。
 */
class GatheringStickBleModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule() {

    /**
     * Wraps a plain Context in a new ReactApplicationContext.
     */
    constructor(context: Context) : this(ReactApplicationContext(context))

    @ReactMethod
    fun setGatheringStickWithParams(param: ReadableArray, callback: Callback) {
        // Write path: the array becomes data maps, which BaseSetting turns into the parameter
        // list; ModBusProtocol then encodes that list under code 0002.
        val list = readableArrayToDataMapList(param)
        val params = BaseSetting().getParamsList(list)
        ModBusProtocol().getCode("0002", params).let {
            BluetoothSource.getInstance().write(
                it, isTransmission = true,
                deviceType = TransmissionDeviceType.BLUE_COLLECTOR
            ) { responseBody ->
                // isSuccess reports failures to the callback itself
                if (responseBody.isSuccess(callback)) {
                    callback.invoke(responseBody.code, responseBody.message)
                }
            }
        }
    }

    @ReactMethod
    fun getGatheringStickWithParams(param: ReadableArray, callback: Callback) {
        // The read path needs only ids. Each entry's paramsId, or an empty string when it is
        // absent, becomes one BlueParams. An empty array yields an empty list, which is still
        // sent.
        val list = arrayListOf<BlueParams>()
        for (i in 0..<param.size()) {
            param.getMap(i).let {
                val id = it.optString("paramsId") ?: ""
                list.add(BlueParams(id))
            }
        }
        ModBusProtocol().getCode("0001", list).let {
            BluetoothSource.getInstance().write(
                it, isTransmission = true,
                deviceType = TransmissionDeviceType.BLUE_COLLECTOR
            ) { responseBody ->
                if (responseBody.isSuccess(callback)) {
                    // The reply is parsed into a map list. When parsing gives null, the callback
                    // is not called from this branch.
                    BaseSetting().getBlueCollectorNetworkInfo( responseBody)?.let {map ->
                        val writableArray = mapListToArray(map)
                        callback.invoke(responseBody.code, responseBody.message,writableArray)
                    }
                }
            }
        }
    }

    /**
     * JavaScript finds this module under this name.
     */
    override fun getName(): String {
        return "SFRNGatheringStickBle"
    }
}
