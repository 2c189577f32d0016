// Stand-in for the BLE data-logger stick (the device on the other end of the link), NOT the
// device's code: it plugs into Robolectric's Bluetooth shadows as the inverter stand-in does and
// answers the stick's parameter frames from a parameter table read from a JSON file.
package devices

import devices.InverterStandIn.Companion.crc16
import devices.InverterStandIn.Companion.withCrc
import org.json.JSONObject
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
    name: String,
    mac: String,
    rssi: Int,
    /** The parameter table: id (4 hex digits) -> value (hex bytes). */
    val params: MutableMap<String, String>,
) : BleStandIn(name, mac, rssi) {
    companion object {
        /**
         * Call once Robolectric runs. [paramsFile]: a JSON object of parameter id -> value as hex
         * bytes.
         */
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

    override fun receive(rx: MutableList<Byte>, send: (ByteArray) -> Unit) {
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
