package com.evsavo.monitor_app_bluetooth_1.utils

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * Conversions between numbers, hex text, binary text and characters, shared by both source
 * trees. Hex produced here is upper-case (byte2Hex aside) and unpadded unless stated; callers pad
 * with zeroPadding. Hex read here may be either case.
 */
object ParseUtil {

    /**
     * Decimal to hex. A negative value gives its 32-bit two's complement, 8 digits: -1 gives
     * "FFFFFFFF". Null gives "".
     */
    fun decimalToHexString(num: Int?): String {
        return if (num == null) "" else toHex(num.toLong())
    }

    /**
     * Rounds half up to an integer first, so 50 / 0.1 = 499.99999999999994 gives "1F4". Null,
     * NaN or infinite gives "".
     */
    fun decimalToHexString(num: Double?): String {
        return toLongRounded(num)?.let { toHex(it) } ?: ""
    }

    /**
     * Decimal text such as "300" or "12.5" (rounded half up) to hex. Text that is not a number
     * gives "".
     */
    fun decimalToHexString(num: String?): String {
        return toLongRounded(num)?.let { toHex(it) } ?: ""
    }

    /**
     * 16-bit two's complement: 300 gives "12C", -1 gives "FFFF". Only the low 16 bits are kept.
     */
    fun decimal16ToHexString(num: Int): String {
        return Integer.toHexString(num and 0xFFFF).uppercase()
    }

    /** As decimal16ToHexString(Int) after rounding half up; null gives "". */
    fun decimal16ToHexString(num: Double?): String {
        return toLongRounded(num)?.let { decimal16ToHexString(it.toInt()) } ?: ""
    }

    /** As decimal16ToHexString(Int) for decimal text; text that is not a number gives "". */
    fun decimal16ToHexString(num: String?): String {
        return toLongRounded(num)?.let { decimal16ToHexString(it.toInt()) } ?: ""
    }

    /** Signed 16-bit value as exactly 4 hex digits: -2 gives "FFFE". */
    fun I16ToHexString(num: Int): String {
        return decimal16ToHexString(num).padStart(4, '0')
    }

    /** Signed 32-bit value as exactly 8 hex digits: -2 gives "FFFFFFFE". */
    fun I32ToHexString(num: Int): String {
        return Integer.toHexString(num).uppercase().padStart(8, '0')
    }

    /** Like decimalToHexString: 102048 gives "18EA0", a negative value 8 digits. */
    fun longToHexString(num: Long): String {
        return toHex(num)
    }

    /** Decimal text, e.g. a BigInteger's toString(), to hex; text that is not a number gives "". */
    fun longToHexString(num: String?): String {
        return toLongRounded(num)?.let { toHex(it) } ?: ""
    }

    /**
     * Unsigned hex to Int: "FFFF" gives 65535. Eight digits keep their 32 bits, so "FFFFFFFF"
     * gives -1. Null, empty or non-hex text gives 0.
     */
    fun hexStringToDecimal(hex: String?): Int {
        return parseHex(hex)?.toInt() ?: 0
    }

    /** Signed 16-bit: "FFFF" gives -1, "7FFF" gives 32767. Bad text gives 0. */
    fun hexStringToShort(hex: String?): Short {
        return parseHex(hex)?.toShort() ?: 0
    }

    /** Signed 32-bit: "FFFFFFFE" gives -2. Bad text gives 0. */
    fun hexStringToI32(hex: String?): Int {
        return parseHex(hex)?.toInt() ?: 0
    }

    /**
     * Unsigned hex of any length, e.g. a 64-bit mask of four registers. Bad text gives zero.
     */
    fun hexStringToLong(hex: String?): BigInteger {
        return parseHex(hex) ?: BigInteger.ZERO
    }

    /**
     * Four binary digits per hex digit, leading zeros kept: "00F0" gives "0000000011110000".
     * Bad text gives "".
     */
    fun hexStringToBinaryString(hex: String?): String {
        val text = hex?.trim() ?: return ""
        val value = parseHex(text) ?: return ""
        return value.toString(2).padStart(text.length * 4, '0')
    }

