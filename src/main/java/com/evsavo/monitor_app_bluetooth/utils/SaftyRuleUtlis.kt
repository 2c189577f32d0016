/*
 * Parses a text rule file into hex strings and checks its CS checksum line. The first line is the
 * header, the lines after it up to one starting with "CS:" are rules, and the last line is read as
 * the tail. For each part, the text after a colon is split on commas and each decimal field is
 * turned into zero-padded hex. verificationCS(source) joins the header hex and rule hex and feeds
 * them to CRCUtils.calculateCRC. It then passes the half-swapped CRC through encode and compares
 * the result with the tail, while getCS builds the matching "CS:" line from the same steps.
 */
package com.evsavo.monitor_app_bluetooth.utils

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader

object SaftyRuleUtlis {
    //----------------------------------------------------------------------------------------
    // 获取规则文件的头部内容
    //----------------------------------------------------------------------------------------
    fun getHeader(source: String): String? {
        val br: BufferedReader
        var line: String? = null
        val sb = StringBuilder()
        var position: Int = 0
        var result: String? = null
        try {
            // 获取第一行数据
            br = stringToBufferedReader(source)
            line = br.readLine()
            if (line == null) {
                return null
            }
            position = line.lastIndexOf(":")
            if (position < 0) {
                return null
            }
            // Keeps the text after the last colon and also drops the line's final character, so
            // the header line is read as ending in one extra character; a line that ends at the
            // colon makes begin exceed end and throws, which the IOException catch does not
            // handle.
            line = line.substring(position + 1, line.length - 1)
            val arr = line.split(",".toRegex()).toTypedArray()
            var decValue: String?
            /*
	         * "头部:"   解析结果：第一第二个设为10进制，第三个设并补零到4位(16进制)
	         * */
            for (i in arr.indices) {
                // 将10进制字符串转换为16进制字符串
                decValue = ParseUtil.decimalToHexString(arr[i])
                // The first two fields get two hex digits and every later field gets four;
                // zeroPadding never shortens, so a longer value passes through whole, e.g. fields
                // "1","12C" from ParseUtil become "01" and, at index 2, "012C".
                decValue = zeroPadding(decValue, if (i <= 1) 2 else 4)
                sb.append(decValue)
            }
            result = sb.toString()
        } catch (e: IOException) {
            // Only IOException is caught, and then result stays null.
            e.printStackTrace()
        }

        return result
    }

