/*
 * Writes a safety-rule text file to a device controller over Bluetooth Modbus and reads rules
 * back, reporting each stage to React Native through events. The write path checks the text
 * locally and writes a header to the country-code registers. It then writes the rule content block
 * by block, reads the country code and blocks back, and checks them against the file's tail. The
 * read path reads the country code, then nine 64-register blocks, and rebuilds a text with a
 * version header, one line per block and a checksum. Each multi-step chain advances by recursion
 * from the Bluetooth callback through a one-shot Timer, so steps run one after another and a
 * failed step ends its chain after sending an error event.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.protocol.three.RegisterAddress
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import java.util.ArrayList
import java.util.Timer
import kotlin.concurrent.schedule
import unnamed.SaftyRuleUtlis

/**
 * Keeps no fields; all progress lives in the builders, indexes and callbacks passed along each
 * chain.
 */
class SaftyRule {

    /**
     * 安规写入  本地校验，写入控制器
     */
    fun writeRule(reactContext: ReactApplicationContext, text: String) {
        val verificationCS = SaftyRuleUtlis.verificationCS(text)
        if (verificationCS) {
            //本地校验通过
            val map = Arguments.createMap()
            map.putInt("code", 0)
            map.putString("msg", "本地校验通过")
            reactContext.sendEvent("SFCheckSatftyRuleFile", map)
        } else {
            //本地校验失败
            val map = Arguments.createMap()
            map.putInt("code", 1)
            map.putString("msg", "本地校验失败")
            reactContext.sendEvent("SFCheckSatftyRuleFile", map)
            // Returning here means a text that fails the local check is never sent to the device;
            // the JS side sees only code 1.
            return
        }

        val header = SaftyRuleUtlis.getHeader(text)

        val modBusProtocol = ModBusProtocol()
        // The header goes into two registers starting at the country-code address; content is
        // written only after this write reports success.
        val code = modBusProtocol.getCode(RegisterAddress.country_Code, 2, header)
        BluetoothSource.getInstance().write(
            code,
            callBack = {
                if (it.isSuccess()) {
                    //写入数字主体成功
                    val ruleContent = SaftyRuleUtlis.getRuleContent(text)
                    // Waits 800 ms before the first content block; the timer is cancelled inside
                    // its own task so its background thread ends after this single run.
                    val timer = Timer()
                    timer.schedule(800) {
                        timer.cancel()
                        // Starts the block-writing overload at index 0; this lambda runs only if
                        // every block succeeded, because a failed block sends code 2 and stops the
                        // chain.
                        writeRule(reactContext, ruleContent, 0) {
                            //写入内容成功
                            val map = Arguments.createMap()
                            map.putInt("code", 0)
                            map.putString("msg", "安规写入成功")
                            reactContext.sendEvent("SFCheckSatftyRuleFile", map)
                            // Collects the read-back hex words, country code first and then the
                            // blocks, so the compared string keeps the order in which they were
                            // written.
                            val sb = StringBuilder()
                            val modBusProtocol = ModBusProtocol()
                            val code =
                                modBusProtocol.getCode(RegisterAddress.country_Code, 2)
                            // Reads the same two country-code registers back, this time without a
                            // payload.
                            BluetoothSource.getInstance().write(
                                code,
                                callBack = {
                                    it?.data?.forEach { item ->
                                        item?.let {
                                            sb.append(item)
                                        }
                                    }
                                    val timer2 = Timer()
                                    timer2.schedule(800) {
                                        timer2.cancel()
                                        // Reads back as many blocks as were written, because
                                        // readRule stops at the size of ruleContent.
                                        readRule(reactContext, ruleContent, 0, sb) {
                                            val s = sb.toString()
                                            // The tail of the original text is passed with the
                                            // read-back hex to verificationCS; true sends code 0,
                                            // false sends code 4.
                                            val tail = SaftyRuleUtlis.getTail(text)
                                            val verificationCS =
                                                SaftyRuleUtlis.verificationCS(
                                                    tail,
                                                    s
                                                )
                                            if (verificationCS) {
                                                val map = Arguments.createMap()
                                                map.putInt("code", 0)
                                                map.putString("msg", "安规检验成功")
                                                reactContext.sendEvent("SFCheckSatftyRuleFile", map)

                                            } else {
                                                val map = Arguments.createMap()
                                                map.putInt("code", 4)
                                                map.putString("msg", "安规检验失败")
                                                reactContext.sendEvent("SFCheckSatftyRuleFile", map)
                                            }
                                        }

                                    }

                                })


                        }
                    }
                } else {
                    // The header write failed, so code 2 is sent and no content is written.
                    val map = Arguments.createMap()
                    map.putInt("code", 2)
                    map.putString("msg", "安规写入失败")
                    reactContext.sendEvent("SFCheckSatftyRuleFile", map)
                }
            }
        )


    }