    /** "1111" gives 15. Text that is not binary gives 0. */
    fun binaryStringToDecimal(binary: String): Int {
        return binary.trim().toBigIntegerOrNull(2)?.toInt() ?: 0
    }

    /** "1010" gives "A", unpadded. Text that is not binary gives "". */
    fun binaryStringToHexString(binary: String): String {
        return binary.trim().toBigIntegerOrNull(2)?.toString(16)?.uppercase() ?: ""
    }

    /** 5 gives "101", unpadded. */
    fun decimalToBinaryString(num: Int): String {
        return Integer.toBinaryString(num)
    }

    /** Bit [index] of [num], 0 or 1, counted from the least significant bit. */
    fun getIndexBinary(num: Int, index: Int): Int {
        return (num shr index) and 1
    }

    /**
     * Two lower-case hex digits per byte, the same case as the hex text of device replies
     * (HexUtil.formatHexString).
     */
    fun byte2Hex(bytes: ByteArray): String {
        val digits = "0123456789abcdef"
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(digits[(b.toInt() shr 4) and 0x0F]).append(digits[b.toInt() and 0x0F])
        }
        return sb.toString()
    }

    /** Each character's code as two hex digits: "AB" gives "4142". Null gives "". */
    fun ASCIIToHex(str: String?): String {
        return str?.map { Integer.toHexString(it.code).uppercase().padStart(2, '0') }
            ?.joinToString("") ?: ""
    }

    /**
     * Each byte to the character of that code: "41420043" gives "ABC". 00 bytes (register
     * padding) are left out. Null gives "".
     */
    fun hexToASCII(hex: String?): String {
        return hexToASCII(hex, 0, 256)
    }

    /**
     * As hexToASCII(hex), keeping only bytes strictly between [min] and [max]: (0, 255) also
     * drops FF bytes (erased flash).
     */
    fun hexToASCII(hex: String?, min: Int, max: Int): String {
        val sb = StringBuilder()
        hexBytes(hex).forEach {
            if (it > min && it < max) sb.append(it.toChar())
        }
        return sb.toString()
    }

    /** UTF-8 bytes of the text as hex: "中" gives "E4B8AD". Null gives "". */
    fun stringToHex(str: String?): String {
        return if (str == null) "" else byte2Hex(str.toByteArray(Charsets.UTF_8)).uppercase()
    }

    /** Reverse of stringToHex; 00 bytes are left out. */
    fun hexToString(hex: String): String {
        val bytes = hexBytes(hex).filter { it != 0 }.map { it.toByte() }.toByteArray()
        return String(bytes, Charsets.UTF_8)
    }

    /** Every character as a "\uXXXX" escape: "A中" gives "\u0041\u4e2d". Null gives "". */
    fun stringToUnicode(str: String?): String {
        return str?.map { "\\u" + Integer.toHexString(it.code).padStart(4, '0') }
            ?.joinToString("") ?: ""
    }

    /** Reverse of stringToUnicode; text outside "\uXXXX" escapes is kept as it is. */
    fun unicodeToString(str: String): String {
        return Regex("\\\\u([0-9a-fA-F]{4})").replace(str) {
            it.groupValues[1].toInt(16).toChar().toString()
        }
    }

    private fun toHex(value: Long): String {
        val hex = if (value < 0) Integer.toHexString(value.toInt()) else java.lang.Long.toHexString(value)
        return hex.uppercase()
    }

    private fun toLongRounded(num: Double?): Long? {
        if (num == null || num.isNaN() || num.isInfinite()) return null
        return BigDecimal.valueOf(num).setScale(0, RoundingMode.HALF_UP).toLong()
    }

    private fun toLongRounded(num: String?): Long? {
        return num?.trim()?.toBigDecimalOrNull()?.setScale(0, RoundingMode.HALF_UP)?.toLong()
    }

    private fun parseHex(hex: String?): BigInteger? {
        return hex?.trim()?.toBigIntegerOrNull(16)
    }

    /** Byte values (0..255) of hex text, two digits each; a pair that is not hex is skipped. */
    private fun hexBytes(hex: String?): List<Int> {
        if (hex == null) return emptyList()
        return (0 until hex.length - 1 step 2).mapNotNull { hex.substring(it, it + 2).toIntOrNull(16) }
    }
}
