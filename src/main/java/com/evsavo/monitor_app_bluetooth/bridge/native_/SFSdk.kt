/*
 * Gives the app one entry point that forwards calls to the Bluetooth, database, event and protocol
 * layers. Call init first: it sets up DbManager and builds the BluetoothManager. Before init, each
 * Bluetooth call is a silent no-op through a safe call, and getCurrentState returns 3. Protocol
 * sends listener registration to TransferManager, and sends commands and firmware transfers to
 * DataConversionManager. Event and Topic only hold string constants.
 */
package com.evsavo.monitor_app_bluetooth.bridge.native_

import android.bluetooth.BluetoothAdapter
import android.content.Context

import com.evsavo.monitor_app_bluetooth.EventListener
import com.evsavo.monitor_app_bluetooth.bridge.BluetoothManager
import com.evsavo.monitor_app_bluetooth.bridge.TransferManager
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.action.four.FirmwareUpdate4
import com.evsavo.monitor_app_bluetooth.protocol.action.three.FirmwareUpdate
import com.evsavo.monitor_app_bluetooth.protocol.middle.DataConversionManager
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.RequestBody
import com.evsavo.monitor_app_bluetooth.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

import java.io.IOException

/**
 * 给协议提供一个接口，统一经过这里出来
 */
object SFSdk {
    val TAG = "SFSdk"
    private var mBluetoothManager: BluetoothManager? = null
    private var isInit = false

    fun init(context: Context) {
        // A second init only logs a warning and returns. The database and BluetoothManager are
        // therefore built once, from the first context passed in.
        if (isInit) {
            LogUtil.w(TAG, "SFSdk already initialized")
            return
        }
        DbManager.init(context)
        mBluetoothManager = BluetoothManager(context)
        isInit = true
        // The application context is stored instead of the one passed in, so the singleton does
        // not keep a short-lived context such as an Activity.
        LocalJsonUtils.getInstance().context = context.applicationContext
    }

    object Bluetooth {
        /**
         * 获取当前蓝牙开关的状态
         * @param callback 回调结果
         */
        fun getCurrentBluetoothState(callback: (enabled: Boolean) -> Unit) {
            // The callback runs at once with the adapter's switch state. BluetoothManager then
            // gets the same callback, so the caller may be called more than once.
            callback(BluetoothAdapter.getDefaultAdapter().isEnabled)
            mBluetoothManager?.getCurrentBluetoothState(callback)
        }

        /**
         * 开始蓝牙扫描
         */
        fun startScan() {
            // Like the other Bluetooth calls, this does nothing until init has created
            // mBluetoothManager.
            mBluetoothManager?.startBleScan()
        }

        /**
         * 取消蓝牙扫描
         */
        fun cancelScan() {
            mBluetoothManager?.cancelBleScan()
        }

        /**
         * 获取蓝牙扫描到的设备
         */
        fun getScanBluetoothDevice(callback: (mac: String, name: String, rsis: Int, code: String) -> Unit) {
            mBluetoothManager?.getScanBluetoothDevice(callback)
        }

        /**
         * 取消所有的已连接的蓝牙
         */
        fun cancelAllConnect() {
            mBluetoothManager?.cancelAllBleConnect()
        }

        /**
         * 跟蓝牙外设建立连接
         */
        fun connectBluetoothWithPeripheral(
            mac: String,
            connectStateCallback: (state: Int, mac: String) -> Unit,
            isSelfCallback: (isSelf: Boolean) -> Unit
        ) {
            // Both callbacks are passed on unchanged. The connection state and MAC are reported
            // through connectStateCallback.
            mBluetoothManager?.connectBle(mac, connectStateCallback, isSelfCallback)
        }

        /**
         * 获取当前连接状态
         */
        fun getCurrentState(): Int = mBluetoothManager?.currConnectState ?: 3

    }

    /**
     * Listeners registered here receive whatever TransferManager.notify sends for their event
     * name.
     */
    object Protocol {

        /**
         * 绑定事件
         * @param eventName
         * @param listener
         */
        fun registerNotifyListener(eventName: String, listener: EventListener) {
            TransferManager.registerNotifyListener(eventName, listener)
        }

        /**
         * 解绑事件
         * @param eventName
         * @param listener
         */
        fun unRegisterNotifyListener(eventName: String, listener: EventListener) {
            TransferManager.unRegisterNotifyListener(eventName, listener)
        }

        /**
         * 执行命令
         * @param requestBody 请求体
         */
        fun command(requestBody: RequestBody) {
            DataConversionManager.command(requestBody)
        }

        /**
         * 升级固件
         * @param params 升级参数
         */
        @Throws(IOException::class)
        fun upgrade(params: Map<String, Any>) {
            // Progress updates are dropped. An IOException from fileTransfer is passed on to the
            // caller, as the @Throws declares.
            DataConversionManager.fileTransfer(params) {
                // 进度回调不做处理
            }
        }

        /**
         * 停止升级
         */
        fun stopUpgradeProgressNotify() {
            // Both update implementations are cancelled, so stopping works whichever one is
            // running.
            FirmwareUpdate.cancelUpgrade("", "")
            FirmwareUpdate4.cancelUpgrade("", "")
        }
    }

    /**
     * Holds the event name that callers pass to Protocol.registerNotifyListener.
     */
    object Event {
        //事件返回
        const val PROTOCOL_EVENT = "nativeResponse"
    }

    /**
     * Holds topic name strings as compile-time constants.
     */
    object Topic {
        const val TOPIC_COMMAND = "command"
        const val TOPIC_UPGRADE = "upgrade"
    }
}
