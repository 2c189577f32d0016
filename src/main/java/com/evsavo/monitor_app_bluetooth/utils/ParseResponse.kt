/*
 * Decodes device replies into a ResultBean holding a numeric code, a message and optionally an
 * array of string fields. Most replies arrive as arrays of hex characters; the Bluetooth collector
 * reply and scan records arrive as raw bytes. Each public parser reads fixed character offsets: a
 * two-char function or tag value near the start, then status codes, length fields and payload
 * slices located by counting hex characters, two per byte. Register-style reads return
 * RESULT.MERGE when the array is shorter than its length field promises, so the caller can append
 * the next packet and parse again, and RESULT.FAIL when it is longer. The firmware parsers map
 * protocol status values onto FirmwareUpdateStatus, whose msg replaces the message for every
 * outcome other than success or resumable.
 */
package com.evsavo.monitor_app_bluetooth.utils

import com.evsavo.monitor_app_bluetooth.enums.FirmwareUpdateStatus
import com.evsavo.monitor_app_bluetooth_1.fastble.utils.HexUtil
import com.evsavo.monitor_app_bluetooth.protocol.ResultBean

/**
 * 指令回复数据解析
 */
object ParseResponse {

    /**
     * Reads the function value at chars 2..3. For "90" or "83" the byte at chars 4..5 is an
     * exception code. Any other function counts as success, and only the two read functions also
     * split the payload into 4-char words.
     */
    fun parseResponse(chars: CharArray): ResultBean {
        val resultBean = ResultBean()
        // Replies of 9 chars or fewer return the fresh ResultBean unchanged, so the caller sees
        // whatever defaults ResultBean sets.
        if (chars.size > 9) {
            // Used by the exception branch; the read branch re-reads the same two chars as a byte
            // count.
            val resultCode = chars.concatToString(4, 6).toInt(16)
            when ("${chars[2]}${chars[3]}") {
                "90", "83" -> {
                    resultBean.code = resultCode
                    // Codes 1, 2, 3, 4 and 7 keep resultCode and get a matching message. Any other
                    // value, 6 included, takes the else branch.
                    resultBean.message = when (resultCode) {
                        1 -> "非法功能"
                        2 -> "非法数据地址"
                        3 -> "非法数据值"
                        4 -> "从设备故障"
                        7 -> "从设备忙"
                        else -> {
                            // The raw value is replaced by RESULT.UnKnownError, while the message
                            // still comes from this branch.
                            resultBean.code = RESULT.UnKnownError
                            "未知错误"
                        }
                    }
                }
                else -> {
                    // The code is set to 0 before the inner match, so a function other than the
                    // two read ones returns success with no data.
                    resultBean.code = 0
                    resultBean.message = "成功"
                    when ("${chars[2]}${chars[3]}") {
                        ModBusProtocol.funRead,
                        ModBusProtocol.funReadEnergy -> {
                            // Byte count of the payload; each byte is two hex chars, and the frame
                            // is 6 header chars, the payload and 4 trailing chars. Example: "04"
                            // gives 4 bytes, so a complete reply is 6 + 8 + 4 = 18 chars.
                            val length =
                                chars.concatToString(4, 6).toInt(16)
                            // One entry per 4-char word: a 4-byte payload yields 2 entries.
                            val data = Array(length / 2) { "" }
                            // A reply shorter than the promised frame was split across packets;
                            // the caller is expected to join them and call again.
                            if (chars.size < 6 + length * 2 + 4) {
                                //需要合并数据包
                                resultBean.code = RESULT.MERGE
                                resultBean.message = "需要合并数据包"
                            } else if (chars.size == 6 + length * 2 + 4) {
                                // Walks the payload in steps of 4 chars. For the 18-char example,
                                // i is 6 then 10, filling data[0] from chars 6..9 and data[1] from
                                // chars 10..13 and leaving the last 4 chars unread.
                                for (i in 6 until 6 + length * 2 step 4) {
                                    data[(i - 6) / 4] = chars.concatToString(i, i + 4)
                                }
                                resultBean.data = data
                            } else {
                                // A reply longer than the length field allows is reported as a
                                // malformed result rather than trimmed.
                                resultBean.code = RESULT.FAIL
                                resultBean.message = "读取设备返回结果错误"
                            }
                        }

                        else -> {}
                    }

                }
            }
        }

        return resultBean
    }

