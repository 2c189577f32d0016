/*
 * Keeps the single shared state of the current Bluetooth link: device, protocol, device type key
 * and project number. Assigning bleDevice classifies the device by its advertised name. A change
 * to a new address clears stored database values. deviceConnectSuccess classifies the device
 * again, checks protocol four over ModBus and may resume the loop. restore resets the state.
 */
package com.evsavo.monitor_app_bluetooth

import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth.protocol.resumeLoop
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeviceInfo {

    private val TAG: String = "DeviceInfo"
    var bleDevice: BleDevice? = null
        set(value) {
            // The callback runs synchronously before field is assigned, so currProtocol and
            // deviceTypeKey change first. A null value yields THREE and keeps the old
            // deviceTypeKey.
            getBluetoothDeviceInfo(value) { protocol, _, typeKey ->
                currProtocol = protocol
                deviceTypeKey = typeKey
                value?.let {
                    // Reconnecting to the address saved by restore keeps stored values. Any other
                    // device clears them asynchronously on the IO dispatcher.
                    if (!(lastDeviceMac.isNullOrEmpty()) && lastDeviceMac == value.mac)
                        return@getBluetoothDeviceInfo
                    GlobalScope.launch(Dispatchers.IO) {
                        LogUtil.w("DeviceInfo", "清空数据库value")
                        DbManager.clearValue()
                    }
                }
            }
            field = value
        }
    var lastDeviceMac: String? = null//上一次连接的蓝牙设备mac

    // 当前使用的协议
    var currProtocol: Protocol = Protocol.THREE

    //	二级分类，代表某个设备
    var deviceTypeKey: String? = null
    var currProjectNum: Int? = null//当前项目编号


    /**
     * Checks run in order: wifi pattern, LeoType, DeviceType4, then the SF49011 prefix. Example:
     * if chars 2–5 are "0030", "0030" matches no LeoType but "030" is four_320, giving FOUR and
     * type "030".
     */
    private fun getBluetoothDeviceInfo(
        value: BleDevice?,
        callback: (currProtocol: Protocol, result: Boolean, deviceTypeKey: String?) -> Unit
    ) {
        var protocol = Protocol.THREE
        var deviceType: String? = deviceTypeKey
        var result = true
        if (value != null && !(value.name.isNullOrEmpty()) && value.name.length == 20) {
            //leo板子设备 或 四代逆变器设备
            val categoryKey = value.name.substring(2, 3)
            val typeKey = value.name.substring(3, 6)
            LogUtil.e("print", "bletoothName=" + value.name)
            //判断是否是wifi蓝牙广播
            val regex = Regex("W.0.{3}[Ww][Ii][Ff][Ii].{10}$")
            if (value.name.matches(regex)) {
                LogUtil.e("print", "bletoothName=matches" + value.name)
                result = false
            } else if (LeoType.values().any { type ->
                    categoryKey + typeKey == type.key
                }
            ) {
                result = false
            } else if (DeviceType4.values().any { type ->
                    typeKey == type.key
                }) {
                protocol = Protocol.FOUR
                deviceType = typeKey
            } else if (value.name.startsWith("SF49011")) {
                result = false
            }
        } else if (value != null && !(value.name.isNullOrEmpty()) && value.name.length == 12) {
            if (value.name.startsWith("S02")) {
                protocol = Protocol.FOUR
            }
        }
        callback.invoke(protocol, result, deviceType)
    }

    fun deviceConnectSuccess() {
        getBluetoothDeviceInfo(bleDevice) { protocol, result, _ ->
            if (protocol == Protocol.FOUR) {
                // FOUR is kept only if the reply to request (20000, 1) starts with "0001". A
                // failed write or any other reply falls back to THREE.
                BluetoothSource.instance.write(ModBusProtocol().getCode(2 * 10000, 1)) {
                    currProtocol = if (it.isSuccess()) {
                        if (it.data?.get(0) == "0001") {
                            Protocol.FOUR
                        } else
                            Protocol.THREE
                    } else {
                        Protocol.THREE
                    }
                    LogUtil.e(TAG, "currProtocol=$currProtocol")
                    // The loop resumes only after the reply arrives. Devices that result in false
                    // never resume it.
                    if (result) {
                        resumeLoop()
                    }
                }
            } else if (result) {
                resumeLoop()
            }
        }
    }

    companion object {
        val instance: DeviceInfo by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceInfo() }
        /**
         * Renamed because the getter of instance already takes the JVM name getInstance.
         */
        @JvmName("sharedInstance") fun getInstance() = instance

        fun restore() {
            instance.apply {
                // The address is read before bleDevice is cleared. Setting null skips the database
                // clear.
                lastDeviceMac = bleDevice?.mac
                bleDevice = null
                currProtocol = Protocol.THREE
                deviceTypeKey = null
                currProjectNum = null
            }
        }

        fun bluetoothIsConnected() = instance.bleDevice != null
    }
}
