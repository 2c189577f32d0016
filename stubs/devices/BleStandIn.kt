// The BLE side the device stand-ins (InverterStandIn, StickStandIn) share, NOT a device's code: it
// plugs a device into Robolectric's Bluetooth shadows, hands the bytes written to it to the
// stand-in and sends the stand-in's answers back as notifications.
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
import org.robolectric.Shadows.shadowOf

/**
 * After [plugIn]: the adapter is on; a scan reports the device when it starts and again every
 * [ADVERTISING_INTERVAL_MS]; connectGatt on the MAC offers the Nordic UART service (write 6E400002
 * with [writeProperties], notify 6E400003 with its CCCD). Bytes written to 6E400002 are collected
 * and handed to [receive]; its answers go out as notifications on 6E400003 of at most MTU-3 bytes
 * (once the CCCD is enabled). Every gatt callback reaches the app on the main looper.
 */
abstract class BleStandIn(
    val name: String,
    val mac: String,
    val rssi: Int,
    private val writeProperties: Int = BluetoothGattCharacteristic.PROPERTY_WRITE,
) {
    /** Manufacturer data the advertisement carries, if any. */
    protected open val manufacturer: ByteArray? = null

    /**
     * Takes the whole frames at the head of rx (bytes written on this connection) and answers each
     * by send.
     */
    protected abstract fun receive(rx: MutableList<Byte>, send: (ByteArray) -> Unit)

    private val main = Handler(Looper.getMainLooper())

    protected fun plugIn() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE)
        shadowOf(device).setGattConnectionInterceptor { gatt -> Link(gatt) }
        val record = ScanRecord.parseFromBytes(advertisement())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()))
        // Like a device it advertises again and again: each running scan hears it every interval.
        main.postDelayed(object : Runnable {
            override fun run() {
                for (callback in scanner.scanCallbacks) {
                    callback.onScanResult(
                        ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                        ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()),
                    )
                }
                main.postDelayed(this, ADVERTISING_INTERVAL_MS)
            }
        }, ADVERTISING_INTERVAL_MS)
    }

    /** Flags, [manufacturer] data if any, complete local name. */
    private fun advertisement(): ByteArray {
        val data = manufacturer?.let { byteArrayOf((it.size + 1).toByte(), 0xFF.toByte()) + it } ?: ByteArray(0)
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        return byteArrayOf(0x02, 0x01, 0x06) + data + byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
    }

    /**
     * One gatt connection. It takes the place of the app's callback in the gatt's shadow: the
     * shadow's (synchronous) callbacks come here and go on to the app on the main looper.
     */
    private inner class Link(private val gatt: BluetoothGatt) : BluetoothGattCallback() {
        private val shadow = shadowOf(gatt)
        private val app: BluetoothGattCallback = shadow.gattCallback
        private val writeChar = BluetoothGattCharacteristic(
            WRITE_UUID, writeProperties, BluetoothGattCharacteristic.PERMISSION_WRITE,
        )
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
            service.addCharacteristic(writeChar)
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
                if (c.uuid == WRITE_UUID) {
                    rx.addAll(bytes.toList())
                    receive(rx, ::send)
                }
            }
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            main.post {
                @Suppress("DEPRECATION")
                app.onCharacteristicRead(g, c, status)
            }
        }

        private fun send(reply: ByteArray) {
            if (!notifyOn) return
            val size = mtu - 3
            for (start in reply.indices step size) {
                val chunk = reply.copyOfRange(start, minOf(reply.size, start + size))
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
}