    /**
     * 固件升级校验
     */
    fun parseFirmwareUpdateResponse(chars: CharArray): ResultBean {
        // Validates a firmware-update reply of at least 16 chars: chars 4..7 hold a checksum,
        // 8..11 a header, 12..15 a tag, and everything from 16 on is content. The checksum is
        // recomputed over header, tag and content and compared ignoring case. On a match, the
        // header selects how the content is read. Chars 0..3 are never read.
        val resultBean = ResultBean()
        var firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
        // Fewer than 16 chars cannot hold the four fixed fields, so the status becomes
        // SFFirmwareCodeTypeLengthFailure without further reading.
        if (chars.size >= 16) {//命令长度校验
            // CRC是否正确校验
            val CRC = "${chars[4]}" + "${chars[5]}" + "${chars[6]}" + "${chars[7]}"
            val header = "${chars[8]}" + "${chars[9]}" + "${chars[10]}" + "${chars[11]}"
            val tag = "${chars[12]}" + "${chars[13]}" + "${chars[14]}" + "${chars[15]}"
            //数据内容
            val contentStrBuilder = StringBuilder()
            // With exactly 16 chars the content is empty, and the checksum covers header and tag
            // only.
            chars.indices.forEach {
                if (it > 15) {
                    contentStrBuilder.append(chars[it])
                }
            }
            // contentStr feeds the checksum; contentList below holds the same chars for indexed
            // access by each header branch.
            val contentStr = contentStrBuilder.toString()
            //计算CRC
            val checkCRC = CRCUtils.calculateCRC(header + tag + contentStr)
            //组装数据内容的字符数组
            val contentList = ArrayList<Char>()
            chars.indices.forEach {
                if (it > 15) {
                    contentList.add(chars[it])
                }
            }

            // A null checkCRC never equals the received string, so it also ends as
            // SFFirmwareCodeTypeCRCCheckFailure.
            if (CRC.lowercase() != checkCRC?.lowercase()) {
                firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeCRCCheckFailure
            } else {
                // A header not listed below leaves the status at its initial
                // SFFirmwareCodeTypeSuccess, and no message is set here.
                when (header) {
                    "0080" -> {
                        // Exactly 8 content chars are required; any other size gives
                        // SFFirmwareCodeTypeUnknowError.
                        if (contentList.size == 8) {
                            val bootVersion =
                                "${contentList[0]}" + "." + "${contentList[1]}"
                            // The bytes at content 2..5 are joined in swapped order, content 4..5
                            // first and then 2..3. Example: content "12000400" gives boot version
                            // "1.2" and appVersionHex "0400".
                            val appVersionHex =
                                "${contentList[4]}" + "${contentList[5]}" + "${contentList[2]}" + "${contentList[3]}"
                            val appVersionDecimal =
                                ParseUtil.hexStringToDecimal(appVersionHex)

                            // The decoded number is reduced to one of three labels: 1024 or more
                            // gives "1024", 512 up to 1023 gives "512", and anything lower,
                            // negatives included, gives "256". So 700 yields "512".
                            val appVersion: String =
                                when (appVersionDecimal) {
                                    in 1024..Int.MAX_VALUE -> {
                                        "1024"
                                    }
                                    in 512 until 1024 -> {
                                        "512"
                                    }
                                    else -> {
                                        "256"
                                    }
                                }
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                            // The message becomes boot version and label joined by a dash, e.g.
                            // "1.2-1024". It survives the final step because the status is
                            // success.
                            resultBean.message = "$bootVersion-$appVersion"
                        } else {
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                        }

                    }
                    "1080" -> {
                        // At least 32 content chars are needed. The first 32 are dropped, and
                        // whatever follows is converted from hex to text.
                        if (contentList.size < 32) {
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                            resultBean.message = ""
                        } else {
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                            //取出前面无效的指令头，剩下就是版本号
                            val list: List<Char> =
                                contentList.filterIndexed { index, _ ->
                                    index > 31
                                }
                            // With exactly 32 content chars this string is empty.
                            val desCryptionDataStr =
                                list.joinToString("")
                            val versionStr = ParseUtil.hexToASCII(desCryptionDataStr)
                            // trim() strips leading and trailing whitespace from the decoded text
                            // before it becomes the message.
                            resultBean.message = versionStr.trim()
                        }
                    }
                    "1180" -> {
                        if (contentList.size < 2) {
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                        } else {
                            // The first content byte is the device's status value. The mapping
                            // that follows differs per header.
                            val hexCode = "${contentList[0]}" + "${contentList[1]}"
                            val code = ParseUtil.hexStringToDecimal(hexCode)
                            firmwareUpdateStatus = when (code) {
                                0 -> FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                1 -> {
                                    // A resumable reply carries an 8-char session id at content
                                    // 2..9. If the content is shorter, the message is left empty,
                                    // but the status is still resumable.
                                    if (contentList.size >= 10) {
                                        val sessionID =
                                            "${contentList[2]}" + "${contentList[3]}" + "${contentList[4]}" + "${contentList[5]}" + "${contentList[6]}" + "${contentList[7]}" + "${contentList[8]}" + "${contentList[9]}"
                                        resultBean.message = sessionID
                                    } else {
                                        resultBean.message = ""
                                    }
                                    FirmwareUpdateStatus.SFFirmwareCodeTypeResumable
                                }
                                2 -> FirmwareUpdateStatus.SFFirmwareCodeTypeSystemBusyError
                                3 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFlashError
                                4 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFirmwareNameError
                                5 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFileSizeError
                                6 -> FirmwareUpdateStatus.SFFirmwareCodeTypeDeviceTypeError
                                7 -> FirmwareUpdateStatus.SFFirmwareCodeTypeBatTypeError
                                8 -> FirmwareUpdateStatus.SFFirmwareCodeTypePVOrGRIDError
                                9 -> FirmwareUpdateStatus.SFFirmwareCodeTypeCommunicationError
                                // Values above 10, or any other unmatched result, fall to
                                // SFFirmwareCodeTypeUnknowError.
                                10 -> FirmwareUpdateStatus.SFFirmwareCodeTypeBatAddressError
                                else -> FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                            }
                        }
                    }
                    "1280" -> {
                        if (contentList.size < 2) {
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                        } else {
                            // Same status-byte layout as header "1180", but the values map to
                            // offset, length, save and identifier errors, and nothing is
                            // resumable.
                            val hexCode = "${contentList[0]}" + "${contentList[1]}"
                            val code = ParseUtil.hexStringToDecimal(hexCode)
                            firmwareUpdateStatus = when (code) {
                                0 -> FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                1 -> FirmwareUpdateStatus.SFFirmwareCodeTypeOffetAddressError
                                2 -> FirmwareUpdateStatus.SFFirmwareCodeTypeDataLengthError
                                3 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFileSaveError
                                4 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFileIdentifierError
                                else -> FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                            }
                        }
                    }
                    "1380" -> {
                        if (contentList.size < 2) {
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                        } else {
                            // Same layout; values 1 to 4 map to file-check, time, identifier and
                            // re-check failures.
                            val hexCode = "${contentList[0]}" + "${contentList[1]}"
                            val code = ParseUtil.hexStringToDecimal(hexCode)
                            firmwareUpdateStatus = when (code) {
                                0 -> FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                1 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFileCheckError
                                2 -> FirmwareUpdateStatus.SFFirmwareCodeTypeTimeError
                                3 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFileIdentifierError
                                4 -> FirmwareUpdateStatus.SFFirmwareCodeTypeAgainCheckError
                                else -> FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                            }
                        }
                    }
                    "2180" -> {
                        if (contentList.size < 2) {
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                        } else {
                            // Mirrors header "1180", including the 8-char session id for value 1,
                            // but value 4 maps to SFFileCodeTypeLittleSpaceError and values above
                            // 4 are unknown.
                            val hexCode = "${contentList[0]}" + "${contentList[1]}"
                            val code = ParseUtil.hexStringToDecimal(hexCode)
                            firmwareUpdateStatus = when (code) {
                                0 -> FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                1 -> {
                                    if (contentList.size >= 10) {
                                        val sessionID =
                                            "${contentList[2]}" + "${contentList[3]}" + "${contentList[4]}" + "${contentList[5]}" + "${contentList[6]}" + "${contentList[7]}" + "${contentList[8]}" + "${contentList[9]}"
                                        resultBean.message = sessionID
                                    } else {
                                        resultBean.message = ""
                                    }
                                    FirmwareUpdateStatus.SFFirmwareCodeTypeResumable
                                }
                                2 -> FirmwareUpdateStatus.SFFirmwareCodeTypeSystemBusyError
                                3 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFlashError
                                4 -> FirmwareUpdateStatus.SFFileCodeTypeLittleSpaceError
                                else -> FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                            }
                        }
                    }
                    "2280" -> {
                        if (contentList.size < 2) {
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                        } else {
                            // Only 0 and 1 are distinguished; any other value is unknown.
                            val hexCode = "${contentList[0]}" + "${contentList[1]}"
                            val code = ParseUtil.hexStringToDecimal(hexCode)
                            firmwareUpdateStatus = when (code) {
                                0 -> FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                1 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFileSaveError
                                else -> FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                            }
                        }
                    }
                    "2380" -> {
                        if (contentList.size < 2) {
                            firmwareUpdateStatus =
                                FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                        } else {
                            // Only 0 and 1 are distinguished; 1 maps to
                            // SFFirmwareCodeTypeFileCheckError.
                            val hexCode = "${contentList[0]}" + "${contentList[1]}"
                            val code = ParseUtil.hexStringToDecimal(hexCode)
                            firmwareUpdateStatus = when (code) {
                                0 -> FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                                1 -> FirmwareUpdateStatus.SFFirmwareCodeTypeFileCheckError
                                else -> FirmwareUpdateStatus.SFFirmwareCodeTypeUnknowError
                            }
                        }
                    }
                    else -> {}
                }
            }
        } else {
            //数据长度不合格
            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeLengthFailure
        }
        // The bean's code comes from the final status, overriding anything set in the branches.
        resultBean.code = firmwareUpdateStatus.code
        // Only success and resumable keep the branch message (version text or session id). Every
        // other status overwrites it with its own msg text.
        if (firmwareUpdateStatus != FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess && firmwareUpdateStatus != FirmwareUpdateStatus.SFFirmwareCodeTypeResumable) {
            resultBean.message = firmwareUpdateStatus.msg
        }
        return resultBean
    }

