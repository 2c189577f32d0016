// Stand-in for the BLE solar inverter (the device on the other end of the link), NOT the device's
// code: it plugs into Robolectric's Bluetooth shadows and answers Modbus RTU frames from a
// register bank read from a JSON file.
package devices

import android.bluetooth.BluetoothGattCharacteristic
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * A BLE inverter seen through Robolectric's stock shadows (no @Config shadows needed).
 *
 * After [attach]: the adapter is on; a BluetoothLeScanner scan reports the device (name, MAC, RSSI,
 * advertisement bytes) when it starts and again every [ADVERTISING_INTERVAL_MS] while it runs;
 * connectGatt on the MAC connects and offers the Nordic UART service (write 6E400002, notify
 * 6E400003 with its CCCD). Bytes written to 6E400002 are collected until a whole Modbus RTU frame
 * is there; a frame with a good CRC-16/MODBUS is answered by notifications on 6E400003 of at most
 * MTU-3 bytes (once the CCCD is enabled): 0x03/0x04 read [registers] (missing ones read 0),
 * 0x06/0x10 write into them, protocol four's 0x41/0x42 files, 0x43, 0x2B and 0x50/0x51 firmware
 * frames are answered as fourAnswer says, any other function gets exception 01; a register the file
 * gives as null is refused with exception 02. Exception replies carry function 0x90 under a
 * protocol-three name (the app's protocol three reads only that), function | 0x80 otherwise.
 * Address 0 (broadcast) is executed without an answer. Firmware frames ("GE" 47 45, CRC-16 of the
 * body, command, length, data) get plain acknowledgements: handshake ([handshakeVersion], 256-byte
 * packets), [firmwareVersion], and code 00 for download, packets and check. Every gatt callback
 * reaches the app on the main looper.
 */
class InverterStandIn private constructor(
    name: String,
    mac: String,
    rssi: Int,
    /** The register bank: address -> 16-bit value. */
    val registers: MutableMap<Int, Int>,
    /** Registers the device refuses (exception 02). */
    private val refused: Set<Int> = emptySet(),
) : BleStandIn(
    name, mac, rssi, BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
) {
    /** The firmware version the version query reports. */
    var firmwareVersion = "V1.0"

    /** The protocol version the firmware handshake reports, one digit each side of the point. */
    var handshakeVersion: String = System.getProperty("device.handshakeVersion", "2.2")

    /** Protocol-four files by name (0x41 writes, 0x42 reads); "event" counts in 8-byte records. */
    val files = LinkedHashMap<String, ByteArray>()

    /** Device identification texts ("1=model;2=version;..."): objects 0x88.. of 0x2B / 0x0E. */
    val identifiers = ArrayList<String>()

    /** The protocol-four firmware image received by 0x50 frames. */
    var image = ByteArray(0)
        private set
    private var upgradeStarted = false

    /** Protocol four by the name (as the README says), else protocol three. */
    private val protocolFour = (name.length == 20 && name.substring(3, 6) in setOf("030", "010", "032")) ||
        (name.length == 12 && name.startsWith("S02"))

    companion object {
        val SERVICE_UUID: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
        val WRITE_UUID: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
        val NOTIFY_UUID: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        const val ADVERTISING_INTERVAL_MS = 100L

        /**
         * Call once Robolectric runs (in a test or the host example). [registerFile]: a JSON object
         * of register address (decimal string) -> value (number, or "0x.." text), kept to 16 bits;
         * its key "files", if any, gives protocol-four [files] as name -> hex bytes, its key
         * "identifiers" (a list of texts) the [identifiers].
         */
        @JvmStatic
        fun attach(name: String, mac: String, rssi: Int, registerFile: String): InverterStandIn {
            val json = JSONObject(File(registerFile).readText())
            val bank = HashMap<Int, Int>()
            val refused = HashSet<Int>()
            for (key in json.keys()) {
                if (key == "files" || key == "identifiers") continue
                if (json.isNull(key)) {
                    refused += key.trim().toInt()
                    continue
                }
                val value = when (val v = json.get(key)) {
                    is Number -> v.toInt()
                    else -> v.toString().trim().let {
                        if (it.startsWith("0x", true)) it.substring(2).toInt(16) else it.toInt()
                    }
                }
                bank[key.trim().toInt()] = value and 0xFFFF
            }
            return InverterStandIn(name, mac.uppercase(), rssi, bank, refused).also { it.plugIn() }.also { standIn ->
                json.optJSONArray("identifiers")?.let { for (i in 0 until it.length()) standIn.identifiers += it.getString(i) }
                val files = json.optJSONObject("files") ?: return@also
                for (file in files.keys()) standIn.files[file] = files.getString(file).chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            }
        }

        /** CRC-16/MODBUS of data[0 until length]. */
        fun crc16(data: ByteArray, length: Int = data.size): Int {
            var crc = 0xFFFF
            for (i in 0 until length) {
                crc = crc xor (data[i].toInt() and 0xFF)
                repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 }
            }
            return crc
        }

        /** data with its CRC appended, low byte first. */
        fun withCrc(data: ByteArray): ByteArray {
            val crc = crc16(data)
            return data + byteArrayOf((crc and 0xFF).toByte(), (crc ushr 8).toByte())
        }

        private fun crcOk(frame: ByteArray, length: Int = frame.size): Boolean =
            length >= 4 && crc16(frame, length - 2) ==
                ((frame[length - 2].toInt() and 0xFF) or ((frame[length - 1].toInt() and 0xFF) shl 8))
    }

    /** Company 0xFFFF + the MAC. */
    override val manufacturer = byteArrayOf(0xFF.toByte(), 0xFF.toByte()) + mac.split(":").map { it.toInt(16).toByte() }

    override fun receive(rx: MutableList<Byte>, send: (ByteArray) -> Unit) {
        while (rx.size >= 4) {
            if (rx[0] == 0x47.toByte() && rx[1] == 0x45.toByte()) {
                // firmware frame: 47 45, CRC of the body, then command, length (little-endian),
                // data
                if (rx.size < 8) return
                val length = 8 + ((rx[6].toInt() and 0xFF) or ((rx[7].toInt() and 0xFF) shl 8))
                if (rx.size < length) return
                val frame = rx.subList(0, length).toByteArray()
                rx.subList(0, length).clear()
                val body = frame.copyOfRange(4, length)
                val crc = (frame[2].toInt() and 0xFF) or ((frame[3].toInt() and 0xFF) shl 8)
                if (crc16(body) == crc) send(firmwareAnswer(body))
                continue
            }
            val function = rx[1].toInt() and 0xFF
            val length = when (function) {
                0x03, 0x04, 0x06 -> 8
                0x10 -> if (rx.size < 7) return else 9 + (rx[6].toInt() and 0xFF)
                0x41, 0x42, 0x43, 0x2B, 0x50, 0x51 -> fourFrameLength(rx) ?: return
                // unknown layout: the frame ends where the CRC first matches
                else -> (4..rx.size).firstOrNull { crcOk(rx.toByteArray(), it) } ?: run {
                    if (rx.size > 512) rx.clear()
                    return
                }
            }
            if (rx.size < length) return
            val frame = rx.subList(0, length).toByteArray()
            rx.subList(0, length).clear()
            if (!crcOk(frame)) {
                rx.clear() // bad CRC: no answer, start again
                return
            }
            val answer = answer(frame)
            if (answer != null && frame[0].toInt() != 0) send(withCrc(answer))
        }
    }

    /** The Modbus answer (without CRC) to a checked frame. */
    private fun answer(frame: ByteArray): ByteArray? {
        fun u16(i: Int) = ((frame[i].toInt() and 0xFF) shl 8) or (frame[i + 1].toInt() and 0xFF)
        fun hi(v: Int) = (v ushr 8).toByte()
        fun lo(v: Int) = v.toByte()
        val address = frame[0]
        val function = frame[1].toInt() and 0xFF
        fun exception(code: Int) =
            byteArrayOf(address, (if (protocolFour) function or 0x80 else 0x90).toByte(), code.toByte())
        fun refuses(start: Int, count: Int) = (start until start + count).any { it in refused }
        return when (function) {
            0x03, 0x04 -> {
                val start = u16(2)
                val count = u16(4)
                if (count !in 1..125 || start + count > 0x10000) return exception(3)
                if (refuses(start, count)) return exception(2)
                val out = ArrayList<Byte>()
                out += address; out += function.toByte(); out += (count * 2).toByte()
                for (reg in start until start + count) {
                    val v = registers[reg] ?: 0
                    out += hi(v); out += lo(v)
                }
                out.toByteArray()
            }
            0x06 -> {
                if (refuses(u16(2), 1)) return exception(2)
                registers[u16(2)] = u16(4)
                frame.copyOfRange(0, 6)
            }
            0x10 -> {
                val start = u16(2)
                val count = u16(4)
                val byteCount = frame[6].toInt() and 0xFF
                if (count !in 1..123 || byteCount != count * 2 || start + count > 0x10000) return exception(3)
                if (refuses(start, count)) return exception(2)
                for (i in 0 until count) registers[start + i] = u16(7 + 2 * i)
                frame.copyOfRange(0, 6)
            }
            0x41, 0x42, 0x43, 0x2B, 0x50, 0x51 -> fourAnswer(frame)
            else -> exception(1)
        }
    }

    /**
     * The acknowledgement (with its 47 45 and CRC) to a checked firmware frame body: the command
     * with 0x80 in its low byte, the payload length (little-endian) and the payload.
     */
    private fun firmwareAnswer(body: ByteArray): ByteArray {
        val payload = when (body[0].toInt()) {
            0x00 -> byteArrayOf(handshakeVersion.replace(".", "").toInt(16).toByte(), 0x00, 0x01, 0x00) // version, 0x0100-byte packets
            0x10 -> ByteArray(16) + firmwareVersion.toByteArray(Charsets.US_ASCII)
            else -> byteArrayOf(0x00) // download, packet, check: done
        }
        val answer = byteArrayOf(body[0], 0x80.toByte(), payload.size.toByte(), (payload.size ushr 8).toByte()) + payload
        val crc = crc16(answer)
        return byteArrayOf(0x47, 0x45, crc.toByte(), (crc ushr 8).toByte()) + answer
    }

    /**
     * Length of the protocol-four frame at the head of rx; null while its length bytes are missing.
     */
    private fun fourFrameLength(rx: List<Byte>): Int? {
        fun at(i: Int) = if (rx.size > i) rx[i].toInt() and 0xFF else null
        fun u16(i: Int) = at(i)?.let { h -> at(i + 1)?.let { (h shl 8) or it } }
        return when (rx[1].toInt() and 0xFF) {
            0x41, 0x42 -> when (at(2)) {
                null -> null
                0x01 -> at(3)?.plus(6) // name length, name
                else -> if (rx[1].toInt() == 0x42) 13 else u16(9)?.plus(13) // code, offset, count [, data]
            }
            0x43 -> 10
            0x2B -> 7
            0x50 -> when (at(2)) { // 0x01: name (30 bytes or more), length, CRC32 (none: empty)
                null -> null
                0x01 -> (39..rx.size).firstOrNull { crcOk(rx.toByteArray(), it) } // first CRC match
                0x02 -> u16(11)?.plus(15)
                else -> 11
            }
            else -> when (at(2)) { null -> null; 0x02 -> 7; 0x06 -> 10; else -> 5 } // 0x51
        }
    }

    /**
     * Protocol four's file, history, identification and firmware frames: file info answers the
     * file's code (its position, from 1) and length; reads and writes work on the kept bytes; 0x43
     * answers the "history" file; 0x2B lists the device name (0x87) and [identifiers]; 0x50 frames
     * build [image]; 0x51 01/07 start the upgrade, whose progress 0x51 02/06 report (0x51 02 query
     * type 0: the targets the image holds, bit 0 = target 1, once there is an image).
     */
    private fun fourAnswer(frame: ByteArray): ByteArray {
        fun u16(i: Int) = ((frame[i].toInt() and 0xFF) shl 8) or (frame[i + 1].toInt() and 0xFF)
        fun u16b(v: Int) = byteArrayOf((v ushr 8).toByte(), v.toByte())
        fun unit(name: String?) = if (name == "event") 8 else 1
        val head = frame.copyOfRange(0, 3)
        val progress = u16b(if (upgradeStarted) 100 else 0)
        when (frame[1].toInt() and 0xFF) {
            0x41, 0x42 -> {
                if (frame[2].toInt() == 1) {
                    val name = String(frame, 4, frame[3].toInt() and 0xFF, Charsets.US_ASCII)
                    val size = (files[name]?.size ?: 0) / unit(name)
                    val code = files.keys.indexOf(name) + 1
                    return head + byteArrayOf(0, 0, 0, code.toByte()) + u16b(size and 0xFFFF) + u16b(size ushr 16)
                }
                val name = files.keys.elementAtOrNull((frame[6].toInt() and 0xFF) - 1)
                    ?: return byteArrayOf(frame[0], (frame[1].toInt() or 0x80).toByte(), 2)
                val file = files.getValue(name)
                if (frame[1].toInt() == 0x41) {
                    val offset = u16(7)
                    val data = frame.copyOfRange(11, 11 + u16(9))
                    files[name] = file.copyOf(maxOf(file.size, offset + data.size)).also { data.copyInto(it, offset) }
                    return frame.copyOfRange(0, 11) + u16b(0)
                }
                val unit = unit(name)
                val from = minOf(file.size, u16(7) * unit)
                val bytes = file.copyOfRange(from, minOf(file.size, from + u16(9) * unit))
                return frame.copyOfRange(0, 7) + u16b(bytes.size / unit) + bytes
            }
            0x43 -> {
                val data = files["history"] ?: ByteArray(0)
                return byteArrayOf(frame[0], frame[1], data.size.toByte()) + data
            }
            0x2B -> {
                val objects = listOf(name) + identifiers
                val records = objects.withIndex().filter { 0x87 + it.index >= (frame[4].toInt() and 0xFF) }
                    .map { (i, text) -> text.toByteArray(Charsets.US_ASCII).let { byteArrayOf((0x87 + i).toByte(), it.size.toByte()) + it } }
                return frame.copyOfRange(0, 4) + byteArrayOf(1, 0, 0, records.size.toByte()) + records.fold(ByteArray(0)) { a, b -> a + b }
            }
            0x50 -> when (frame[2].toInt()) {
                1 -> {
                    image = ByteArray(0)
                    upgradeStarted = false
                    return head + ByteArray(5)
                }
                2 -> {
                    val offset = (u16(9) shl 16) or u16(7)
                    val data = frame.copyOfRange(13, 13 + u16(11))
                    image = image.copyOf(maxOf(image.size, offset + data.size)).also { data.copyInto(it, offset) }
                    return frame.copyOfRange(0, 11) + u16b(0)
                }
                else -> return frame.copyOfRange(0, 7)
            }
            else -> return when (frame[2].toInt()) { // 0x51
                2 -> frame.copyOfRange(0, 5) + if (frame[3].toInt() == 0) u16b(if (image.isEmpty()) 0 else 1) else progress
                6 -> frame.copyOfRange(0, 6) + u16b(0) + progress
                else -> head.also { upgradeStarted = true }
            }
        }
    }
}
