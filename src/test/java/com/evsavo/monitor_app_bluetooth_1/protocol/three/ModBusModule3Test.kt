package com.evsavo.monitor_app_bluetooth_1.protocol.three

import com.evsavo.monitor_app_bluetooth_1.BluetoothModule
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import devices.HostEvents
import devices.InverterStandIn
import devices.callbackResult
import devices.runLooperUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.SaftyRuleUtlis
import java.io.File

/**
 * Protocol-three jobs through ModBusModule3 (created as ModBusModule creates it) against the
 * inverter stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ModBusModule3Test {
    @get:Rule
    val folder = TemporaryFolder()

    private val events = HostEvents()
    private lateinit var context: ReactApplicationContext
    private lateinit var module: ModBusModule3
    private lateinit var device: InverterStandIn

    /**
     * Attaches the stand-in under a protocol-three name with these registers (hex address -> value,
     * null: refused), connects.
     */
    private fun connect(vararg registers: Pair<String, Int?>) {
        val json = JSONObject()
        // Hex addresses are stored as decimal keys; a null value is written as JSON null.
        registers.forEach { (address, value) -> json.put(address.toInt(16).toString(), value ?: JSONObject.NULL) }
        val file = File(folder.root, "registers.json").apply { writeText(json.toString()) }
        // This name selects protocol three.
        device = InverterStandIn.attach("SP3-INVERTER", "AA:BB:CC:DD:EE:03", -50, file.path)
        context = events.context()
        BluetoothModule(context).connectBleWithUUIDString("AA:BB:CC:DD:EE:03")
        await { events("SFConnectBlueShowPassword").isNotEmpty() }
        module = ModBusModule3(context)
    }

    /** Runs the main looper (and real time, for the code's Timers) until done() holds. */
    private fun await(done: () -> Boolean) = assertTrue("timed out", runLooperUntil(20000, 20, 5, done))

    /** The callback's arguments, values as JSON. */
    private fun call(action: (Callback) -> Unit) = callbackResult(20000, action)

    /**
     * optString lets objects without a "key" field be skipped instead of throwing.
     */
    private fun JSONArray.key(key: String) = (0 until length()).map { getJSONObject(it) }.first { it.optString("key") == key }

    /**
     * Changes the "value" of the object with this key in place and returns the same array, so
     * edits can be chained.
     */
    private fun JSONArray.edit(key: String, value: Any) = apply { key(key).put("value", value) }

    private fun reg(address: String) = device.registers[address.toInt(16)]

    private fun array(json: JSONArray) = Arguments.fromJson(json) as ReadableArray

    @Test
    fun realTimeAndStatusReads() {
        // Register 0x0404 holds 1234, read back unscaled as "1234".
        connect("0403" to 0x10, "0404" to 1234, "0405" to 1, "0432" to 4)
        val info = call { module.getSystemInfoOneFilter(it) }[2] as JSONArray
        assertEquals("1234", info.key("System_Info1_1").getString("value"))
        assertEquals(1, info.key("System_Info1_1").getInt("enable"))
        // Word 1 bit 0 and word 46 (the 19th kept) bit 2 are set.
        val faults = call { module.getRealtimeList(it) }[2] as JSONArray
        assertEquals(listOf("Fault 1", "Fault 291"), (0 until faults.length()).map { faults.getJSONObject(it).getString("event_name") })
    }

    @Test
    fun gridProtectionGetAndSet() {
        connect("0840" to 0x41, "0841" to 2300)
        val list = call { module.getVoltageProtectConfig(it) }[2] as JSONArray
        // 2300 in register 0x0841 is shown with one decimal.
        assertEquals("230.0", list.key("Voltage_Protect_2").getString("value"))
        // Flag bits 6 and 0 of the first word: the first and the last of the seven flags.
        assertEquals(listOf("1.0", "0.0", "1.0"), listOf("tenMinuOver", "underVoltageThree", "overVoltageOne").map { list.key(it).getString("value") })
        // The value "253.5" is written back as 2535, and clearing overVoltageOne turns 0x41 into
        // 0x40 by dropping bit 0.
        list.edit("Voltage_Protect_2", "253.5").edit("overVoltageOne", "0")
        assertEquals(0, call { module.setVoltageProtectConfig(array(list), it) }[0])
        assertEquals(listOf(0x40, 2535, 0xFFFF), listOf("0840", "0841", "0852").map { reg(it) })
    }

    private val header = "COUNTRY&Region&Ver:10,12,3,"

    /** Header, rule lines ("i:v,...,v,") and the checksum line the code computes. */
    private fun ruleText(vararg lines: List<Int>): String {
        // Each rule line is numbered from 1 and ends every value with a comma, followed by a line
        // break.
        val body = header + "\n" + lines.mapIndexed { i, l -> "${i + 1}:" + l.joinToString("") { "$it," } + "\n" }.joinToString("")
        // The checksum is computed over the header plus the joined rule content and appended after
        // the body.
        return body + SaftyRuleUtlis.getCS(SaftyRuleUtlis.getHeader(body) + SaftyRuleUtlis.getRuleContent(body)!!.joinToString(""))
    }

    @Test
    fun safetyRuleFileWrittenReadBackAndCountryVersion() {
        connect()
        val text = ruleText(List(64) { it * 10 }, List(64) { 640 - it })
        module.writeSaftyRuleFile(text)
        await { events("SFCheckSatftyRuleFile").size >= 3 }
        assertEquals(listOf("本地校验通过", "安规写入成功", "安规检验成功"), events("SFCheckSatftyRuleFile").map { it.getString("msg") })
        assertEquals(listOf(0x0A0C, 3, 630, 640), listOf("2004", "2005", "083F", "0840").map { reg(it) })

        module.readDeviceSafteRules()
        // Reading back emits several events, and only the last is marked isEnd.
        await { events("SFReadSafetyRules").lastOrNull()?.getBoolean("isEnd") == true }
        val read = events("SFReadSafetyRules")
        assertEquals(10, read.size)
        val data = read.last().getString("data")
        // Everything before the checksum marker must match the written text.
        assertTrue(data.startsWith(text.substringBefore("CS:")))
        assertTrue(SaftyRuleUtlis.verificationCS(data))

        assertEquals(listOf("10-12", "3"), (call { module.getSafetyCountryAndVersion(it) }[2] as JSONArray).let { a -> List(2) { a.getString(it) } })
        // Country 5 and 7 are packed into one register as 0x0507, and the version goes into the
        // next.
        assertEquals(0, call { module.setSafetyVersionCountry(5, 7, 9, it) }[0])
        assertEquals(listOf(0x0507, 9), listOf("2004", "2005").map { reg(it) })
    }

    @Test
    fun safetyAllDataRoundTrip() {
        connect()
        // Nine blocks: the registers each set method writes, then FFFF.
        val sizes = listOf(12, 18, 14, 13, 23, 35, 34, 32, 6)
        // In block b, position 0 holds 1, as do positions 0..2 of block 8. Positions up to the
        // block's size hold 100*b plus the position, and the rest hold 65535.
        val text = ruleText(*sizes.mapIndexed { b, n -> List(64) { if (it >= n) 65535 else if (it == 0 || b == 8 && it < 3) 1 else 100 * b + it } }.toTypedArray())
        val all = call { module.getSafetyAllData(text, it) }[2] as JSONObject
        assertEquals(header, all.getString("header"))
        // GFCILimit is position 5 of block 8: 100*8+5 = 805.
        assertEquals("805", all.getJSONArray("island").key("GFCILimit").getString("value"))
        val file = call { module.setSafetyAllData(Arguments.fromJson(all) as ReadableMap, it) }
        // Reading into fields and writing them back must rebuild exactly the original text,
        // checksum included.
        assertEquals(listOf(0, "成功", text), file)
    }

    @Test
    fun historyFaultRecordsIvScanAndRemoteDebugWords() {
        // History record 1: event 17 at 24-05-06 07:08:09; IV point 1: 400.0 V, 2.5 A.
        connect("1480" to 17, "1481" to 0x1805, "1482" to 0x0607, "1483" to 0x0809, "1344" to 4000, "1345" to 250,
            "A044" to 0x0102, "A045" to 1, "A046" to 2, "A084" to 0xFFFE)
        val history = call { module.getHistroyTimeWithPage(1, it) }[2] as JSONArray
        // A page holds ten records even when only the first has data.
        assertEquals(10, history.length())
        val first = history.getJSONObject(0)
        assertEquals(listOf(17, 24, 5, 6, 7, 8, 9), listOf("timeNo", "year", "month", "day", "hour", "minute", "second").map { first.getInt(it) })
        assertEquals("Fault 17", first.getString("event_name"))
        val iv = call { module.getIVScanInfoWithPage(1, it) }[2] as JSONArray
        // 4000 and 250 are shown with one decimal as 400.0 V and 2.5 A.
        assertEquals(listOf("400.0", "2.5"), listOf("IVCurve_Voltage1", "IVCurve_Current1").map { iv.key(it).getString("value") })
        val words = call { module.getRemoteDebuggerControlsWord(it) }[2] as JSONArray
        // 0x0102 is shown as its two bytes "1-2"; the address joins 0xA045 and 0xA046 as 1*65536+2
        // = 65538.
        assertEquals(listOf("1-2", "65538"), listOf("RemoteDebug_Control1", "RemoteDebug_Address1").map { words.key(it).getString("value") })
        // 0xFFFE read as a signed word is -2.
        assertEquals("-2", (call { module.getFaultRecordData(it) }[2] as JSONArray).key("RemoteDebug_Result1").getString("value"))
        // 131075 is 2*65536+3, so it splits into 2 and 3 across 0xA045 and 0xA046.
        words.edit("RemoteDebug_Control1", "3-4").edit("RemoteDebug_Address1", "131075")
        assertEquals(0, call { module.setRemoteDebuggerControlsWord(array(words), it) }[0])
        assertEquals(listOf(0x0304, 2, 3), listOf("A044", "A045", "A046").map { reg(it) })
    }

    @Test
    fun settingsAndControlWords() {
        connect()
        assertEquals(0, call { module.setupSystemTimeWithYear(2024, 5, 6, 7, 8, 9, it) }[0])
        assertEquals("2024-05-06 07:08:09", call { module.getCurrentSystemTime(it) }[2])
        assertEquals(1, reg("100A"))
        assertEquals("0", call { module.checkIsFirstPowerOn(it) }[2])
        call { module.setupFistPowerOnWithChange(true, it) }
        assertEquals("1", call { module.checkIsFirstPowerOn(it) }[2])
        assertEquals(0, call { module.setupRS485ConfigWithAddress(3, 4, 1, 2, it) }[0])
        assertEquals(listOf(3, 4, 1, 2, 1), listOf("100B", "100C", "100D", "100E", "100F").map { reg(it) })
    }

    @Test
    fun energyManagementTimedChargingTimeOfUseAndEms() {
        connect("1113" to 0x081E, "1118" to 1500, "111B" to 1, "1123" to 0x1F, "1206" to 0x0800)
        val timing = call { module.getTimeingInflation(it) }[2] as JSONArray
        // 0x081E is hour 8 and minute 30, 1500 is shown with one decimal as "15.0", and register
        // 0x111B = 1 sets charging but not discharge.
        assertEquals(listOf("08:30", "15.0", "1", "0"), listOf("Timing_Charge_Start", "Timing_Power_Charge", "charging", "discharge").map { timing.key(it).getString("value") })
        timing.edit("Timing_Charge_Start", "9:15").edit("discharge", "1")
        assertEquals(0, call { module.setTimeingInflation(array(timing), it) }[0])
        // "9:15" packs into 0x090F, and setting discharge adds bit 1 to make 3.
        assertEquals(listOf(1, 0x090F, 0, 1500, 3), listOf("1112", "1113", "1117", "1118", "111B").map { reg(it) })

        val tou = call { module.getTimingSharingElectricity(it) }[2] as JSONArray
        // 0x1F sets bits 0..4, Monday through Friday, leaving Saturday clear.
        assertEquals(listOf("1", "1", "0"), listOf("monday", "friday", "saturday").map { tou.key(it).getString("value") })
        tou.edit("sunday", "1")
        assertEquals(0, call { module.setTimingSharingElectricity(array(tou), it) }[0])
        // Sunday is bit 6, so 0x1F becomes 0x5F.
        assertEquals(listOf(0x5F, 1), listOf("1123", "112F").map { reg(it) })

        val ems = call { module.getEmsConfigInfo(1, it) }[2] as JSONArray
        // This time is shown without a leading zero on the hour, unlike the timed-charge start.
        assertEquals("8:00", ems.key("EMS1_time_start").getString("value"))
        ems.edit("EMS1_time_start", "10:45")
        assertEquals(0, call { module.setEmsConfigInfo(1, array(ems), it) }[0])
        // "10:45" packs into 0x0A2D.
        assertEquals(0x0A2D, reg("1206"))
    }

    @Test
    fun batteryAndDcdcReadsAndWrites() {
        connect("6003" to 0x30, "6004" to 0x4101, "6005" to 0x0203, "9004" to 0x0102)
        val pcu = call { module.getPCUPartOne(it) }[2] as JSONArray
        // The high byte 0x41 of 0x4101 is shown as the letter A followed by 01; the next word is
        // shown as four hex digits.
        assertEquals(listOf("A01", "0203"), listOf("PCU_Software_Version1", "PCU_Software_Version2").map { pcu.key(it).getString("value") })
        assertEquals("1-2", (call { module.getBMSPartOne(it) }[2] as JSONArray).key("BaPack_Number").getString("value"))
        assertEquals(0, call { module.setBMSQueryControlWord(3, 2, 1, it) }[0])
        assertEquals(0x1203, reg("9020"))
        assertEquals(0, call { module.setDcdcNum(4, it) }[0])
        assertEquals(4, reg("5144"))
    }

    @Test
    fun errorPathsRefusedRegisterBusyAndSilence() {
        // Register 0x800A is refused, so the first-power-on check answers code 2.
        connect("800A" to null)
        assertEquals(2, call { module.checkIsFirstPowerOn(it) }[0])
        val results = ArrayList<Any?>()
        module.getCurrentSystemTime { args -> results.add(args[2]) }
        module.getCurrentSystemTime { args -> results.add(args[0]) }
        await { results.size == 2 }
        // The overlapping second call answers first, with code 15. The first then yields the time
        // text "2000-00-00 00:00:00".
        assertEquals(listOf(15, "2000-00-00 00:00:00"), results)
        BluetoothSource.getInstance().stopNotify()
        // Once notifications are stopped, a read answers code 13.
        assertEquals(13, call { module.getCurrentSystemTime(it) }[0])
    }
}