    /**
     * Reads a tag from chars 4..5. For tags "02" and "06" it copies a slice starting at char 8
     * into the message, and the slice length depends on the data type at chars 6..7. The code
     * stays 0, and tag "01" or any other tag keeps the "成功" message. The array must be long enough
     * for the slice, since substring throws on short input.
     */
    fun parseFirmwareUpdateResponse4(chars: CharArray): ResultBean {
        val tag = "${chars[4]}" + "${chars[5]}"
        var firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
        val resultBean = ResultBean().apply {
            code = 0
            message = "成功"
        }
        val str = chars.concatToString()
        when (tag) {
            "01" -> {
            }
            "02" -> {
                //设备信息
                val dataType = str.substring(6, 8)
                // Types "00" and "01" take 6 chars (8..13); any other type takes 10 chars (8..17).
                if (dataType == "00") {
                    resultBean.message =
                        str.substring(8, 14)
                } else if (dataType == "01") {
                    resultBean.message =
                        str.substring(8, 14)
                } else {
                    resultBean.message = str.substring(8, 18)
                }
            }
            "06" -> {
                //session id
                val dataType = str.substring(6, 8)
                // Type "00" takes an 8-char session id (8..15); every other type takes 12 chars
                // (8..19).
                if (dataType == "00") {
                    resultBean.message =
                        str.substring(8, 16)
                } else if (dataType == "01") {
                    resultBean.message =
                        str.substring(8, 20)
                } else {
                    resultBean.message =
                        str.substring(8, 20)
                }
            }
        }
        return resultBean
    }

