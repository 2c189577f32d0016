/*
 * Parses a line-based rule text whose first line is a header, whose middle lines are rules and
 * whose last line is a "CS:" checksum, each line carrying comma-separated decimal values after a
 * colon. getHeader, getRuleContent, getRuleData and getTail each read the text again from its
 * start and turn the values into zero-padded hex strings. verificationCS(source) joins the header
 * and rule hex, passes it to CRCUtils.calculateCRC, transforms the result through encode and
 * compares it with the tail. getCS builds a matching "CS:" line from the same steps.
 */
package unnamed

import com.evsavo.monitor_app_bluetooth_1.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * 安全规则处理类
 */
object SaftyRuleUtlis {

    fun getHeader(source: String): String? {
        return try {
            val bufferedReader = stringToBufferedReader(source)
            val str: String? = bufferedReader.readLine()
            if (str == null) return null
            val index = str!!.lastIndexOf(":")
            if (index < 0) {
                null
            } else {
                // The values follow the last colon, and the line's final character is cut off
                // before splitting.
                val nums = str.substring(index + 1, str.length - 1)
                    .split(",".toRegex())
                    .toTypedArray()
                val result = StringBuilder()
                for ((i, numStr) in nums.withIndex()) {
                    val headerStr = ParseUtil.decimalToHexString(numStr)
                    // The first two values are padded to two hex digits and the rest to four; a
                    // longer result is kept whole, since zeroPadding never truncates.
                    result.append(zeroPadding(headerStr, if (i <= 1) 2 else 4))
                }
                result.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun getRuleContent(source: String): ArrayList<String>? {
        try {
            val bufferedReader = stringToBufferedReader(source)
            // The first line is the header and is skipped here; a null first read means the text
            // was empty.
            if (bufferedReader.readLine() != null) {
                var str: String?
                val result = ArrayList<String>()
                while (bufferedReader.readLine().also { str = it } != null) {
                    // Rule lines stop at the checksum line or at end of input, so the tail never
                    // enters the content.
                    if (str!!.startsWith("CS:")) break
                    val index = str!!.indexOf(":")
                    // A single line without a colon discards every rule parsed so far and makes
                    // the whole result null.
                    if (index < 0) {
                        return null
                    } else {
                        val nums = str!!.substring(index + 1, str!!.length - 1)
                            .split(",".toRegex())
                            .toTypedArray()
                        val sb = StringBuilder()
                        for (numStr in nums) {
                            val ruleStr = ParseUtil.decimal16ToHexString(numStr)
                            // Values whose conversion is empty are left out, so later values move
                            // left in the joined string.
                            if (ruleStr.isNotEmpty()) sb.append(zeroPadding(ruleStr, 4))
                        }
                        result.add(sb.toString())
                    }
                }
                return result
            } else {
                return null
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun getRuleData(source: String): ArrayList<Array<String?>>? {
        try {
            val bufferedReader = stringToBufferedReader(source)
            if (bufferedReader.readLine() != null) {
                var str: String?
                val result = ArrayList<Array<String?>>()
                while (bufferedReader.readLine().also { str = it } != null) {
                    if (str!!.startsWith("CS:")) break
                    val index = str!!.indexOf(":")
                    if (index < 0) {
                        return null;
                    } else {
                        val nums = str!!.substring(index + 1, str!!.length - 1)
                            .split(",".toRegex())
                            .toTypedArray()
                        // Unlike getRuleContent, each slot keeps its position; slots whose
                        // conversion is empty stay null.
                        val rules = Array<String?>(nums.size) { null }
                        for (i in nums.indices) {
                            val ruleStr = ParseUtil.decimal16ToHexString(nums[i])
                            if (ruleStr.isNotEmpty()) rules[i] = zeroPadding(ruleStr, 4)
                        }
                        result.add(rules)
                    }
                }
                return result
            } else {
                return null
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun getTail(source: String): String? {
        return try {
            val bufferedReader = stringToBufferedReader(source)
            var str: String? = null
            // Reads to the end so that str holds the last line, which is where getCS's checksum
            // line is expected.
            do {
                val temp = bufferedReader.readLine() ?: break
                str = temp
            } while (true)
            if (str == null) return null
            val index = str!!.lastIndexOf(":")
            if (index < 0) {
                null
            } else {
                // Unlike the header and rules, no trailing character is dropped here, which fits
                // the bare "CS:a,b" form getCS returns.
                val nums = str!!.substring(index + 1)
                    .split(",".toRegex())
                    .toTypedArray()
                val result = StringBuilder()
                for (numStr in nums) {
                    val tailStr = ParseUtil.decimalToHexString(numStr)
                    result.append(zeroPadding(tailStr, 2))
                }
                result.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * @return 计算CS，并转换为String
     */
    fun getCS(content: String?): String {
        val crc = CRCUtils.calculateCRC(content)
        // The CRC hex string is split in half and the halves swapped, so "1234" becomes "3412"
        // before it is parsed as a number.
        val crcHigh = crc?.substring((crc?.length ?: 0) / 2)
        val crcLow = crc?.substring(0, (crc?.length ?: 0) / 2)
        val crc16 = ParseUtil.hexStringToDecimal(crcHigh + crcLow)
        var encodeCS = zeroPadding(ParseUtil.decimalToHexString(encode(crc16)), 4)
        // Keeps only the last four hex digits when the converted value is longer.
        if (encodeCS.length > 4) {
            encodeCS = encodeCS.substring(encodeCS.length - 4)
        }
        // The bytes are swapped again: for encodeCS "ABCD" the line lists CD first and then AB,
        // each as a decimal, giving "CS:205,171".
        val crcHighStr = encodeCS.substring(2)
        val crcLowStr = encodeCS.substring(0, 2)
        val highDecimal = ParseUtil.hexStringToDecimal(crcHighStr)
        val lowDecimal = ParseUtil.hexStringToDecimal(crcLowStr)
        return "CS:$highDecimal,$lowDecimal"
    }


    /**
     * @return 校验CS
     */
    fun verificationCS(tail: String?, content: String?): Boolean {
        val crcCompute = CRCUtils.calculateCRC(content)
        val crcHigh = crcCompute?.substring((crcCompute?.length ?: 0) / 2)
        val crcLow = crcCompute?.substring(0, (crcCompute?.length ?: 0) / 2)
        val crc16 = ParseUtil.hexStringToDecimal(crcHigh + crcLow)
        var encodeCS = ParseUtil.decimalToHexString(encode(crc16))
        if (encodeCS.length > 4) {
            encodeCS = encodeCS.substring(encodeCS.length - 4)
        }
        // getTail turns "CS:205,171" back into "CDAB", and swapping its halves restores "ABCD" for
        // the comparison with the freshly computed encodeCS.
        val tailHigh = tail?.substring(0, tail.length / 2)
        val tailLow = tail?.substring(tail.length / 2, tail.length)
        val crcTail = tailLow + tailHigh
        val crcToCompute = ParseUtil.hexStringToDecimal(crcTail)
        // Comparing numbers rather than strings ignores leading zeros, since encodeCS is not
        // padded in this overload.
        return crcToCompute == ParseUtil.hexStringToDecimal(encodeCS)
    }

    fun verificationCS(source: String): Boolean {
        // Text without a header line, such as an empty file, fails the check.
        val header = getHeader(source) ?: return false
        val tail = getTail(source)
        // Rule content is joined in file order right after the header, the same order in which the
        // text must have been fed to getCS.
        val ruleContent = getRuleContent(source)
        val sb = StringBuilder()
        sb.append(header)
        if (ruleContent != null) {
            for (rule in ruleContent) {
                sb.append(rule)
            }
        }
        return verificationCS(tail, sb.toString())
    }


    /**
     * Raises crc to the 17th power modulo 65939 by square-and-multiply. The exponent 0x11 is
     * binary 10001, so result picks up tem at bits 0 and 4. For crc 2, result becomes 2, tem
     * squares up to 65536, and then result = 131072 % 65939 = 65133.
     */
    fun encode(crc: Int): Int {
        val base = 65939L
        var result = 1L
        var tem: Long = crc.toLong() % base
        var n: Int = 0x11
        while (n > 0) {
            if ((n and 0x1) == 1) {
                result = result * tem % base
            }
            n = n ushr 1
            // Operands stay below 65939, so each product fits in a Long.
            tem = tem * tem % base
        }
        // Only the low 16 bits survive, as a signed value: 65133 becomes -403, and results from
        // 65536 to 65938 become 0 to 402.
        return result.toShort().toInt()
    }

    fun zeroPadding(num: String, len: Int): String {
        // Pads on the left only: ("A", 4) gives "000A", while a string already at or beyond len is
        // returned unchanged.
        val padding = len - num.length
        return if (padding <= 0) {
            num
        }else {
            val sb = StringBuilder()
            for (i in 0 until padding) {
                sb.append('0')
            }
            sb.append(num).toString()
        }
    }

    fun stringToBufferedReader(source: String): BufferedReader {
        // Each call builds a new reader, which is why every getter starts again from the first
        // line.
        val bytes = source.toByteArray(charset("UTF-8"))
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val inputStreamReader = InputStreamReader(byteArrayInputStream)
        return BufferedReader(inputStreamReader)
    }
}