    /**
     * Reads back one 64-register block per entry of list, appending each returned hex word to
     * builder; list gives only the count, not the data. A null or empty list calls callBack at
     * once.
     */
    fun readRule(
        reactContext: ReactApplicationContext,
        list: ArrayList<String>?,
        index: Int,
        builder: StringBuilder,
        callBack: () -> Unit
    ) {
        if (index >= (list?.size ?: 0)) {
            callBack()
            return
        }
        val initialAddress = ParseUtil.hexStringToDecimal(RegisterAddress.Safty_Rule)
        val count = ParseUtil.hexStringToDecimal("40")
        // Blocks are 0x40 = 64 registers apart, matching the 64 registers read each time; index 2
        // starts 128 registers after Safty_Rule, and the sum is re-encoded as four hex digits.
        val currentNum = initialAddress + count * index
        val address =
            zeroPadding(ParseUtil.decimalToHexString(currentNum), 4)
        val modBusProtocol = ModBusProtocol()
        val code = modBusProtocol.getCode(address, 64)
        BluetoothSource.getInstance().write(
            code,
            callBack = {
                if (it.isSuccess()) {
                    // Null entries in the reply are skipped rather than appended.
                    it?.data?.forEach { item ->
                        item?.let {
                            builder.append(item)
                        }
                    }
                    val timer2 = Timer()
                    // A 100 ms gap separates consecutive requests; the next index runs on the
                    // timer thread.
                    timer2.schedule(100) {
                        timer2.cancel()
                        readRule(reactContext, list, index + 1, builder, callBack = callBack)
                    }
                } else {
                    // A failed read sends code 4 and never calls callBack, so the final comparison
                    // in writeRule does not run.
                    val map = Arguments.createMap()
                    map.putInt("code", 4)
                    map.putString("msg", "安规检验失败")
                    reactContext.sendEvent("SFCheckSatftyRuleFile", map)
                }
            })

    }

    /**
     * Writes list[index] to the block at Safty_Rule + 64 * index, then moves to the next index
     * after 100 ms; callBack runs once index passes the end, immediately for a null or empty list.
     */
    fun writeRule(
        reactContext: ReactApplicationContext,
        list: ArrayList<String>?,
        index: Int,
        callBack: () -> Unit
    ) {
        if (index >= (list?.size ?: 0)) {
            callBack()
            return
        }
        val initialAddress = ParseUtil.hexStringToDecimal(RegisterAddress.Safty_Rule)
        val count = ParseUtil.hexStringToDecimal("40")
        val currentNum = initialAddress + count * index
        val address =
            zeroPadding(ParseUtil.decimalToHexString(currentNum), 4)
        val modBusProtocol = ModBusProtocol()
        // Uses the same addressing as readRule, so block n is read back from the same address it
        // was written to.
        val code = modBusProtocol.getCode(address, 64, list?.get(index))
        BluetoothSource.getInstance().write(
            code,
            callBack = {
                if (it.isSuccess()) {
                    val timer2 = Timer()
                    timer2.schedule(100) {
                        timer2.cancel()
                        writeRule(reactContext, list, index + 1, callBack)
                    }
                } else {
                    // A failed block sends code 2 and ends the chain without calling callBack.
                    val map = Arguments.createMap()
                    map.putInt("code", 2)
                    map.putString("msg", "安规写入失败")

                    reactContext.sendEvent("SFCheckSatftyRuleFile", map)

                }
            })
    }

    /**
     * Reads the rules held by the device: the country code first, then the blocks, sending
     * SFReadSafetyRules progress events and a final event whose data is the rebuilt text.
     */
    fun readDeviceSafteRules(reactContext: ReactApplicationContext) {
        val ruleStr = StringBuilder()
        val verStr = StringBuilder()
        val modBusProtocol = ModBusProtocol()
        val code = modBusProtocol.getCode(RegisterAddress.country_Code, 2)
        BluetoothSource.getInstance().write(
            code,
            callBack = {
                if (it.isSuccess()) {
                    val data = it?.data

                    // Only a two-word reply is handled; any other size sends no event, so the
                    // caller gets neither data nor an error.
                    if (data?.size == 2) {
                        // The first word is split: its first two hex characters give area and the
                        // rest give country, each converted to decimal and padded to two
                        // characters; the second word gives the version.
                        val area = ParseUtil.hexStringToDecimal(data[0]?.substring(0, 2))
                        val areaHex: String = zeroPadding(area, 2)
                        val country =
                            ParseUtil.hexStringToDecimal(data[0]?.substring(2))
                        val countryHex = zeroPadding(country, 2)
                        val tempVer =
                            ParseUtil.hexStringToDecimal(data[1])

                        // Example: words "0102" and "0003" give area 01, country 02 and version 3,
                        // so the header line is COUNTRY&Region&Ver:01,02,3, and ver is 01-02-3.
                        val verHeader =
                            "COUNTRY&Region&Ver:" + areaHex + "," + countryHex + "," + tempVer + ",\n"
                        val ver =
                            "$areaHex-$countryHex-$tempVer"
                        // ruleStr gathers the raw hex words of all blocks for the checksum, and
                        // verStr gathers the decoded lines for display.
                        readDeviceRules(reactContext, 0, ver, ruleStr, verStr) {

                            val all = StringBuilder()
                                .append(data[0])
                                .append(data[1])
                                .append(ruleStr)
                                .toString()
                            // The checksum covers the raw hex of the two country-code words
                            // followed by every block, not the decoded text.
                            val cs = SaftyRuleUtlis.getCS(all)
                            SaftyRuleUtlis.verificationCS(verHeader + verStr + cs)
                            val map = Arguments.createMap()
                            map.putInt("code", 0)
                            map.putString("msg", "读取成功")
                            // The text sent is the header line, nine numbered value lines, then
                            // the checksum; isEnd true and progress 1.0 mark completion.
                            map.putString("data", verHeader + verStr + cs)
                            map.putBoolean("isEnd", true)
                            map.putString("ver", "")
                            map.putDouble("progress", 1.0)
                            reactContext.sendEvent("SFReadSafetyRules", map)
                        }


                    }

                } else {
                    // A failed first read ends everything with code 16 and progress 0.
                    val map = Arguments.createMap()
                    map.putInt("code", 16)
                    map.putString("msg", "读取失败")
                    map.putBoolean("isEnd", true)
                    map.putString("ver", "")
                    map.putDouble("progress", 0.0)
                    reactContext.sendEvent("SFReadSafetyRules", map)
                }

            }
        )
    }