    /**
     * Parses a file-transfer reply whose tag sits at chars 4..5, checking a minimum length per tag
     * before reading its status field. As in parseFirmwareUpdateResponse, the final code comes
     * from FirmwareUpdateStatus, and its msg replaces the message unless the status is success or
     * resumable.
     */
    fun parseSendFileResponse4(chars: CharArray): ResultBean {
        val tag = "${chars[4]}" + "${chars[5]}"
        var firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
        val resultBean = ResultBean().apply {
            code = 0
            message = "成功"
        }

        when (tag) {
            "01" -> {
                // Tag "01" needs 20 chars; its status is the two chars at 6..7.
                if (chars.size < 20) {
                    firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeLengthFailure
                } else {
                    // A status value not listed below leaves the status at success.
                    val code = "${chars[6]}" + "${chars[7]}"
                    when (code) {
                        "00" -> {
                            // 执行成功
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                        }
                        "01" -> {
                            //断点续传
                            resultBean.message =
                                if (chars.size > 15) "${chars[8]}" + "${chars[9]}" + "${chars[10]}" + "${chars[11]}" + "${chars[12]}" + "${chars[13]}" + "${chars[14]}" + "${chars[15]}" else ""
                            // Resumable keeps the 8 chars at 8..15 in the message, because the
                            // final step does not overwrite resumable messages.
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeResumable
                        }
                        "02" -> {
                            //参数错误
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeSystemBusyError
                        }
                        "03" -> {
                            //分区错误
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeFlashError
                        }
                        "04" -> {
                            //大小错误
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeFileSizeError
                        }
                    }
                }
            }
            "02" -> {
                // Tag "02" needs 30 chars, and its status is the 4 chars at 22..25; "0003" maps to
                // a checksum failure.
                if (chars.size < 30) {
                    firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeLengthFailure
                } else {
                    val code = "${chars[22]}" + "${chars[23]}" + "${chars[24]}" + "${chars[25]}"
                    when (code) {
                        "0000" -> {
                            // 执行成功
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                        }
                        "0001" -> {
                            //参数错误
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeSystemBusyError
                        }
                        "0002" -> {
                            //flash操作失败
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeFlashError
                        }
                        "0003" -> {
                            //校验失败
                            firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeCRCCheckFailure
                        }
                    }
                }
            }
            "03" -> {
                // Tag "03" needs 18 chars and returns chars 6..13 as the message with success.
                if (chars.size < 18) {
                    firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeLengthFailure
                } else {
                    firmwareUpdateStatus = FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess
                    resultBean.message =
                        "${chars[6]}" + "${chars[7]}" + "${chars[8]}" + "${chars[9]}" + "${chars[10]}" + "${chars[11]}" + "${chars[12]}" + "${chars[13]}"
                }
            }
        }
        // An unknown tag keeps the initial success status, so the code equals
        // SFFirmwareCodeTypeSuccess.code.
        resultBean.code = firmwareUpdateStatus.code
        if (firmwareUpdateStatus != FirmwareUpdateStatus.SFFirmwareCodeTypeSuccess && firmwareUpdateStatus != FirmwareUpdateStatus.SFFirmwareCodeTypeResumable) {
            resultBean.message = firmwareUpdateStatus.msg
        }
        return resultBean
    }

