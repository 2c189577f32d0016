package com.evsavo.monitor_app_bluetooth_1.utils

import java.util.Locale
import java.util.zip.CRC32

/**
 * Checksums over hex text: the text is read as bytes, two hex digits per byte.
 */
object CRCUtils {

    /**
     * Modbus CRC-16 (init 0xFFFF, reflected polynomial 0xA001) as 4 upper-case hex digits, low
     * byte first, so appending it to a frame gives a valid Modbus RTU frame: "010300000001" gives
     * "840A". Null, odd-length or non-hex input gives null.
     */
    fun calculateCRC(hex: String?): String? {
        val bytes = hexToBytes(hex) ?: return null
        var crc = 0xFFFF
        for (b in bytes) {
            crc = crc xor (b.toInt() and 0xFF)
            for (i in 0 until 8) {
                crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1
            }
        }
        return String.format(Locale.ROOT, "%02X%02X", crc and 0xFF, (crc ushr 8) and 0xFF)
    }

    /**
     * CRC-32 (as java.util.zip.CRC32) as 8 upper-case hex digits, most significant first.
     * Odd-length or non-hex input gives "".
     */
    fun calculateHexStrCRC32(hex: String): String {
        val bytes = hexToBytes(hex) ?: return ""
        val crc32 = CRC32()
        crc32.update(bytes)
        return String.format(Locale.ROOT, "%08X", crc32.value)
    }

    private fun hexToBytes(hex: String?): ByteArray? {
        if (hex == null || hex.length % 2 != 0) return null
        val bytes = ByteArray(hex.length / 2)
        for (i in bytes.indices) {
            val high = Character.digit(hex[2 * i], 16)
            val low = Character.digit(hex[2 * i + 1], 16)
            if (high < 0 || low < 0) return null
            bytes[i] = ((high shl 4) or low).toByte()
        }
        return bytes
    }
}
