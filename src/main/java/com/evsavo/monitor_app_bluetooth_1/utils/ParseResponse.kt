/*
 * Turns device replies, mostly hex text held in char arrays, into ResultBean values carrying a
 * numeric code, a message and optional string data. Each public method decodes one kind of reply
 * by reading fields at fixed hex-char offsets: register reads and exception replies,
 * firmware-update and file-transfer acknowledgements, file reads, device code records and
 * collector packets. A scan-record helper returns a plain string instead. The object keeps no
 * state, so calls are independent. The read parsers compare each frame with the length it declares
 * and return RESULT.MERGE for a short frame, leaving the joining of packets to the caller.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

import com.evsavo.monitor_app_bluetooth_1.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.HexUtil
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean

/**
 * 解析响应数据
 */
object ParseResponse {


    /**
     * 解析响应数据
     */
    fun parseResponse(chars: CharArray): ResultBean {

        // A frame must have ten or more chars before any field is read; shorter input returns this
        // bean as constructed.
        val result = ResultBean()
        if (chars.size > 9) {
            // Chars 4-5 hold one hex byte: the exception code on an error reply, otherwise the
            // byte count of the register data. A non-hex pair makes toInt(16) throw
            // NumberFormatException.
            val codeStr = String(chars, 4, 2)
            val code = codeStr.toInt(16)
            // Function field "90" marks an exception reply, and the byte at 4-5 is mapped to a
            // message for codes 1, 2, 3, 4 and 7.
            if (chars[2] == '9' && chars[3] == '0') {
                result.code = code
                result.message = when (code) {
                    1 -> {
                        "非法功能"
                    }
                    2 -> {
                        "非法数据地址"
                    }
                    3 -> {
                        "非法数据值"
                    }
                    4 -> {
                        "从设备故障"
                    }
                    7 -> {
                        "从设备忙"
                    }
                    else -> {
                        // Unlisted exception codes replace the raw code set above with
                        // RESULT.UnKnownError.
                        result.code = RESULT.UnKnownError
                        "未知错误"
                    }
                }
            } else {
                // Any other function field counts as success; only the read and read-energy
                // functions carry register data to split.
                result.code = 0
                result.message = "成功"

                val funStr = chars[2].toString() + chars[3].toString()
                if (funStr == ModBusProtocol.funRead || funStr == ModBusProtocol.funReadEnergy) {
                    // Each register is two bytes, so the byte count halves to the number of
                    // four-char words.
                    val resultStr = Array(code / 2) { "" }
                    // Expected frame length in chars is 6 header chars (address, function, byte
                    // count), two chars per data byte, then 4 trailing CRC chars. Example: byte
                    // count 0x04 gives 8 + 10 = 18 chars.
                    val last = code * 2 + 6 + 4
                    if (chars.size < last) {
                        // A frame still shorter than its declared length is reported as MERGE
                        // rather than parsed.
                        result.code = RESULT.MERGE
                        result.message = "需要合并数据包"
                        return result
                    }
                    // A frame longer than declared is not treated as mergeable and reports
                    // failure.
                    if (chars.size != last) {
                        result.code = RESULT.FAIL
                        result.message = "读取设备返回结果错误"
                        return result
                    }
                    // Walks the data area four chars at a time; with byte count 4 the words start
                    // at 6 and 10 and land in slots 0 and 1.
                    for (i in 6 until 6 + code * 2 step 4) {
                        val v = String(chars, i, 4)
                        resultStr[(i - 6) / 4] = v
                    }
                    result.data = resultStr
                }
            }
        }
        return result
    }