    /**
     * Applies the same payload rule as the read branch of parseResponse but checks no function or
     * exception code: byte count at chars 4..5, 6 header chars, the payload, then 4 trailing
     * chars. Example: count "06" needs 6 + 12 + 4 = 22 chars and yields 3 four-char entries.
     */
    fun parseReadEnergyResponse(chars: CharArray): ResultBean {
        val resultBean = ResultBean()
        resultBean.code = 0
        resultBean.message = "成功"

        val length = chars.concatToString(4, 6).toInt(16)
        val data = Array(length / 2) { "" }
        if (chars.size < 6 + length * 2 + 4) {
            //需要合并数据包
            resultBean.code = RESULT.MERGE
            resultBean.message = "需要合并数据包"
        } else if (chars.size == 6 + length * 2 + 4) {
            for (i in 6 until 6 + length * 2 step 4) {
                data[(i - 6) / 4] = chars.concatToString(i, i + 4)
            }
            resultBean.data = data
        } else {
            resultBean.code = RESULT.FAIL
            resultBean.message = "读取设备返回结果错误"
        }
        return resultBean
    }

    /**
     * Decodes a write reply by the tag at chars 4..5. Tag "01" returns four 4-char words from
     * chars 6..21, so the reply must hold at least 22 chars. Tag "02" reads a 4-char status at
     * 22..25. Only "0001" marks failure; any other value, or any other tag, stays code 0 with
     * "成功".
     */
    fun parseWriteFileResponse(chars: CharArray): ResultBean {
        val tag = "${chars[4]}" + "${chars[5]}"
        val resultBean = ResultBean().apply {
            code = 0
            message = "成功"
        }
        when (tag) {
            "01" -> {//读取版本号
                val data = Array(4) { "" }
                // i from 0 to 3 takes chars 6..9, 10..13, 14..17 and 18..21.
                for (i in 0 until 4) {
                    data[i] = chars.concatToString(6 + i * 4, 6 + i * 4 + 4)
                }
                resultBean.data = data
            }

            "02" -> {//读取错误码
                // Under 28 chars the reply is marked failed without reading the status field.
                if (chars.size < 28) {
                    resultBean.code = RESULT.FAIL
                    resultBean.message = "失败"
                } else {
                    val str = "${chars[22]}" + "${chars[23]}" + "${chars[24]}" + "${chars[25]}"
                    when (str) {
                        "0000" -> {//执行成功
                        }

                        "0001" -> {//参数错误
                            resultBean.code = RESULT.FAIL
                            resultBean.message = "失败"
                        }
                    }
                }

            }
        }
        return resultBean
    }

