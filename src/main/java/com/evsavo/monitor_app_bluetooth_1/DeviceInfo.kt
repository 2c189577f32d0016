/*
 * Keeps one shared record of the connected BLE device. Each time a device is assigned, it reads
 * the device's advertised name to set the protocol, the transmission device type and the device
 * type key, which other code reads from the shared instance. restore() puts all of these back to
 * their defaults.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.evsavo.monitor_app_bluetooth_1.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import kotlin.LazyThreadSafetyMode
import kotlin.text.startsWith

class DeviceInfo {
    private val TAG = "DeviceInfo"

    companion object {
        /**
         * Created on first access under a lock, so every caller shares the same DeviceInfo.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceInfo() }

        /**
         * Renamed on the JVM so it does not clash with the getInstance getter Kotlin generates for
         * the instance property.
         */
        @JvmName("sharedInstance") fun getInstance() = instance

        /**
         * Assigning null runs the setter, which already resets the protocol and transmission type.
         * The key is cleared separately because the setter writes deviceTypeKey only in its FOUR
         * branch.
         */
        fun restore() {
            instance.bleDevice = null
            instance.currProtocol = Protocol.THREE
            instance.deviceTypeKey = null
        }
    }

    // 发射设备类型
    var currTransmissionDeviceType: TransmissionDeviceType = TransmissionDeviceType.DEFAULT

    // 协议类型
    var currProtocol: Protocol = Protocol.THREE

    /**
     * Characters 3 to 5 of a 20-character device name, stored only when they match a DeviceType4
     * key.
     */
    var deviceTypeKey: String? = null

    // 当前连接的设备
    var bleDevice: BleDevice? = null
        set(value) {
            // Reset first so each new device starts from DEFAULT; only the collector branches
            // below change it to BLUE_COLLECTOR.
            currTransmissionDeviceType = TransmissionDeviceType.DEFAULT
            currProtocol = when {
                value == null -> {
                    Protocol.THREE
                }
                value.name.isNullOrEmpty() -> {
                    Protocol.THREE
                }
                // For 20-character names, character 2 plus characters 3 to 5 form a four-character
                // key checked against LeoType. For example, if that misses and characters 3 to 5
                // are "030", DeviceType4.four_320 matches, "030" is stored and FOUR is chosen.
                value.name?.length == 20 -> {
                    val leoType = (value.name.substring(2, 3) + value.name.substring(3, 6))
                    val isLeo = LeoType.values().any {
                        (leoType == it.key)
                    }
                    if (isLeo) {
                        currTransmissionDeviceType = TransmissionDeviceType.BLUE_COLLECTOR
                        Protocol.THREE
                    } else {
                        // 根据蓝牙名称第4到6位判断
                        val type4 = DeviceType4.values().any {
                            value.name.substring(3, 6) == it.key
                        }
                        if (type4) {
                            deviceTypeKey = value.name.substring(3, 6)
                            Protocol.FOUR
                        } else {
                            // Names starting with SF49011 that matched neither table are still
                            // marked BLUE_COLLECTOR but stay on protocol THREE.
                            if (value.name.startsWith("SF49011")){
                                currTransmissionDeviceType = TransmissionDeviceType.BLUE_COLLECTOR
                                Protocol.THREE
                            } else {
                                Protocol.THREE
                            }
                        }
                    }
                }
                // 12-character names use FOUR only with the S02 prefix; every other length falls
                // through to THREE.
                value.name.length == 12 -> {
                    if (value.name.startsWith("S02")) Protocol.FOUR
                    else Protocol.THREE
                }
                else -> {
                    Protocol.THREE
                }
            }
            // Stored only after the derived fields have been set.
            field = value
        }
}