    /**
     * Reads blocks 0 to 8 in turn, appending raw hex to builder and one decoded line such as
     * "1:230,0,-5," to result, and sends a progress event after each block.
     */
    fun readDeviceRules(
        reactContext: ReactApplicationContext,
        index: Int,
        ver: String,
        builder: java.lang.StringBuilder,
        result: java.lang.StringBuilder,
        callBack: () -> Unit
    ) {
        // Nine blocks of 64 registers are read in total, whatever the device holds.
        if (index >= 9) {
            callBack()

        } else {
            val initialAddress = ParseUtil.hexStringToDecimal(RegisterAddress.Safty_Rule)
            val count = ParseUtil.hexStringToDecimal("40")
            val currentNum = initialAddress + count * index
            val address =
                zeroPadding(ParseUtil.decimalToHexString(currentNum), 4)
            val modBusProtocol = ModBusProtocol()
            val code = modBusProtocol.getCode(address, 64)
            BluetoothSource.getInstance().write(
                code,
                callBack = { bean ->
                    if (bean.isSuccess()) {
                        result.append("${index + 1}:")
                        bean.data?.forEachIndexed { temIndex, value ->
                            value?.let {
                                builder.append(value)
                                // currentCode is the absolute register number of this word in
                                // decimal, which the ranges below are compared against; the fifth
                                // word (temIndex 4) of a block starting at register 2240 is 2244.
                                val currentCode = currentNum + temIndex

                                // these register addresses are parsed as signed values
                                when (currentCode) {
                                    in 2247..2249 -> ParseUtil.hexStringToShort(value)
                                    2309 -> ParseUtil.hexStringToShort(value)
                                    in 2313..2321 -> ParseUtil.hexStringToShort(value)
                                    in 2433..2442 -> ParseUtil.hexStringToShort(value)
                                    2453 -> ParseUtil.hexStringToShort(value)
                                    else -> ParseUtil.hexStringToDecimal(value)
                                }.let { value1 ->
                                    result.append(value1).append(',')
                                }

                            }
                        }

                        // Each block becomes one line prefixed by its 1-based number, with every
                        // value followed by a comma.
                        result.append("\n")

                        val map = Arguments.createMap()
                        map.putInt("code", 0)
                        map.putString("msg", "读取成功")
                        map.putString("data", "")
                        map.putBoolean("isEnd", false)
                        map.putString("ver", ver)
                        // Progress rises by 0.1 per block and reaches 0.9 after the ninth; the
                        // caller's final event sets 1.0. Data is empty here because only the final
                        // event carries the text.
                        map.putDouble("progress", (index + 1) * 0.1)
                        reactContext.sendEvent("SFReadSafetyRules", map)


                        val timer2 = Timer()
                        timer2.schedule(100) {
                            timer2.cancel()
                            readDeviceRules(
                                reactContext,
                                index + 1,
                                ver,
                                builder,
                                result,
                                callBack = callBack
                            )
                        }
                    } else {

                        // A failed block ends the read with code 16 and isEnd true, reporting the
                        // progress of the failed block; callBack is not called, so no final text
                        // is sent.
                        val map = Arguments.createMap()
                        map.putInt("code", 16)
                        map.putString("msg", "读取失败")
                        map.putBoolean("isEnd", true)
                        map.putString("ver", ver)
                        map.putDouble("progress", (index + 1) * 0.1)
                        reactContext.sendEvent("SFReadSafetyRules", map)
                    }
                })

        }

    }
}