    /**
     * Handles tag "01" the same way as parseWriteFileResponse. Tag "02" carries a payload whose
     * size comes from the 4 hex chars at 14..17, scaled by orderType, and uses the same
     * merge-or-fail sizing as parseReadEnergyResponse but with an 18-char header.
     */
    fun parseReadFileResponse(chars: CharArray, orderType: OrderType): ResultBean {
        val tag = "${chars[4]}" + "${chars[5]}"
        val resultBean = ResultBean().apply {
            code = 0
            message = "成功"
        }
        when (tag) {
            "01" -> {//读取版本号
                val data = Array(4) { "" }
                for (i in 0 until 4) {
                    data[i] = chars.concatToString(6 + i * 4, 6 + i * 4 + 4)
                }
                resultBean.data = data
            }

            "02" -> {//读取数据
                // Example: "0004" gives 4 bytes, so a complete reply is 18 + 8 + 4 = 30 chars with
                // 2 entries.
                var length = chars.concatToString(14, 14 + 4).toInt(16)
                when (orderType) {
                    // For FOUR_READ_EVENT the field counts units of 8 bytes: "0002" becomes 16
                    // bytes, a complete reply is 18 + 32 + 4 = 54 chars, and data has 8 entries.
                    OrderType.FOUR_READ_EVENT -> {//四代事件要乘8
                        length *= 8
                    }
                    else -> {}
                }
                val data = Array(length / 2) { "" }
                if (chars.size < 18 + length * 2 + 4) {
                    //需要合并数据包
                    resultBean.code = RESULT.MERGE
                    resultBean.message = "需要合并数据包"
                } else if (chars.size == 18 + length * 2 + 4) {
                    // Entries are read from char 18 in 4-char steps; the last 4 chars are not part
                    // of data.
                    for (i in 18 until 18 + length * 2 step 4) {
                        data[(i - 18) / 4] = chars.concatToString(i, i + 4)
                    }
                    resultBean.data = data
                } else {
                    resultBean.code = RESULT.FAIL
                    resultBean.message = "读取设备返回结果错误"
                }
            }
        }
        return resultBean
    }

