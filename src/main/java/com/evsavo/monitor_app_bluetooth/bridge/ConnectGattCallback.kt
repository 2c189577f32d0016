/*
 * Carries one connection attempt through the BLE library's connection events, reporting states 1–4
 * through connectStateCallback and updating the manager's shared fields. On start it records the
 * BleBluetooth and reports state 2. On failure it either schedules an automatic reconnect or
 * reports 4 after one second. On success it requests an MTU of 244, finds the manager's service
 * UUID, and publishes the service and device to BluetoothSource and DeviceInfo. A second later it
 * reports 1 and calls isSelfCallback(true). On disconnection it stops the order manager, resets
 * DeviceInfo, notifies the firmware update listener and reports 3.
 */
package com.evsavo.monitor_app_bluetooth.bridge

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth_1.fastble.BleManager
import com.evsavo.monitor_app_bluetooth_1.fastble.bluetooth.BleBluetooth
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleGattCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.callback.BleMtuChangedCallback
import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.BleException
import com.evsavo.monitor_app_bluetooth_1.fastble.exception.ConnectException
import com.evsavo.monitor_app_bluetooth.protocol.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth.protocol.action.three.FirmwareUpdate
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ConnectGattCallback(private val manager:BluetoothManager, private val connectStateCallback:((State: Int, message: String) -> Unit), private val uuid: String, private val isSelfCallback: (Boolean) -> Unit): BleGattCallback(){
    override fun onStartConnect(ble: BleBluetooth) {
        // Stored so that cancelAllBleConnect can destroy this connection object.
        manager.currBleBluetooth = ble
        manager.currConnectState = 2
        connectStateCallback.invoke(2, uuid + "蓝牙正在连接中")
    }

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        LogUtil.e(manager.TAG, "onConnectFail" + exception)
        manager.currConnectState = 4
        // Drops any partial connection before the delayed retry or report.
        BleManager.getInstance().disconnectAllDevice()
        // The decision runs after 1000 ms on the Timer's background thread, not on the caller's
        // thread.
        Timer().schedule(object:TimerTask(){
            override fun run() {
                if (exception is ConnectException) {
                    // Retries only for a ConnectException with gatt status 133 while
                    // reConnectCount is below 5. Counts 0 to 4 retry, so each connectBle gets at
                    // most six attempts before reporting 4.
                    if(exception.gattStatus == 133 && manager.reConnectCount < 5){
                        manager.reConnectCount++
                        // 重新连接
                        GlobalScope.launch(Dispatchers.Main) {
                            // reConnectCount carries over into this retry because it bypasses
                            // connectBle.
                            manager.connectBleWithUUIDString(uuid,connectStateCallback, isSelfCallback)
                        }
                        return
                    }
                }
                // Any other exception, a null exception, or an exhausted retry count ends in state
                // 4; a null bleDevice makes the message start with "null".
                connectStateCallback.invoke(4, bleDevice?.name + "蓝牙连接超时,请重新尝试")
            }
        }, 1000)
    }

    override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        // The service lookup waits for the MTU request to resolve, so the connection is not
        // reported as connected before then.
        BleManager.getInstance().setMtu(bleDevice, 244, object : BleMtuChangedCallback() {
            override fun onSetMTUFailure(exception: BleException?) {
                LogUtil.e(manager.TAG, "MTU设置失败 code=" + exception?.code + " exception=" + exception?.description)
                // An MTU failure is handled like a failed connection, with state 4 and a
                // disconnect, but it is never retried.
                manager.currConnectState = 4
                BleManager.getInstance().disconnectAllDevice()
                connectStateCallback.invoke(4, bleDevice?.name + "MTU设置失败")
            }

            override fun onMtuChanged(mtu: Int) {
                var mGattCharacteristic: BluetoothGattService? = null
                val mBleService =
                    BleManager.getInstance().getBluetoothGatt(bleDevice)
                // A null gatt or service list leaves mGattCharacteristic null and leads to the
                // not-found branch.
                val services = mBleService?.services
                if (services != null) {
                    for (service in services) {
                        // Both sides are lower-cased with Locale.ROOT, so the match ignores case
                        // whatever the device locale is.
                        if (service.uuid.toString()
                                .lowercase(Locale.ROOT) == manager.UUID.lowercase(Locale.ROOT)
                        ) {
                            mGattCharacteristic = service
                            break
                        }
                    }
                }
                // The service and device must be published before notifyMsg and before the delayed
                // success report.
                if(mGattCharacteristic != null){
                    //设置当前蓝牙通道
                    BluetoothSource.getInstance().service = mGattCharacteristic
                    //设置当前蓝牙设备
                    DeviceInfo.getInstance().bleDevice =
                        bleDevice
                    //通知蓝牙解码,蓝牙通道变化
                    BluetoothSource.getInstance().notifyMsg()
                    val timer = Timer()
                    // Success is reported 1000 ms later on the Timer thread; cancelling inside run
                    // ends this one-shot timer's thread.
                    timer.schedule(object:TimerTask(){
                        override fun run() {
                            timer.cancel()
                            //通知设备蓝牙连接成功
                            DeviceInfo.getInstance().deviceConnectSuccess()
                            LogUtil.i(manager.TAG, "MTU设置成功， 值为$mtu")
                            manager.currConnectState = 1
                            connectStateCallback.invoke(1, bleDevice?.name + "蓝牙已连接")
                            isSelfCallback.invoke(true)
                        }
                    }, 1000)
                } else {
                    // The device is connected but lacks the expected service, so it reports state
                    // 4 and disconnects rather than keep an unusable link.
                    manager.currConnectState = 4
                    BleManager.getInstance().disconnectAllDevice()
                    connectStateCallback.invoke(4, bleDevice?.name + "未找到蓝牙服务")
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
        // Runs for active and unexpected disconnects alike, and no reconnect is attempted here.
        // The firmware listener is invoked only when it has been set.
        BluetoothOrderManager.stop()
        //对设备信息进行一些初始化处理
        DeviceInfo.restore()
        //通知升级相关页面蓝牙设备已断开
        FirmwareUpdate.onBluetoothDisConnected?.invoke(bleDevice?.mac)
        // Resets the state to 3 so that cancelAllBleConnect and other callers see the link as not
        // connected.
        manager.currConnectState = 3
        connectStateCallback.invoke(3, bleDevice?.name + "蓝牙已断开连接")
    }

}
