/*
 * Bridges Bluetooth scanning, connection and raw data writing to React Native. It hands the radio
 * work to BluetoothManager and the BluetoothSource singleton and reports back mostly through
 * events rather than return values. Construction registers two long-lived listeners: adapter
 * on/off changes become SFBluetoothState events, and unanalysed device replies become
 * SFBlueTransmissionNotify events that carry hex. Scan results arrive as SFScanBlueDevice, and a
 * connection attempt reports its progress as SFConnectBlueState and password prompts as
 * SFConnectBlueShowPassword. lastUuid links connectBleWithUUIDString to retryBleConnect, which
 * does nothing until a connection has been requested once.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.TransmissionDeviceType
import com.evsavo.monitor_app_bluetooth.bridge.BluetoothManager
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.OrderType

class BluetoothModule(
    val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(), ActivityEventListener {

    private val TAG = "BluetoothModule"

    private val REQUEST_CODE_OPEN_GPS = 1110

    override fun getName(): String {
        return "SFBlueToothManager"
    }

    // 用于控制蓝牙相关的功能：
    private val bluetoothManager = BluetoothManager(reactContext)

    // The device last given to connectBleWithUUIDString, for retryBleConnect.
    private var lastUuid: String? = null

    /**
     * Both listeners are set once per module instance. Assigning resultCallback on the shared
     * BluetoothSource replaces any callback stored there before.
     */
    init {
        //注册蓝牙状态变化监听服务
        bluetoothManager.getCurrentBluetoothState { bluetoothEnable ->
            val bridgeData = Arguments.createMap()
            bridgeData.putBoolean("state", bluetoothEnable)
            bridgeData.putString("msg", if (bluetoothEnable) "蓝牙功能打开状态" else "蓝牙功能已关闭")
            bridgeData.putString("event", "SFBluetoothState")
            sendEvent(reactContext, "SFBluetoothState", bridgeData)
        }
        // Unanalysed replies (bluetoothWriteData) are forwarded to JS as hex.
        BluetoothSource.getInstance().resultCallback = { notifyHex ->
            val bridgeData = Arguments.createMap()
            bridgeData.putString("notifyHex", notifyHex)
            bridgeData.putString("event", "SFBlueTransmissionNotify")
            sendEvent(reactContext, "SFBlueTransmissionNotify", bridgeData)
        }
    }

    // 获取蓝牙开关状态
    // 通过事件 SFBluetoothState 推送给 RN 端
    // "state": 蓝牙是否已开启
    // "msg": 状态描述
    @ReactMethod
    fun getBluetoothState() {
        // Reads the adapter synchronously but replies with the same event name and map shape as
        // the listener in init, so JS can treat polled and pushed states with one handler.
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        val enabled = defaultAdapter.isEnabled
        val bridgeData = Arguments.createMap()
        bridgeData.putBoolean("state", enabled)
        bridgeData.putString("msg", if (enabled) "蓝牙功能打开状态" else "蓝牙功能已关闭")
        bridgeData.putString("event", "SFBluetoothState")
        sendEvent(reactContext, "SFBluetoothState", bridgeData)
    }

    //判断手机系统蓝牙开关状态 true 开 false 关闭
    @ReactMethod
    fun getSystemBlueStatus(callback: Callback) {
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        callback.invoke(defaultAdapter.isEnabled)
    }

    // 开始扫描
    @ReactMethod
    fun startBleScan() {
        bluetoothManager.startBleScan()
        //扫描到设备时会回调此处
        bluetoothManager.getScanBluetoothDevice { deviceName, deviceUUID, RSSI, advertisementData ->
            val bridgeData = Arguments.createMap()
            bridgeData.putString("deviceName", deviceName)
            bridgeData.putString("deviceUUID", deviceUUID)
            bridgeData.putInt("RSSI", RSSI)
            bridgeData.putString("advertisementData", advertisementData)//广播数据
            sendEvent(reactContext, "SFScanBlueDevice", bridgeData)
        }
    }

    // 停止扫描
    @ReactMethod
    fun cancelBleScan() {
        bluetoothManager.cancelBleScan()
    }

    // 获取已连接蓝牙设备列表（当前始终返回空数组）
    @ReactMethod
    fun getCurrBluetoothList(callback: Callback) {
        val dataArray: WritableArray = Arguments.createArray()
        callback.invoke(dataArray)
    }

    @ReactMethod
    fun scanDeviceResult() {
    }

    // 重新连接
    @ReactMethod
    fun retryBleConnect() {
        // Replays the last requested UUID through connectBleWithUUIDString, which registers new
        // state and password callbacks; before any connect call lastUuid is null and nothing
        // happens.
        lastUuid?.let { connectBleWithUUIDString(it) }
    }

    @ReactMethod
    fun cancelAllBleConnect() {
        bluetoothManager.cancelAllBleConnect()
    }


    @ReactMethod
    fun connectBleWithUUIDString(uuid: String) {
        lastUuid = uuid
        // The first callback sends an integer state and a message as SFConnectBlueState; the
        // second only signals that a password is needed, as SFConnectBlueShowPassword. Unlike
        // SFBluetoothState, neither map has an event field.
        bluetoothManager.connectBle(uuid, { state, message ->
            val bridgeData = Arguments.createMap()
            bridgeData.putInt("state", state)
            bridgeData.putString("msg", message)
            sendEvent(reactContext, "SFConnectBlueState", bridgeData)
        }, { isNeed ->
            val bridgeData = Arguments.createMap()
            bridgeData.putBoolean("state", isNeed)
            bridgeData.putString("msg", "需要弹窗输入密码")
            sendEvent(reactContext, "SFConnectBlueShowPassword", bridgeData)
        })
    }

    //检查GPS是否打开
    @ReactMethod
    fun checkGPSIsOpen(promise: Promise) {
        promise.resolve(bluetoothManager.checkGPSIsOpen())
    }

    @ReactMethod
    fun getSdkLevel(promise: Promise) {
        promise.resolve(Build.VERSION.SDK_INT)
    }

    @ReactMethod
    fun checkLocationPermissions(promise: Promise) {
        val permissionStatus = ContextCompat.checkSelfPermission(
            reactContext, Manifest.permission.ACCESS_FINE_LOCATION
        )
        // Only the fine-location grant counts, so an app that holds coarse location alone resolves
        // false.
        promise.resolve(permissionStatus == PackageManager.PERMISSION_GRANTED)
    }

    @ReactMethod
    //打开系统定位（GPS）设置页面
    fun goLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // REQUEST_CODE_OPEN_GPS tags this launch for the activity result. onActivityResult does
        // nothing here, so JS learns the new location state only by calling checkGPSIsOpen again.
        reactContext.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS, bundleOf())
    }

    @ReactMethod
    fun bluetoothWriteData(code: String) {
        // Sent as is, in turn with the polling orders; BluetoothSource hands an unanalysed reply
        // to resultCallback only on the pass-through (collector) path, and the empty callback
        // holds the queue until that reply or the time-out.
        BluetoothSource.getInstance().write(
            code, isTransmission = true,
            protocolVersion = DeviceInfo.instance.currProtocol,
            orderType = OrderType.CMD_SEND_UN_ANALYSIS,
            deviceType = TransmissionDeviceType.BLUE_COLLECTOR
        ) {}
    }


    override fun onNewIntent(intent: Intent?) {
    }

    override fun onActivityResult(
        activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?
    ) {
    }
}