    /**
     * 解析固件更新响应数据
     */
    fun parseFirmwareUpdateResponse(chars: CharArray): ResultBean {

        // code starts as success and the branches below may replace it; it is folded into
        // result.code and message at the end.
        val result = ResultBean()
        var code = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
        // 头部字段读取到下标 15
        if (chars.size >= 16) {
            // Header fields are four hex chars each: CRC at 4-7, order type at 8-11 and file
            // length at 12-15. The payload starts at 16.
            val crcStr =
                chars[4].toString() + chars[5].toString() + chars[6].toString() + chars[7].toString()
            val orderType =
                chars[8].toString() + chars[9].toString() + chars[10].toString() + chars[11].toString()
            val fileLengthStr =
                chars[12].toString() + chars[13].toString() + chars[14].toString() + chars[15].toString()
            val data = StringBuilder()

            for (i in 16 until chars.size) {
                data.append(chars[i])
            }
            //使用CRC计算方法，计算出crc，和期望一致
            val str = orderType + fileLengthStr + data.toString()
            val crc = CRCUtils.calculateCRC(str)
            // charsList repeats the payload from index 16 as single chars for indexed access in
            // the branches below.
            val charsList = mutableListOf<Char>()
            chars.forEachIndexed() { index, c ->
                if (index > 15) {
                    charsList.add(c)
                }
            }
            if (crcStr.lowercase() != crc?.lowercase()) {
                code = FirmwareUpdateStatus.SFFirmwareCodeTypeCRCCheckFailure

            } else {
                // Order types not listed here leave code at success with no message set.
                when (orderType) {
                    "0080" -> {
                        // Order 0080 needs exactly eight payload chars: two version digits and
                        // then a 16-bit unit size. Any other count is an unknown error.
                        if (charsList.size == 8) {
                            code =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess

                            val version =
                                "${charsList[0]}.${charsList[1]}"
                            // The size word is read low byte first. Example: payload "12000400"
                            // gives version "1.2" and hex "0400" = 1024.
                            val unitSize =
                                ParseUtil.hexStringToDecimal("${charsList[4]}${charsList[5]}${charsList[2]}${charsList[3]}")
                            var data = ""
                            // The size is bucketed down to 1024, 512 or 256; anything below 512,
                            // including zero, yields 256.
                            if (unitSize >= 1024) {
                                data = "1024"
                            } else if (unitSize >= 512 && unitSize < 1024) {
                                data = "512"
                            } else {
                                data = "256"
                            }
                            // The message carries version and bucket, such as "1.2-1024", and
                            // survives because success messages are not replaced at the end.
                            result.message = "$version-$data"
                        } else {
                            code =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError

                        }
                    }
                    "1080" -> {
                        code =
                            FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                        // Order 1080 needs at least 32 payload chars. The first 32 are skipped,
                        // and the rest is turned from hex into ASCII text and trimmed.
                        if (charsList.size < 32) {
                            code =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                            // The final step replaces this with the status text, since this is not
                            // a success code.
                            result.message = ""
                        } else {

                            result.message = ParseUtil.hexToASCII(charsList.filterIndexed { index, _ -> index > 31 }.joinToString("")).trim()

                        }
                    }
                    "1180" -> {
                        if (charsList.size < 2) {
                            code =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError

                        } else {
                            // Orders 1180, 1280 and 1380 read a one-byte status from the first two
                            // payload chars. Each order has its own status table, and unlisted
                            // values become an unknown error.
                            val errorCode =
                                ParseUtil.hexStringToDecimal("${charsList[0]}${charsList[1]}")

                            when (errorCode) {
                                0 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                }
                                1 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeResumable
                                    // A resumable reply may carry eight more chars (payload 2-9),
                                    // which are kept as the message. With fewer than ten payload
                                    // chars the message is empty.
                                    if (charsList.size < 10) {
                                        result.message = ""

                                    } else {
                                        result.message =
                                            "${charsList[2]}${charsList[3]}${charsList[4]}${charsList[5]}${charsList[6]}${charsList[7]}${charsList[8]}${charsList[9]}"

                                    }
                                }
                                2 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeSystemBusyError
                                }
                                3 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeFlashError
                                }
                                4 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeFirmwareNameError
                                }
                                5 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeFileSizeError
                                }
                                6 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeDeviceTypeError
                                }
                                7 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeBatTypeError
                                }
                                8 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypePVOrGRIDError
                                }
                                9 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeCommunicationError
                                }
                                10 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeBatAddressError
                                }
                                else -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                                }
                            }
                        }
                    }
                    "1280" -> {
                        if (charsList.size < 2) {
                            code =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError

                        } else {
                            // Same one-byte status layout as 1180, mapped through the 1280 table.
                            val errorCode =
                                ParseUtil.hexStringToDecimal("${charsList[0]}${charsList[1]}")

                            when (errorCode) {
                                0 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                }
                                1 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeOffetAddressError
                                }
                                2 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeDataLengthError
                                }
                                3 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeFileSaveError
                                }
                                4 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeFileIdentifierError
                                }
                                else -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                                }
                            }
                        }
                    }

                    "1380" -> {
                        if (charsList.size < 2) {
                            code =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError

                        } else {
                            // Same one-byte status layout, mapped through the 1380 table.
                            val errorCode =
                                ParseUtil.hexStringToDecimal("${charsList[0]}${charsList[1]}")

                            when (errorCode) {
                                0 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                }
                                1 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeFileCheckError
                                }
                                2 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeTimeError
                                }
                                3 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeFileIdentifierError
                                }
                                4 -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeAgainCheckError
                                }
                                else -> {
                                    code =
                                        FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Fewer than 16 chars cannot hold the header, so no field is read.
            code = FirmwareUpdateStatus.SFFirmwareCodeTypeLengthFailure
        }
        // Only success and resumable keep a message set above; every other status replaces it with
        // its own text.
        result.code = code.code
        if (code != FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess && code != FirmwareUpdateStatus.SFFirmwareCodeTypeResumable) {
            result.message = code.msg
        }
        return result
    }
    /**
     * Reads the order type at chars 4-5 and copies a field into message for orders 02 and 06.
     * Every other order returns code 0 with "成功". Input shorter than six chars throws on the
     * index, and substring throws StringIndexOutOfBoundsException when the frame is shorter than
     * the slice chosen.
     */
    fun parseFirmwareUpdateResponse4(chars: CharArray): ResultBean {
        val orderType = chars[4].toString() + chars[5].toString()

        var code = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
        val result = ResultBean()
        result.code=0
        result.message="成功"

        val data=chars.concatToString()
        when (orderType) {
            "01" -> {

            }

            "02" -> {
                // Chars 6-7 select the field width for order 02: sub-types 00 and 01 give six
                // chars from index 8, and any other gives ten.
                val type=data.substring(6,8)
                val str=if (type=="00") {
                    data.substring(8,14)
                }else if(type=="01"){
                    data.substring(8,14)
                }else{
                    data.substring(8,18)
                }
                result.message= str
            }
            "06" -> {
                // For order 06, sub-type 00 gives eight chars from index 8, and any other gives
                // twelve.
                val type=data.substring(6,8)
                val str=if (type=="00") {
                    data.substring(8,16)
                }else if(type=="01"){
                    data.substring(8,20)
                }else{
                    data.substring(8,20)
                }
                result.message= str
            }

            "07" -> {

            }
        }

        return result
    }
    /**
     * Maps a file-send acknowledgement to a FirmwareUpdateStatus according to the order type at
     * chars 4-5. Orders other than 01, 02 and 03 report success.
     */
    fun parseSendFileResponse4(chars: CharArray): ResultBean {
        val orderType = chars[4].toString() + chars[5].toString()

        var code = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
        val result = ResultBean()
        result.code=0
        result.message="成功"

        when (orderType) {
            "01" -> {
                // Order 01 needs 20 chars, and its status byte is at 6-7. Unknown status values
                // keep the current code, which is still success here.
                code = if (chars.size < 20) {
                    FirmwareUpdateStatus.SFFirmwareCodeTypeLengthFailure
                } else {
                    when ("${chars[6]}${chars[7]}" ) {
                        "00" -> {
                            FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                        }
                        "01" -> {
                            // A resumable reply keeps chars 8-15 as the message, which the final
                            // step leaves in place.
                            result.message =
                                if (chars.size > 15) "${chars[8]}${chars[9]}${chars[10]}${chars[11]}${chars[12]}${chars[13]}${chars[14]}${chars[15]}" else  ""

                            FirmwareUpdateStatus.SFFirmwareCodeTypeResumable
                        }
                        "02" -> {
                            FirmwareUpdateStatus.SFFirmwareCodeTypeSystemBusyError
                        }
                        "03" -> {
                            FirmwareUpdateStatus.SFFirmwareCodeTypeFlashError
                        }
                        "04" -> {
                            FirmwareUpdateStatus.SFFirmwareCodeTypeFileSizeError
                        }
                        else -> {
                            code
                        }
                    }
                }
            }

            "02" -> {
                // Order 02 needs 30 chars and reads a two-byte status at 22-25. Status 0003 is
                // reported as a CRC failure, and unlisted values keep success.
                code = if (chars.size < 30) {
                    FirmwareUpdateStatus.SFFirmwareCodeTypeLengthFailure
                } else {
                    when ("${chars[22]}${chars[23]}${chars[24]}${chars[25]}") {
                        "0000" -> {
                            FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                        }
                        "0001" -> {
                            FirmwareUpdateStatus.SFFirmwareCodeTypeSystemBusyError
                        }
                        "0002" -> {
                            FirmwareUpdateStatus.SFFirmwareCodeTypeFlashError
                        }
                        "0003" -> {
                            FirmwareUpdateStatus.SFFirmwareCodeTypeCRCCheckFailure
                        }
                        else -> {
                            code
                        }
                    }
                }
            }

            "03" -> {
                // Order 03 needs 18 chars and, on success, returns the eight chars at 6-13 as the
                // message.
                if (chars.size < 18) {
                    code = FirmwareUpdateStatus.SFFirmwareCodeTypeLengthFailure
                } else {
                    code = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess

                    result.message="${chars[6]}${chars[7]}${chars[8]}${chars[9]}${chars[10]}${chars[11]}${chars[12]}${chars[13]}"
                }
            }


        }
        // Same folding as the firmware parser: only success and resumable keep the message built
        // above.
        result.code = code.code
        if (code != FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess && code != FirmwareUpdateStatus.SFFirmwareCodeTypeResumable) {
            result.message = code.msg
        }
        return result
    }
    /**
     * 解析响应数据
     */
    fun parseReadEnergyResponse(chars: CharArray): ResultBean {

        val result = ResultBean()
        result.code = 0
        result.message = "成功"

        // Same length rules as the read branch of parseResponse, but the function field and
        // minimum size are not checked. Input shorter than six chars throws on this String slice.
        val codeStr = String(chars, 4, 2)
        val code = codeStr.toInt(16)
        val resultStr = Array(code / 2) { "" }
        // Example: byte count 0x08 gives 16 + 10 = 26 chars and four words from indices 6, 10, 14
        // and 18.
        val last = code * 2 + 6 + 4
        if (chars.size < last) {
            result.code = RESULT.MERGE
            result.message = "需要合并数据包"
            return result
        }
        if (chars.size != last) {
            result.code = RESULT.FAIL
            result.message = "读取设备返回结果错误"
            return result
        }
        for (i in 6 until 6 + code * 2 step 4) {
            val v = String(chars, i, 4)
            resultStr[(i - 6) / 4] = v
        }
        result.data = resultStr


        return result
    }

    /**
     * 解析写文件返回结果
     */
    fun parseWriteFileResponse(chars: CharArray): ResultBean {

        // Type 01 returns four four-char words from indices 6, 10, 14 and 18, so it needs at least
        // 22 chars. Type 02 checks a status word. Other types pass as success with no data.
        val type = chars[4].toString() + chars[5].toString()

        val result = ResultBean()
        result.code = 0
        result.message = "成功"

        if (type == "01") {
            val resultStr = Array(4) { "" }
            for (i in 0 until 4) {
                val v = String(chars, 6 + i * 4, 4)
                resultStr[i] = v
            }
            result.data = resultStr
        } else if (type == "02") {
            // The size test runs first, so the status at 22-25 is read only from frames of 28
            // chars or more. A short frame or status 0001 fails; any other status succeeds.
            if (chars.size < 28 || chars[22].toString() + chars[23].toString() + chars[24].toString() + chars[25].toString() == "0001") {
                result.code = RESULT.FAIL
                result.message = "失败"
            }

        }

        return result
    }

    /**
     * Type 01 returns the same four header words as a write reply, and type 02 returns the file
     * data as four-char words. Other types return success with no data.
     */
    fun parseReadFileResponse(chars: CharArray, orderType: OrderType): ResultBean {

        val type = chars[4].toString() + chars[5].toString()

        val result = ResultBean()
        result.code = 0
        result.message = "成功"

        when (type) {

            "01" -> {
                val resultStr = Array(4) { "" }
                for (i in 0 until 4) {
                    val v = String(chars, 6 + i * 4, 4)
                    resultStr[i] = v
                }
                result.data = resultStr
            }
            "02" -> {
                // For type 02 the count is a four-char hex field at 14-17. For FOUR_READ_EVENT it
                // is multiplied by 8 before being used as a byte count.
                var code = String(chars, 14, 4).toInt(16)
                when (orderType) {
                    OrderType.FOUR_READ_EVENT -> {
                        code *= 8
                    }
                    else -> {}
                }
                val resultStr = Array(code / 2) { "" }
                // Frame length is 18 header chars, two per data byte and 4 trailing chars.
                // Example: FOUR_READ_EVENT with count 2 gives 16 bytes, 32 + 22 = 54 chars and
                // eight words starting at 18.
                val last = code * 2 + 18 + 4
                // Short frames ask for merging and any other mismatch fails, as in parseResponse.
                if (chars.size < last) {
                    result.code = RESULT.MERGE
                    result.message = "需要合并数据包"
                    return result
                }

                if (chars.size != last) {
                    result.code = RESULT.FAIL
                    result.message = "读取设备返回结果错误"
                    return result
                }

                for (i in 18 until 18 + code * 2 step 4) {
                    val v = String(chars, i, 4)
                    resultStr[(i - 18) / 4] = v
                }
                result.data = resultStr
            }
        }
        return result


    }

    /**
     * 解析产品编号响应数据
     */
    fun parseDeviceCodeResponse(chars: CharArray): ResultBean {

        // Frames under 16 chars fail outright; longer ones must end in a CRC over everything
        // before the last four chars.
        val result = ResultBean(0)
        if (chars.size < 16) {
            result.code = RESULT.FAIL
            result.message = "读取设备返回结果错误"
            return result
        }
        val str = String(chars, 0, chars.size - 4)
        val crcStr = String(chars, chars.size - 4, 4)
        val crc = CRCUtils.calculateCRC(str)

        // A CRC mismatch is reported as MERGE, not FAIL, so an incomplete frame is handled like
        // one awaiting more data. The stored CRC is uppercased before comparison, so a match needs
        // calculateCRC to return the same case.
        if (crc != crcStr.uppercase()) {
            result.code = RESULT.MERGE
            result.message = "需要合并数据包"
            return result
        }

        val start = 12
        // The first data element is the two chars at 12-13; the fields after it are read from
        // index 16.
        val versionStr = chars[start].toString() + chars[start + 1].toString()
        val resultList = mutableListOf<String>()
        resultList.add(versionStr)

        // Each field is an id (2 chars), a length in bytes (2 hex chars) and a value of two chars
        // per byte. Example: "8702ABCD" is id 87, length 2 and value ABCD, and the next field
        // starts eight chars later.
        var next = 16
        while (true) {

            // Stops when no full id and length header is left or when a value would run past the
            // end.
            if (next + 4 > chars.size) break
            val orderIdStr = String(chars, next, 2)
            val lengthStr = String(chars, next + 2, 2)
            val length = ParseUtil.hexStringToDecimal(lengthStr).toInt() * 2
            if (length < 0 || next + 4 + length > chars.size) break
            val value = String(chars, next + 4, length)

            // Values with id 87 are stepped over and not returned.
            if (orderIdStr != "87") {
                resultList.add(value)
            }

            next += 4 + length

            // Also stops once four or fewer chars remain, which keeps the trailing CRC from being
            // read as a field. Example: a 28-char frame with one length-2 field ends at next = 24,
            // and 24 + 4 >= 28 ends the loop.
            if (next + 4 >= chars.size) break
        }


        result.data = resultList.toTypedArray()

        return result
    }

    /**
     * Reads chars 4-5 as a hex exception code without checking the function field, then maps it to
     * a message. The table differs from parseResponse: busy is 6, and 8, 10, 11 and 128 are added.
     * Unlisted codes become RESULT.UnKnownError, and frames of nine chars or fewer return the bean
     * as constructed.
     */
    fun parseFourErrorCode( chars: CharArray):ResultBean{
        val result = ResultBean()
        if (chars.size > 9) {
            val codeStr = String(chars, 4, 2)
            val code = codeStr.toInt(16)
            result.code = code
            result.message = when (code) {
                1 -> {
                    "非法功能"
                }
                2 -> {
                    "非法数据地址"
                }
                3 -> {
                    "非法数据值"
                }
                4 -> {
                    "从设备故障"
                }
                6 -> {
                    "从设备忙"
                }
                8 -> {
                    "存储奇偶差错"
                }
                10 -> {
                    "不可用网关路径"
                }
                11 -> {
                    "网关目标设备响应失败"
                }
                128 -> {
                    "无权限"
                }
                else -> {
                    result.code = RESULT.UnKnownError
                    "未知错误"
                }
            }
        }
        return result
    }

    /**
     * 蓝牙采集器读取数据包结果
     */
    fun parseBlueCollectorResponse(value: ByteArray): ResultBean {

        // Works on raw bytes: byte 8 is a status flag, bytes 6-7 are a big-endian payload length,
        // and the payload starts at byte 9. Arrays shorter than nine bytes make copyOfRange throw.
        val errorStr = HexUtil.formatHexString(value.copyOfRange(8, 9))

        val result = ResultBean(0)
        // Flag 01 is a collector error. Any flag other than 00 or 01 yields code 0 with no data.
        if (errorStr == "01") {
            result.code = RESULT.GatheringStickBleResError
        } else if (errorStr == "00") {
            result.code = 0
            val packageLength =
                ParseUtil.hexStringToDecimal(HexUtil.formatHexString(value.copyOfRange(6, 8)))
            // The end is clamped to the array size, so a declared length larger than the packet
            // yields the bytes present instead of an exception.
            val data = HexUtil.formatHexString(
                value.copyOfRange(
                    9,
                    minOf(packageLength.toInt() + 9, value.size)
                ), false
            )

            val resultList = mutableListOf<String>()
            // The payload hex is split into records in order, and each record becomes one data
            // entry.
            disassembleData(data) {
                resultList.add(it)
            }
            result.data = resultList.toTypedArray()

        } else {
            result.code = 0
        }

        return result

    }

    /**
     * Splits hex text into records of a two-byte prefix, a one-byte length at chars 4-5 and that
     * many bytes. It calls callback for each record in order and recurses on the rest, one call
     * level per record. Example: "010302ABCD" has length 02, so the record is those ten chars. It
     * stops on six chars or fewer, or when a record would run past the end, and the remainder is
     * dropped.
     */
    private fun disassembleData(data: String, callback: (String) -> Unit) {
        if (data.length > 6) {
            val lengthStr = data.substring(4, 6)
            val length = ParseUtil.hexStringToDecimal(lengthStr)
            if (length.toInt() * 2 + 4 + 2 > data.length) {
                return
            }
            val allData = data.substring(
                0,
                length.toInt() * 2 + 4 + 2
            )
            callback(allData)
            val remainingData = data.substring(length.toInt() * 2 + 4 + 2)
            disassembleData(remainingData, callback)
        }
    }

    /**
     * Walks a BLE advertising record as length-type-data structures, where the length byte counts
     * the type byte plus the data. It returns the data of the first manufacturer-specific (type
     * FF) structure as uppercase hex. Example: "03FF1234" has length 3, slice "FF1234" and result
     * "1234". A length of 0 or 1, a structure past the end, or no FF structure gives an empty
     * string.
     */
    fun parseScanRecordForCustomData(data: ByteArray): String {
        val hexString = HexUtil.formatHexString(data)
        var remainingBytes = hexString.uppercase() // 转换为大写
        while (remainingBytes.length > 2) {
            val lengthStr = remainingBytes.substring(0, 2)
            val length = ParseUtil.hexStringToDecimal(lengthStr).toInt()
            if (length <= 1) {
                break
            }
            if (2 + length * 2 > remainingBytes.length) {
                break
            }
            val data = remainingBytes.substring(2, 2 + length * 2)
            if (data.startsWith("FF")) {
                return data.substring(2)
            } else {
                remainingBytes = remainingBytes.substring(2 + length * 2)
            }
        }
        return ""
    }
}