    /**
     * Checks the whole reply against the CRC in its last 4 chars. It then returns the 2-char value
     * at 12..13, followed by the content of each flag-length-content item starting at char 16,
     * skipping items whose flag is "87".
     */
    fun parseDeviceCodeResponse(chars: CharArray): ResultBean {
        val resultBean = ResultBean(0)
        // Replies under 16 chars are rejected before any checksum work.
        if (chars.size < 16) {
            resultBean.code = RESULT.FAIL
            resultBean.message = "读取设备返回结果错误"
            return resultBean
        }
        // The CRC covers everything but the last 4 chars and is compared with those chars
        // uppercased, so calculateCRC's text must be uppercase to match.
        val verifyCode =
            CRCUtils.calculateCRC(chars.concatToString(0, chars.size - 4))
        val responseCode = chars.concatToString(chars.size - 4, chars.size)
        // A mismatch is reported as MERGE rather than FAIL, so the caller treats the reply as
        // incomplete and waits for more data.
        if (verifyCode != responseCode.uppercase()) {
            resultBean.code = RESULT.MERGE
            resultBean.message = "需要合并数据包"
        } else {
            val data = ArrayList<String>()
            data.add("${chars[12]}" + "${chars[13]}") // 判断设备类型
            var index = 16
            while (true) {
                if (index + 4 > chars.size) {
                    break
                }
                val flag = chars.concatToString(index, index + 2)
                // The length byte counts bytes, and doubling gives a char count. Example: flag
                // "01" with length "02" at index 16 takes content chars 20..23 and moves index to
                // 24.
                val length = ParseUtil.hexStringToDecimal(chars.concatToString(index + 2, index + 4)) * 2
                // Stops at an item that would run past the array instead of reading a partial
                // value.
                if (length < 0 || index + 4 + length > chars.size) {
                    break
                }
                val content = chars.concatToString(index + 4, index + 4 + length)
                if (flag != "87") {
                    data.add(content)
                }
                index = 4 + index + length
                // Stops once 4 chars or fewer remain, which keeps the trailing CRC out of the
                // items. For a 28-char reply with one 2-byte item, index reaches 24 and the loop
                // ends with one item in data.
                if (index + 4 >= chars.size) {
                    break
                }
            }
            // data[0] is always the value from chars 12..13, followed by the item contents in
            // reply order.
            resultBean.data = data.toArray(arrayOfNulls<String>(0))
        }
        return resultBean
    }

    /**
     * Reads chars 4..5 as a hex exception code for replies longer than 9 chars. Known codes keep
     * their value and get a message, and anything else becomes RESULT.UnKnownError. Shorter
     * replies return the fresh bean untouched.
     */
    fun parseFourErrorCode(chars: CharArray): ResultBean {
        val resultBean = ResultBean()
        if (chars.size > 9) {
            val errorCode = chars.concatToString(4, 6).toInt(16)
            resultBean.code = errorCode
            when(errorCode){
                0x01 ->{//非法功能
                    resultBean.message = "非法功能"
                }
                0x02->{//非法数据地址
                    resultBean.message = "非法数据地址"
                }
                0x03->{//非法数据值
                    resultBean.message = "非法数据值"
                }
                0x04->{//从设备故障
                    resultBean.message = "从设备故障"
                }
                // Unlike parseResponse, which maps 7 to busy, this table maps 6 to busy and sends
                // 7 to the unknown branch.
                0x06->{//从设备忙
                    resultBean.message = "从设备忙"
                }
                0x0A->{//不可用网关路径
                    resultBean.message = "不可用网关路径"
                }
                0x0B->{//网关目标设备响应失败
                    resultBean.message = "网关目标设备响应失败"
                }
                0x08->{//存储奇偶差错
                    resultBean.message = "存储奇偶差错"
                }
                0x80->{//无权限
                    resultBean.message = "无权限"
                }
                else ->{
                    resultBean.code = RESULT.UnKnownError
                    resultBean.message = "未知错误"
                }
            }
        }
        return resultBean
    }