    //----------------------------------------------------------------------------------------
    // 获取规则文件的规则内容
    //----------------------------------------------------------------------------------------
    fun getRuleContent(source: String): ArrayList<String>? {
        val br: BufferedReader
        var list: ArrayList<String>? = null
        try {
            br = stringToBufferedReader(source)
            // 跳过头部行
            var tempLine: String? = br.readLine()
            // The first line is the header and is discarded; a null read means empty input and
            // gives null rather than an empty list.
            if (tempLine == null) {
                return null
            }
            list = ArrayList()
            // 读取规则行
            while (br.readLine().also { tempLine = it } != null) {
                // Rule lines end at the first line starting with "CS:", or at end of input if no
                // line does.
                if (tempLine!!.startsWith("CS:")) {
                    break
                }
                val position = tempLine!!.indexOf(":")
                // A single rule line without a colon discards every rule already parsed and makes
                // the whole result null.
                if (position < 0) {
                    return null
                }
                // The first colon is used here, while getHeader uses the last; the final character
                // is dropped as in getHeader.
                tempLine = tempLine!!.substring(position + 1, tempLine!!.length - 1)

                val arr = tempLine!!.split(",".toRegex()).toTypedArray()
                val sb = StringBuilder()
                var decValue: String
                for (i in arr.indices) {
                    // 将10进制字符串转换为16进制字符串,并补零到4位，为16进制数
                    decValue = ParseUtil.decimal16ToHexString(arr[i].trim())
                    // Fields whose conversion comes back empty are skipped, so the joined string
                    // can be shorter than four digits times the field count.
                    if (decValue.isNotEmpty()) {
                        decValue = zeroPadding(decValue, 4)
                        sb.append(decValue)
                    }
                }
                list.add(sb.toString())
            }
            return list
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    //----------------------------------------------------------------------------------------
    // 获取规则文件的规则内容
    //----------------------------------------------------------------------------------------
    fun getRuleData(source: String): ArrayList<Array<String?>>? {
        val br: BufferedReader
        var list: ArrayList<Array<String?>>? = null
        try {
            br = stringToBufferedReader(source)
            // 跳过头部行
            var tempLine: String? = br.readLine()
            if (tempLine == null) {
                return null
            }
            list = ArrayList()
            // 读取规则行
            while (br.readLine().also { tempLine = it } != null) {
                if (tempLine!!.startsWith("CS:")) {
                    break
                }
                val position = tempLine!!.indexOf(":")
                if (position < 0) {
                    return null
                }
                tempLine = tempLine!!.substring(position + 1, tempLine!!.length - 1)

                val arr = tempLine!!.split(",".toRegex()).toTypedArray()
                // Unlike getRuleContent, each field keeps its column: an empty conversion leaves
                // null at that index, and fields are not trimmed before conversion.
                val sb = arrayOfNulls<String>(arr.size)
                var decValue: String
                for (i in arr.indices) {
                    // 将10进制字符串转换为16进制字符串,并补零到4位，为16进制数
                    decValue = ParseUtil.decimal16ToHexString(arr[i])
                    if (decValue.isNotEmpty()) {
                        decValue = zeroPadding(decValue, 4)
                        sb[i] = decValue
                    }
                }
                list.add(sb)
            }
            return list
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    //---------------------------------------------------------------------------------------
    // 获取规则文件的尾部
    //---------------------------------------------------------------------------------------
    fun getTail(source: String): String? {
        val br: BufferedReader
        var line: String? = null
        // 记录文件的最后一行
        var last: String? = null
        try {
            br = stringToBufferedReader(source)
            // Reads to end of input so that last holds the final line, whether or not it starts
            // with "CS:".
            while (br.readLine().also { line = it } != null) {
                last = line
            }

            if (last == null) {
                return null
            }
            val position = last.lastIndexOf(":")
            if (position < 0) {
                return null
            }
            // Unlike the header and rule lines, no trailing character is dropped here.
            last = last.substring(position + 1)
            val arr = last.split(",".toRegex()).toTypedArray()
            val sb = StringBuilder()
            var decValue: String?
            for (element in arr) {
                // 将10进制字符串转换为16进制字符串,并补零到2位，为16进制数
                decValue = ParseUtil.decimalToHexString(element)
                // Each field becomes two hex digits, so "CS:43,26" gives "2B1A" when ParseUtil
                // returns "2B" and "1A"; verificationCS splits this string into equal halves.
                decValue = zeroPadding(decValue, 2)
                sb.append(decValue)
            }
            return sb.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    //-------------------------------------------------------------------------------------------
    // 获取规则文件的CS字段
    //-------------------------------------------------------------------------------------------
    fun getCS(content: String?): String {
        // 直接计算CS值,返回CS标签与CS字段组成的成对字符串（如CS:15,39）

        // 标准字(CRC 16进制)
        val stdWord = CRCUtils.calculateCRC(content)

        // 标准字高八位
        val stdHigh = stdWord?.substring(stdWord.length / 2)
        // 标准字低八位
        val stdLow = stdWord?.substring(0, stdWord.length / 2)
        // 标准字混合 转10进制
        val temp = ParseUtil.hexStringToDecimal(stdHigh + stdLow).toInt()

        // 加密字字(16进制)
        var encStr = ParseUtil.decimalToHexString(encode(temp).toInt())

        // 补全16进制到4位
        encStr = zeroPadding(encStr, 4)
        // 取最后四位
        if (encStr.length > 4) {
            // With the padding above, this leaves encStr exactly four characters long.
            encStr = encStr.substring(encStr.length - 4)
        }
        // The low byte, the last two digits, is written first: encStr "1A2B" puts the value of
        // "2B" before that of "1A", the order in which getTail later rebuilds the tail.
        val lowStr = encStr.substring(2)
        val cs1 = ParseUtil.hexStringToDecimal(lowStr)
        val highStr = encStr.substring(0, 2)
        val cs2 = ParseUtil.hexStringToDecimal(highStr)
        return "CS:$cs1,$cs2"
    }

    //-------------------------------------------------------------------------------------------
    // 校验规则文件的CS字段
    //-------------------------------------------------------------------------------------------
    fun verificationCS(tail: String?, content: String?): Boolean {
        // CS校验成功返回true,此方法需提供标准字
        val stdWord = CRCUtils.calculateCRC(content)

        // 标准字高八位
        val stdHigh = stdWord?.substring(stdWord.length / 2)
        // 标准字低八位
        val stdLow = stdWord?.substring(0, stdWord.length / 2)
        // 标准字混合 转10进制
        val temp = ParseUtil.hexStringToDecimal(stdHigh + stdLow).toInt()

        // 加密后的字(16进制)
        var encStr = ParseUtil.decimalToHexString(encode(temp).toInt())
        // 取最后四位
        if (encStr.length > 4) {
            // Unlike getCS there is no padding, so the result is compared through the values
            // hexStringToDecimal returns, not as text.
            encStr = encStr.substring(encStr.length - 4)
        }
        // The tail holds the low byte first, so its halves are swapped back: tail "2B1A" gives dst
        // "1A" plus src "2B", that is "1A2B".
        val src = tail?.substring(0, tail.length / 2)
        val dst = tail?.substring(tail.length / 2, tail.length)
        val byteCS = ParseUtil.hexStringToDecimal(dst + src)
        return byteCS == ParseUtil.hexStringToDecimal(encStr)
    }

    //-------------------------------------------------------------------------------------------
    // 校验规则文件的CS字段
    //-------------------------------------------------------------------------------------------
    fun verificationCS(source: String): Boolean {
        // CS校验成功返回true,此方法提供规则文件内容
        val head = getHeader(source)
        // The header hex and rule hex, joined in file order, form the CRC input, which has to be
        // the same text that getCS was given when the CS line was written.
        val tail = getTail(source)
        val list = getRuleContent(source)
        val sb = StringBuilder()
        sb.append(head)
        // A null rule list adds nothing, so only the header goes into the CRC.
        if (list != null) {
            for (item in list) {
                sb.append(item)
            }
        }
        return verificationCS(tail, sb.toString())
    }

    /**
     * Left-pads with '0' up to len; a string already len characters or longer comes back
     * unchanged, e.g. zeroPadding("A", 4) gives "000A".
     */
    fun zeroPadding(num: String, len: Int): String {
        val difference = len - num.length
        if (difference <= 0) {
            return num
        }
        val sb = StringBuilder()
        for (i in 0 until difference) {
            sb.append('0')
        }
        return sb.toString() + num
    }

    // 模幂运算：crc^17 mod 65939，结果截断为short
    fun encode(crc: Int): Int {
        // Square-and-multiply: each pass squares the base and multiplies it into the result when
        // the current exponent bit is set; for 17 (binary 10001) this is crc^1 times crc^16, both
        // mod 65939.
        val modKey: Long = 65939
        var encode = 1L
        var halfkey1 = 17 // 私钥
        // halfBase为基数的平方,
        var halfBase = (crc % modKey)
        while (halfkey1 > 0) {
            // 判断是否为二进制的第一位变量y,保存结果
            if ((halfkey1 and 0x01) == 1) encode = (encode * halfBase % modKey)
            halfkey1 = (halfkey1 ushr 1)
            halfBase = (halfBase * halfBase % modKey)
        }
        // The result lies in 0..65938, so the conversion to Short wraps values above 32767 to
        // negatives, e.g. 40000 becomes -25536.
        return encode.toShort().toInt()
    }


    fun stringToBufferedReader(source: String): BufferedReader {
        // Wraps the string so the parsers can walk it line by line with readLine.
        val s = source.toByteArray()
        val input = ByteArrayInputStream(s)
        return BufferedReader(InputStreamReader(input))
    }
}
