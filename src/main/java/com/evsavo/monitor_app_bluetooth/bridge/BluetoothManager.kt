/*
 * Wraps a BLE library singleton to watch the adapter's on/off state, scan for named devices,
 * connect to a device given as a string, and tear connections down. The constructor configures the
 * library once. Callers register a scan listener through getScanBluetoothDevice before
 * startBleScan so that results have somewhere to go. connectBle resets the retry counter and hands
 * off to connectBleWithUUIDString. Its ConnectGattCallback writes back into currBleBluetooth,
 * currConnectState and reConnectCount, and cancelAllBleConnect reads those same fields.
 */
package com.evsavo.monitor_app_bluetooth.bridge

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build

import com.evsavo.monitor_app_bluetooth_1.fastble.BleManager
import com.evsavo.monitor_app_bluetooth_1.fastble.bluetooth.BleBluetooth
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleScanCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth_1.fastble.scan.BleScanRuleConfig
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.ParseResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BluetoothManager(val context: Context) {
    /**
     * Only one receiver is kept at a time; it is unregistered and replaced on each
     * getCurrentBluetoothState call.
     */
    private var mReceive: BroadcastReceiver? = null
    /**
     * Set by getScanBluetoothDevice with arguments name, mac, rssi and custom data parsed from the
     * scan record; while null, scan hits are dropped.
     */
    private var mScanResultCallback: ((String, String, Int, String) -> Unit)? = null
    internal val TAG = "BluetoothModule"
    /**
     * Service UUID that ConnectGattCallback.onMtuChanged matches case-insensitively against the
     * discovered services; it is separate from the uuid parameter passed to connectBle.
     */
    internal val UUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
    var currBleBluetooth:BleBluetooth? = null
    /**
     * Connection state written by ConnectGattCallback: 1 connected, 2 connecting, 3 not connected,
     * 4 failed; starts at 3.
     */
    var currConnectState = 3
    /**
     * Counts automatic retries after status-133 connect failures; only connectBle resets it, and
     * ConnectGattCallback caps it at 5.
     */
    var reConnectCount = 0

    init {
        // init must run before the configuration calls below; the timeouts are in milliseconds, 10
        // s for a connect and 5 s for each operation.
        BleManager.getInstance().init(context)
        BleManager.getInstance()
            .enableLog(true) // 开启日志
            .setConnectOverTime(10000L) // 设置连接超时
            .setOperateTimeout(5000) // 设置蓝牙操作的超时时间
    }

    /**
     * 监听蓝牙开关状态  true- 打开  false- 关闭
     * */
    fun getCurrentBluetoothState(callback:((Boolean) -> Unit)) {
        // Unregister the previous receiver first so that repeated calls don't leave several
        // receivers all firing callbacks.
        mReceive?.let { context.unregisterReceiver(it) }
        mReceive = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    // Intermediate states such as turning on or turning off, and the ERROR
                    // default, fall through without invoking the callback.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_ON -> callback.invoke(true)
                        BluetoothAdapter.STATE_OFF -> callback.invoke(false)
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF")
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON")
        // From API 33 a runtime-registered receiver must declare its export flag; older versions
        // use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceive, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(mReceive, filter)
        }
    }

    /**
     * 扫描蓝牙
     * */
    fun startBleScan() {
        // 1*1000*60*60 = 3,600,000 ms, so a scan runs for up to one hour unless cancelBleScan or a
        // connect stops it. Repeat filtering is off, so every advertisement from a device is
        // reported again.
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setScanTimeOut(1 * 1000 * 60 * 60L) // 扫描超时时间
            .setAutoRepeatFilter(false) // 扫描到蓝牙重复打印
            .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)

        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                LogUtil.i(TAG, "开始扫描")
            }

            override fun onScanning(bleDevice: BleDevice?) {
                val device = bleDevice?.name
                // Devices that lack a name or a mac are skipped.
                if (bleDevice != null && !device.isNullOrEmpty()) {
                    val mac = bleDevice.mac
                    if(!mac.isNullOrEmpty()){
                        mScanResultCallback?.invoke(bleDevice.name, bleDevice.mac, bleDevice.rssi, ParseResponse.parseScanRecordForCustomData(bleDevice.scanRecord))
                    }
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                LogUtil.i(TAG, "结束扫描")
            }
        })
    }

    /**
     * 监听扫描到的设备
     * */
    fun getScanBluetoothDevice(callback:((String, String, Int, String) -> Unit)) {
        mScanResultCallback = callback
    }

    /**
     * 停止扫描
     * */
    fun cancelBleScan() {
        BleManager.getInstance().cancelScan()
    }

    /**
     * 取消所有蓝牙连接
     * */
    fun cancelAllBleConnect(){
        LogUtil.e(TAG, "cancelAllBleConnect...")
        // If the stored device is not reported as connected, which includes the case where
        // currBleBluetooth is null, its BleBluetooth is destroyed and the state resets to 3. Every
        // device is disconnected afterwards either way.
        val currBle = BleManager.getInstance().isConnected(currBleBluetooth?.device?.mac)
        if(!currBle){
            currBleBluetooth?.destroy()
            currBleBluetooth = null
            currConnectState = 3
        }
        BleManager.getInstance().disconnectAllDevice()
    }

    /**
     * 连接蓝牙
     * uuid 蓝牙UUID
     * connectStateCallback 蓝牙连接状态回调 State:1-已连接 2-连接中 3-未连接 4-连接失败
     * isSelfCallback 蓝牙连接成功后回调true
     * */
    fun connectBle(uuid:String, connectStateCallback:((State: Int, message: String) -> Unit),isSelfCallback:(Boolean) -> Unit) {
        // A fresh user-initiated connect clears the retry count so that status-133 failures get
        // the full five retries.
        reConnectCount = 0
        connectBleWithUUIDString(uuid,connectStateCallback, isSelfCallback)
    }

    @SuppressLint("MissingPermission")
    internal fun connectBleWithUUIDString(uuid:String, connectStateCallback:((State: Int, message: String) -> Unit), isSelfCallback:(Boolean) -> Unit){
        // Posts to the main thread because retries call this from a Timer thread. Scanning is
        // stopped before the connect starts.
        GlobalScope.launch(Dispatchers.Main) {
            // 停止扫描
            BleManager.getInstance().cancelScan()
            // 连接蓝牙
            BleManager.getInstance()
                .connect(uuid, ConnectGattCallback(this@BluetoothManager,connectStateCallback, uuid, isSelfCallback))
        }
    }

    /**
     * 根据系统筛查GPS状态  仅支持API 29以及以上使用
     * */
    fun checkGPSIsOpen(): Boolean {
        // Below API 29 the check is skipped and GPS is treated as on; a missing LocationManager
        // yields false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return true
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
