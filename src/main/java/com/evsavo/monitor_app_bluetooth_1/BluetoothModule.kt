/*
 * Exposes Bluetooth LE to React Native JavaScript: scanning, connecting, writing, and reporting
 * adapter, location and permission state, with results sent back as bridge events or through
 * callbacks and promises. The init block configures the BleManager singleton, registers the
 * adapter-state receiver and forwards notification data from BluetoothSource to JS as
 * SFBlueTransmissionNotify events. Scanning fills bluetoothList, which getCurrBluetoothList reads.
 * A connection goes through connect, then an MTU request, then a service lookup by UUID, and only
 * then is the service handed to BluetoothSource and notifications started. The service UUID here
 * and the write and notify UUIDs in BluetoothSource are shared state: inputWriteUUID sets them,
 * and recoveryBluetoothConfig puts back the defaults on cancel, failure and disconnect.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.evsavo.monitor_app_bluetooth_1.fastble.BleManager
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleGattCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleMtuChangedCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleScanCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException
import com.evsavo.monitor_app_bluetooth_1.fastble.scan.BleScanRuleConfig
import com.evsavo.monitor_app_bluetooth_1.protocol.four.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.OrderType
import com.evsavo.monitor_app_bluetooth_1.utils.ParseResponse
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class BluetoothModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule() {
    private val TAG = "BluetoothModule"

    /**
     * Service UUID compared in onMtuChanged; it starts with the same value recoveryBluetoothConfig
     * restores.
     */
    var UUID: String = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"

    /**
     * Keyed by MAC, so repeated advertisements from one device overwrite its entry and update its
     * RSSI instead of adding rows; iterating a ConcurrentHashMap does not throw if the scan adds
     * entries meanwhile.
     */
    private val bluetoothList = ConcurrentHashMap<String, BluetoothInfo>()  //蓝牙列表

    // The device last given to connectBleWithUUIDString, for retryBleConnect.
    private var lastUuid: String? = null

    /**
     *  监听蓝牙开启的状态
     */
    private val mReceive: BroadcastReceiver = object : BroadcastReceiver() {
        // Reads the adapter state again rather than from intent extras, and sends the same event
        // shape as getBluetoothState, so JS can handle both with one listener.
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            when (action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    val isOpen = adapter.isEnabled
                    val map = Arguments.createMap()
                    map.putBoolean("state", isOpen)
                    map.putString("msg", if (isOpen) "蓝牙功能打开状态" else "蓝牙功能已关闭")
                    map.putString("event", "SFBluetoothState")
                    reactContext.sendEvent("SFBluetoothState", map)
                }
            }
        }
    }
    private val REQUEST_CODE_OPEN_GPS = 1110

    init {
        BleManager.getInstance().init(reactContext)
        // Connect timeout is 10000 ms and operation timeout 5000 ms; init must come before any
        // other BleManager call made by this module.
        BleManager.getInstance().enableLog(true).setConnectOverTime(10000).operateTimeout = 5000

//        将蓝牙监听的类注册
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // The receiver only reacts to ACTION_STATE_CHANGED, so intents with these two action
        // strings, if delivered, produce no event.
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF")
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON")
        // SDK_INT above 33 means API 34 and later, where the call is given an explicit export
        // flag; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT > 33) {
            reactContext.registerReceiver(mReceive, filter, Context.RECEIVER_EXPORTED)
        } else {
            reactContext.registerReceiver(mReceive, filter)
        }
        // Each notification payload arrives as a hex string and is pushed to JS at once, with
        // nothing buffered here.
        BluetoothSource.getInstance().resultCallback = { notifyMsg ->
            val map = Arguments.createMap()
            map.putString("notifyHex", notifyMsg)
            map.putString("event", "SFBlueTransmissionNotify")
            reactContext.sendEvent("SFBlueTransmissionNotify", map)
        }
    }

    /**
     * 手动输入读写uuid
     */
    @ReactMethod
    fun inputWriteUUID(writeUUID: String, notifyUUID: String, serviceUUID: String) {
        // Used only by the next connection's service lookup, and overwritten by
        // recoveryBluetoothConfig on cancel, failure or disconnect, so custom UUIDs must be sent
        // again before each new connection.
        UUID = serviceUUID
        BluetoothSource.getInstance().writeUUID = writeUUID
        BluetoothSource.getInstance().notifyUUID = notifyUUID
    }

    /**
     * 蓝牙连接断开或则程序内部断开，给一个默认蓝牙配置
     * 为了下处能够以原有方式走下去
     */
    private fun recoveryBluetoothConfig() {
        UUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
        BluetoothSource.getInstance().writeUUID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"
        BluetoothSource.getInstance().notifyUUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"
    }

    /**
     * 获取蓝牙当前是否开启
     */
    @ReactMethod
    fun getBluetoothState() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val isOpen = adapter.isEnabled
        val map = Arguments.createMap()
        map.putBoolean("state", isOpen)
        map.putString("msg", if (isOpen) "蓝牙功能打开状态" else "蓝牙功能已关闭")
        map.putString("event", "SFBluetoothState")
        reactContext.sendEvent("SFBluetoothState", map)
    }

    /**
     * 同步获取蓝牙当前是否开启
     */
    @ReactMethod
    fun getSystemBlueStatus(callback: Callback) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Unlike getBluetoothState, the result goes straight to the callback as a boolean and no
        // event is sent.
        callback.invoke(adapter.isEnabled)
    }

    /**
     * 到处手机蓝牙列表
     */
    @ReactMethod
    fun startBleScan() {
        // Cleared first so the list holds only devices seen since this scan started.
        bluetoothList.clear()
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setScanTimeOut(3600000)              // 扫描超时时间
            .setAutoRepeatFilter(false)
            .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                LogUtil.i(TAG, "开始扫描")
            }

            override fun onScanning(bleDevice: BleDevice?) {
                // Devices with no name or no MAC are skipped, so unnamed devices never reach JS.
                if (bleDevice == null || bleDevice.name.isNullOrEmpty() || bleDevice.mac.isNullOrEmpty()) {
                    return
                }
                bluetoothList[bleDevice.mac] = BluetoothInfo(
                    bleDevice.name,
                    bleDevice.mac,
                    bleDevice.rssi,
                    ParseResponse.parseScanRecordForCustomData(bleDevice.scanRecord)
                )
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                LogUtil.i(TAG, "结束扫描")
            }
        })
    }

    /**
     * 同步获取当前蓝牙列表
     */
    @ReactMethod
    fun getCurrBluetoothList(callback: Callback) {
        val bleArray = Arguments.createArray()
        // Order follows the hash map and is not sorted by signal; the deviceUUID field carries the
        // MAC used as the key.
        for ((_, bleInfo) in bluetoothList) {
            val bleMap = Arguments.createMap()
            bleMap.putString("deviceName", bleInfo.deviceName)
            bleMap.putString("deviceUUID", bleInfo.deviceUUID)
            bleMap.putInt("RSSI", bleInfo.rssi)
            bleMap.putString("advertisementData", bleInfo.advertisementData)
            bleArray.pushMap(bleMap)
        }
        callback.invoke(bleArray)
    }

    /**
     * 取消蓝牙扫描
     */
    @ReactMethod
    fun cancelBleScan() {
        BleManager.getInstance().cancelScan()
    }

    /**
     * 断开当前连接的蓝牙
     */
    @ReactMethod
    fun cancelAllBleConnect() {
        // Config is reset before disconnecting, so a later connect without inputWriteUUID uses the
        // default UUIDs.
        recoveryBluetoothConfig()
        BleManager.getInstance().disconnectAllDevice()
    }

    /**
     * 连接蓝牙
     * @param uuid 蓝牙的uuid
     */
    @ReactMethod
    fun connectBleWithUUIDString(uuid: String) {
        // Saved before connecting so retryBleConnect can repeat the attempt even if this one
        // fails.
        lastUuid = uuid
        // Being connected already only stops the scan; connect is still called afterwards.
        if (BleManager.getInstance().isConnected(uuid)) {
            BleManager.getInstance().cancelScan()
        }
        BleManager.getInstance().connect(uuid, object : BleGattCallback() {
            override fun onStartConnect() {
                val map = Arguments.createMap()
                // State codes sent on SFConnectBlueState here: 1 connected, 2 connecting, 3
                // disconnected, 4 failed.
                map.putInt("state", 2)
                map.putString("msg", "${uuid}蓝牙正在连接中")
                reactContext.sendEvent("SFConnectBlueState", map)
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                // A failed attempt drops any UUIDs set through inputWriteUUID.
                recoveryBluetoothConfig()
                val map = Arguments.createMap()
                map.putInt("state", 4)
                map.putString("msg", bleDevice?.name + "蓝牙连接超时,请重新尝试")
                reactContext.sendEvent("SFConnectBlueState", map)
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
                // Service lookup and notification setup run only inside onMtuChanged. If the
                // 244-byte MTU request fails, JS receives the failed state and the link is
                // closed.
                BleManager.getInstance().setMtu(
                    bleDevice,
                    244,
                    object : BleMtuChangedCallback() {
                        override fun onSetMTUFailure(exception: BleException?) {
                            LogUtil.e("BluetoothModule", "MTU设置失败")
                            val map = Arguments.createMap()
                            map.putInt("state", 4)
                            map.putString("msg", bleDevice.name + "蓝牙连接失败,请重新尝试")
                            reactContext.sendEvent("SFConnectBlueState", map)
                            BleManager.getInstance().disconnectAllDevice()
                        }

                        override fun onMtuChanged(mtu: Int) {
                            val bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice)
                            // The service is matched by lowercased string, so a service UUID given
                            // in any letter case from inputWriteUUID still matches. If no service
                            // matches, the link is closed and JS gets the disconnected state.
                            val service = bluetoothGatt
                                .services.find { it.uuid.toString().lowercase() == UUID.lowercase() }
                            // DeviceInfo and BluetoothSource receive the device and service only
                            // after a match, and notifyMsg is called only after the service is
                            // stored.
                            if (service != null) {
                                DeviceInfo.getInstance().bleDevice = bleDevice
                                BluetoothSource.getInstance().service = service
                                BluetoothSource.getInstance().notifyMsg()
                                // One-shot timer: connected and password events reach JS 1000 ms
                                // after the MTU change, and run cancels the timer so its thread
                                // ends after this task.
                                val timer = Timer()
                                timer.schedule(object : TimerTask() {
                                    override fun run() {
                                        timer.cancel()
                                        LogUtil.i(
                                            "BluetoothModule",
                                            "MTU设置成功， 值为" + mtu
                                        )
                                        val map = Arguments.createMap()
                                        map.putInt("state", 1)
                                        map.putString("msg", bleDevice?.name + "蓝牙已连接")
                                        reactContext.sendEvent(
                                            "SFConnectBlueState",
                                            map
                                        )
                                        // The password prompt event is always sent right after the
                                        // connected event, with no condition checked.
                                        val map2 = Arguments.createMap()
                                        map2.putBoolean("state", true)
                                        map2.putString("msg", "需要弹窗输入密码")
                                        reactContext.sendEvent(
                                            "SFConnectBlueShowPassword",
                                            map2
                                        )
                                    }
                                }, 1000)
                            } else {
                                BleManager.getInstance().disconnectAllDevice()
                            }
                        }
                    })
            }


            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                // Runs for both active and passive disconnects, since isActiveDisConnected is not
                // read; order sending is stopped and device info restored before JS gets state 3.
                BluetoothOrderManager.stop()
                DeviceInfo.restore()
                val map = Arguments.createMap()
                recoveryBluetoothConfig()
                map.putInt("state", 3)
                map.putString("msg", bleDevice?.name + "蓝牙已断开连接")
                reactContext.sendEvent("SFConnectBlueState", map)
            }
        })
    }

    /**
     * 连接失败，一次重连蓝牙方法
     */
    @ReactMethod
    fun retryBleConnect() {
        // Does nothing if connectBleWithUUIDString was never called.
        lastUuid?.let { connectBleWithUUIDString(it) }
    }

    @ReactMethod
    fun scanDeviceResult() {
    }

    /**
     * 检查GPS是否打开
     * @return true 表示开启
     */
    private fun checkGPSIsOpen(): Boolean {
        // Below API 29 this reports true without asking the location service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true
        }
        // If the location service cannot be obtained as a LocationManager, the GPS is reported as
        // off.
        val locationManager = reactContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    @ReactMethod
    fun checkGPSIsOpen(promise: Promise) {
        // Kotlin overload: the bridge version resolves the promise with the private boolean check.
        promise.resolve(checkGPSIsOpen())
    }

    /**
     * 获取Android系统API版本
     */
    @ReactMethod
    fun getSdkLevel(promise: Promise) {
        promise.resolve(Build.VERSION.SDK_INT)
    }

    /**
     * 检查是否有定位权限
     * @return true 表示开启了定位权限
     */
    @ReactMethod
    fun checkLocationPermissions(promise: Promise) {
        // Only fine location is checked; the promise gets true only when it is granted.
        val checkCallPhonePermission = ContextCompat.checkSelfPermission(
            reactContext, android.Manifest.permission.ACCESS_FINE_LOCATION
        )
        promise.resolve(checkCallPhonePermission == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * 打开系统定位设置页
     * REQUEST_CODE_OPEN_GPS 用于区分不同的startActivityForResult。
     */
    @ReactMethod
    fun goLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // The request code lets a result handler tell this settings screen apart from other
        // activity results.
        reactContext.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS, bundleOf())
    }

    /**
     * 蓝牙发送数据
     */
    @ReactMethod
    fun bluetoothWriteData(code: String) {
        // Sends the code string with the protocol currently stored in DeviceInfo; the completion
        // lambda is empty, so JS gets no result from this call.
        BluetoothSource.getInstance().writeNoCallBack(
            code,
            DeviceInfo.getInstance().currProtocol,
            OrderType.CMD_SEND_UN_ANALYSIS
        ) {}
    }


    override fun getName(): String {
        // Name under which JavaScript finds this module.
        return "SFBlueToothManager_1"
    }

    override fun invalidate() {
        // Unregisters the receiver registered in init, so no adapter events are sent after the
        // module is torn down.
        reactContext.unregisterReceiver(mReceive)
        super.invalidate()
    }
}