    /**
     * Works on raw bytes: byte 8 is a status, bytes 6..7 give a payload length, and the payload
     * starts at byte 9. Status 0x01 sets RESULT.GatheringStickBleResError, 0x00 splits the payload
     * into segments, and any other status returns code 0 with no data.
     */
    fun parseBlueCollectorResponse(value: ByteArray):ResultBean{
        var data: Array<String>?
        val resultBean = ResultBean(0)
        if (value.size < 9) {
            resultBean.code = RESULT.FAIL
            resultBean.message = "读取设备返回结果错误"
            return resultBean
        }
        // The single status byte is formatted as hex text and compared with "01" and "00".
        val status = HexUtil.formatHexString(value.copyOfRange(8, 9))
        if (status == "01") {
            //蓝牙数采执行失败
            resultBean.code = RESULT.GatheringStickBleResError
        } else if (status == "00") {
            //蓝牙执行成功
            resultBean.code = 0
            // Bytes 6 and 7 form the length. Example: 0x00 0x0A gives 10, so the payload is bytes
            // 9..18 and the array must hold at least 19 bytes.
            val length = ParseUtil.hexStringToDecimal(
                HexUtil.formatHexString(value.copyOfRange(6, 8))
            )
            // A length that runs past the array returns FAIL instead of copying out of range.
            if (length < 0 || 9 + length > value.size) {
                resultBean.code = RESULT.FAIL
                resultBean.message = "读取设备返回结果错误"
                return resultBean
            }
            val contentHex = HexUtil.formatHexString(value.copyOfRange(9, 9 + length), false)
            val dataList = mutableListOf<String>()
            disassembleData(contentHex) { dataList.add(it) }
            data = dataList.toTypedArray()
            resultBean.data = data
        } else {
            resultBean.code = 0
        }
        return resultBean
    }

    /**
     * 按每段的长度字段(第3个字节)拆分数据，逐段回调
     */
    private fun disassembleData(
        data: String,
        callback: (String) -> Unit
    ){
        // Each segment is 3 header bytes (6 chars) plus the byte count held in its third byte.
        // Segments reach the callback in order, and recursion handles the rest. Text of 6 chars or
        // fewer, or a segment longer than the remaining text, ends the split and drops what
        // remains.
        if (data.length <= 6) {
            return
        }
        // Example: "AABB02CCDD" gives 6 + 2 * 2 = 10 chars, so the whole string is one segment and
        // the remainder is empty.
        val length = 6 + ParseUtil.hexStringToDecimal(data.substring(4, 6)) * 2
        if (length < 6 || length > data.length) {
            return
        }
        callback.invoke(data.substring(0, length))
        val remainderData = data.substring(length)
        disassembleData(remainderData, callback)
    }

    /**
     * Walks BLE advertising structures, each a length byte followed by that many bytes whose first
     * is the AD type. Returns the hex after the type byte of the first structure with type 0xFF
     * (manufacturer-specific data), or "" if none is found.
     */
    fun parseScanRecordForCustomData(data: ByteArray):String{
        // Uppercased so the comparison with "FF" matches whatever case the formatter produces.
        var scanRecordStr = HexUtil.formatHexString(data).uppercase()
        while (scanRecordStr.length > 2) {
            val fieldLength = ParseUtil.hexStringToDecimal(scanRecordStr.substring(0, 2))
            // A length of 0 or 1 (nothing after the type) or one running past the text ends the
            // scan, so trailing zero padding stops it.
            if (fieldLength <= 1 || 2 + fieldLength * 2 > scanRecordStr.length) {
                break
            }
            val recordFieldStr = scanRecordStr.substring(2, 2 + fieldLength * 2)
            if (recordFieldStr.startsWith("FF")) {
                //厂商自定义数据
                return recordFieldStr.substring(2)
            }
            // Example: "02010603FF1234" first takes "0106" (type 01), leaves "03FF1234", then
            // matches "FF1234" and returns "1234".
            scanRecordStr = scanRecordStr.substring(2 + fieldLength * 2)
        }
        return ""
    }

}
