/*
 * Lets React Native JavaScript read and write collector stick parameters over Bluetooth. Both
 * methods build a request with ModBusProtocol.getCode, using "0002" to set and "0001" to get, and
 * write it through the shared BluetoothSource. They answer inside the write's result lambda,
 * invoking the Callback only after isSuccess(callback) returns true.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.content.Context
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.evsavo.monitor_app_bluetooth_1.protocol.BlueParams
import com.evsavo.monitor_app_bluetooth_1.protocol.three.action.BaseSetting
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.optString

class GatheringStickBleModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule() {

    /**
     * Lets the module be built from a plain Context by wrapping it in a ReactApplicationContext.
     */
    constructor(context: Context) : this(ReactApplicationContext(context))

    override fun getName(): String {
        return "SFRNGatheringStickBle_1"
    }

    //设置采集棒参数
    @ReactMethod
    fun setGatheringStickWithParams(array: ReadableArray, callback: Callback) {
        val byte = ModBusProtocol().getCode("0002", BaseSetting().getParamsList(array))
        BluetoothSource.getInstance().write(byte, true) { callBean ->
            if (callBean.isSuccess(callback)) {
                callback.invoke(callBean.code, callBean.message)
            }
        }
    }

    //获取采集棒参数
    @ReactMethod
    fun getGatheringStickWithParams(array: ReadableArray, callback: Callback) {
        // Only each map's paramsId is kept, and a map without it still adds an entry, so
        // [{paramsId:"A"},{}] yields two BlueParams.
        val mParams = arrayListOf<BlueParams>()
        (0 until array.size()).forEach { i ->
            val map = array.getMap(i)
            mParams.add(BlueParams(map.optString("paramsId") ?: ""))
        }
        val byte = ModBusProtocol().getCode("0001", mParams)
        BluetoothSource.getInstance().write(byte, true) { callBean ->
            if (callBean.isSuccess(callback)) {
                // The callback fires only when parsing returns non-null network info.
                val networkInfo = BaseSetting().getBlueCollectorNetworkInfo(callBean)
                networkInfo?.let {
                    callback.invoke(callBean.code, callBean.message, networkInfo)
                }
            }
        }
    }
}
