// Stand-in for the BLE data-logger stick (the device on the other end of the link), NOT the
// device's code: it plugs into Robolectric's Bluetooth shadows as the inverter stand-in does and
// answers the stick's parameter frames from a parameter table read from a JSON file.
package devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import devices.InverterStandIn.Companion.ADVERTISING_INTERVAL_MS
import devices.InverterStandIn.Companion.CCCD_UUID
import devices.InverterStandIn.Companion.NOTIFY_UUID
import devices.InverterStandIn.Companion.SERVICE_UUID
import devices.InverterStandIn.Companion.WRITE_UUID
import devices.InverterStandIn.Companion.crc16
import devices.InverterStandIn.Companion.withCrc
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * After [attach]: a scan reports the stick under its name; connectGatt on its MAC offers the
 * Nordic UART service (as [InverterStandIn]). Bytes written are collected into frames: command
 * (2 bytes), request id (2), kind (2, 0000: the stick's own parameters), data length (2), data,
 * CRC-16/MODBUS (low byte first). Command 0001 (get) lists parameter ids (2 bytes each); 0002
 * (set) gives id, value length (1 byte) and value for each, stored in [params]. The answer (in
 * notifications of at most MTU-3 bytes): command, request id, kind, length of the data after the
 * status, status (00 done, 01 refused: another command or kind), data (for 0001: id, length,
 * value of each id the table holds), CRC. A frame with a bad CRC gets no answer.
 */
class StickStandIn private constructor(
    val name: String,
    val mac: String,
    val rssi: Int,
    /** The parameter table: id (4 hex digits) -> value (hex bytes). */
    val params: MutableMap<String, String>,
) {
    companion object {
        /** Call once Robolectric runs. [paramsFile]: a JSON object of parameter id -> value as hex bytes. */
        @JvmStatic
        fun attach(name: String, mac: String, rssi: Int, paramsFile: String): StickStandIn {
            val json = JSONObject(File(paramsFile).readText())
            val table = HashMap<String, String>()
            for (key in json.keys()) table[key.trim().uppercase()] = json.getString(key).trim().uppercase()
            return StickStandIn(name, mac.uppercase(), rssi, table).also { it.plugIn() }
        }

        private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }

        private fun bytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    }

    private val main = Handler(Looper.getMainLooper())

    private fun plugIn() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE)
        shadowOf(device).setGattConnectionInterceptor { gatt -> Link(gatt) }
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        val record = ScanRecord.parseFromBytes(
            byteArrayOf(0x02, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes,
        )
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()))
        // It advertises again and again (as the inverter): each running scan hears it every interval.
        main.postDelayed(object : Runnable {
            override fun run() {
                for (callback in scanner.scanCallbacks) {
                    callback.onScanResult(
                        ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()),
                    )
                }
                main.postDelayed(this, ADVERTISING_INTERVAL_MS)
            }
        }, ADVERTISING_INTERVAL_MS)
    }

    /** One gatt connection, in the place of the app's callback in the gatt's shadow (as the inverter's). */
    private inner class Link(private val gatt: BluetoothGatt) : BluetoothGattCallback() {
        private val shadow = shadowOf(gatt)
        private val app: BluetoothGattCallback = shadow.gattCallback
        private val notifyChar = BluetoothGattCharacteristic(
            NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ,
        )
        private var connected = false
        private var notifyOn = false
        private var mtu = 23
        private val rx = ArrayList<Byte>()

        init {
            notifyChar.addDescriptor(
                BluetoothGattDescriptor(
                    CCCD_UUID, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE,
                ),
            )
            val service = BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(
                BluetoothGattCharacteristic(
                    WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE,
                ),
            )
            service.addCharacteristic(notifyChar)
            shadow.setGattCallback(this)
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(notifyChar)
            shadow.notifyConnection(mac)
        }

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            main.post {
                connected = newState == BluetoothProfile.STATE_CONNECTED
                if (!connected) {
                    notifyOn = false
                    rx.clear()
                }
                app.onConnectionStateChange(g, status, newState)
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            main.post { app.onServicesDiscovered(g, status) }
        }

        override fun onMtuChanged(g: BluetoothGatt, requested: Int, status: Int) {
            val granted = requested.coerceIn(23, 517)
            main.post {
                mtu = granted
                app.onMtuChanged(g, granted, status)
            }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            val value = d.value
            main.post {
                if (d.uuid == CCCD_UUID && d.characteristic?.uuid == NOTIFY_UUID) {
                    notifyOn = value != null && value.isNotEmpty() && value[0].toInt() != 0
                }
                app.onDescriptorWrite(g, d, status)
            }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val bytes = c.value?.copyOf() ?: ByteArray(0)
            main.post {
                app.onCharacteristicWrite(g, c, status)
                if (c.uuid == WRITE_UUID) receive(bytes)
            }
        }

        /** Collects written bytes and answers every whole frame. */
        private fun receive(bytes: ByteArray) {
            rx.addAll(bytes.toList())
            while (rx.size >= 8) {
                val length = 10 + ((rx[6].toInt() and 0xFF) shl 8 or (rx[7].toInt() and 0xFF))
                if (rx.size < length) return
                val frame = rx.subList(0, length).toByteArray()
                rx.subList(0, length).clear()
                val crc = crc16(frame, length - 2)
                if ((frame[length - 2].toInt() and 0xFF) or ((frame[length - 1].toInt() and 0xFF) shl 8) != crc) {
                    rx.clear() // bad CRC: no answer, start again
                    return
                }
                send(withCrc(answer(frame)))
            }
        }

        private fun send(reply: ByteArray) {
            if (!notifyOn) return
            for (start in reply.indices step mtu - 3) {
                val chunk = reply.copyOfRange(start, minOf(reply.size, start + mtu - 3))
                main.post {
                    if (!connected) return@post
                    @Suppress("DEPRECATION")
                    notifyChar.value = chunk
                    if (Build.VERSION.SDK_INT >= 33) {
                        app.onCharacteristicChanged(gatt, notifyChar, chunk)
                    } else {
                        @Suppress("DEPRECATION")
                        app.onCharacteristicChanged(gatt, notifyChar)
                    }
                }
            }
        }
    }

    /** The answer (without CRC) to a checked frame. */
    private fun answer(frame: ByteArray): ByteArray {
        val head = hex(frame.copyOfRange(0, 6))
        val command = head.substring(0, 4)
        var data = hex(frame.copyOfRange(8, frame.size - 2))
        val out = StringBuilder()
        val status = when {
            head.substring(8) != "0000" -> "01"
            command == "0001" -> {
                for (id in data.chunked(4)) {
                    val value = params[id] ?: continue
                    out.append(id).append("%02X".format(value.length / 2)).append(value)
                }
                "00"
            }
            command == "0002" -> {
                while (data.length >= 6) {
                    val end = 6 + 2 * data.substring(4, 6).toInt(16)
                    if (end > data.length) break
                    params[data.substring(0, 4)] = data.substring(6, end)
                    data = data.substring(end)
                }
                "00"
            }
            else -> "01"
        }
        return bytes(head + "%04X".format(out.length / 2) + status + out)
    }
}
