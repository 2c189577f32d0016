package com.evsavo.monitor_app_bluetooth_1.protocol.four

import com.evsavo.monitor_app_bluetooth_1.BluetoothModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import devices.HostEvents
import devices.InverterStandIn
import devices.callbackResult
import devices.pauseOrderLoop
import devices.runLooperUntil
import devices.settleOrderLoop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
 * Protocol-four jobs through ModBusModule4 (created as ModBusModule creates it) against the
 * inverter stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ModBusModule4Test {
    @get:Rule
    val folder = TemporaryFolder()

    private val events = HostEvents()
    private lateinit var context: ReactApplicationContext
    private lateinit var module: ModBusModule4
    private lateinit var device: InverterStandIn

    /**
     * Attaches the stand-in under a protocol-four name with these registers (address -> value),
     * connects.
     */
    private fun connect(vararg registers: Pair<Int, Int>) {
        // The file name is fixed, which works because each test attaches once.
        val file = File(folder.root, "registers.json")
        file.writeText(JSONObject(registers.associate { (address, value) -> "$address" to value }).toString())
        // The twenty-character name selects protocol four; one address is reused for every test.
        device = InverterStandIn.attach("SPX030INV00000000001", "AA:BB:CC:DD:EE:04", -50, file.path)
        context = events.context()
        BluetoothModule(context).connectBleWithUUIDString("AA:BB:CC:DD:EE:04")
        await { events("SFConnectBlueShowPassword").isNotEmpty() }
        // The module is created after the prompt, once the connection is up.
        module = ModBusModule4(context)
        await { DbManager.getMDataBase() != null }
    }

    @After
    fun quiet() = pauseOrderLoop()

    /** Runs the main looper (and real time) until done() holds. */
    private fun await(done: () -> Boolean) = assertTrue("timed out", runLooperUntil(20000, 20, 5, done))

    /** The callback's arguments, values as JSON. */
    private fun call(action: (Callback) -> Unit): List<Any?> {
        settleOrderLoop()
        return callbackResult(20000, action)
    }

    /**
     * optString lets objects without a "key" field be skipped instead of throwing.
     */
    private fun JSONArray.key(key: String) = (0 until length()).map { getJSONObject(it) }.first { it.optString("key") == key }

    /**
     * Collects one named field from every object in order; it throws if any object lacks it.
     */
    private fun JSONArray.values(name: String) = (0 until length()).map { getJSONObject(it).getString(name) }

    /**
     * Reads the single database row for one address as upper-case hex, or null when the row holds
     * no value.
     */
    private fun stored(address: Int) = runBlocking(Dispatchers.IO) { DbManager.loadDataByStartAddress(address, address) }.single().value?.uppercase()

    /**
     * Splits each word into two bytes, high byte first; for example, bytes(60, 2300) is 00 3C 08
     * FC.
     */
    private fun bytes(vararg words: Int) = words.flatMap { listOf((it ushr 8).toByte(), it.toByte()) }.toByteArray()

    /** restorePollingInterface, until a round has stored the stand-in's registers. */
    private fun poll() {
        module.restorePollingInterface()
        await { device.registers.all { (address, value) -> stored(address) == "%04X".format(value) } }
    }

    @Test
    fun cachedReadsByTemplateKeysAddressRangeAndDirectCoroutines() {
        connect(
            1413 to 0xFF38, 1414 to 1234, 1029 to 0b11, 41700 to 2024, 41701 to 12, 41702 to 17,
            41703 to 9, 41704 to 5, 41705 to 7, 41803 to 1, 41804 to 2, 41805 to 3, 41806 to 4, 42700 to 2, 42701 to 3,
        )
        poll()
        val pv = call { module.getPVInput(it) }[2] as JSONArray
        // 0xFF38 read as a signed 16-bit word is -200, shown with two decimals as "-2.00".
        assertEquals("-2.00", pv.key("PV_Input_2").getString("value"))
        // A key of the template the database lacks, and a key only four_newField adds for the
        // template.
        assertEquals("0", pv.key("PV_Input_3").getString("hasContain"))
        // Register 1414 holds 1234, shown with two decimals.
        assertEquals("12.34", pv.key("PV_Total_Power").getString("value"))
        // Fault1 bits 0 and 1 name their faults; Fault2..Fault28 are clear.
        val faults = call { module.getRealtimeList(it) }[2] as JSONArray
        // Register 1029 holds 0b11, so exactly the first two fault names appear.
        assertEquals(listOf("Grid overvoltage", "PV overvoltage"), (0..1).map { faults.getJSONObject(it).getString("event_name") })
        assertEquals(2, faults.length())
        // Registers 42700 and 42701 give "2" and "3"; the three further values have no register
        // set and read "0".
        assertEquals(listOf("2", "3", "0", "0", "0"), (call { module.getBatteryConfig(it) }[2] as JSONArray).values("value"))
        // Registers 41700..41705 hold 2024, 12, 17, 9, 5 and 7, and each part is zero-padded to
        // two digits.
        assertEquals("2024-12-17 09:05:07", call { module.getCurrentSystemTime(it) }[2])
        // The four channels come from registers 41803..41806 in address order.
        assertEquals("[1,2,3,4]", call { module.getAllChannel(it) }[2].toString())
    }

    @Test
    fun writeByMapSendsOneFrameAndRefusesReadOnlyRows() {
        connect()
        assertEquals(listOf(0, "成功"), call { module.setParallelControl(1, 2, 7, it) }.take(2))
        // One call writes the three parameters into consecutive registers 41710..41712.
        assertEquals(listOf(1, 2, 7), (41710..41712).map { device.registers[it] })
        assertEquals(listOf("1", "2", "7"), (call { module.getParallelControl(it) }[2] as JSONArray).values("value"))
        assertEquals(listOf(22, "该机型功能存在缺失"), call { module.setArcDetection(true, it) })
        assertEquals(null, device.registers[41850])
    }

    @Test
    fun rawWriteUpdatesTheRowOfItsAddressAndCallsBack() {
        connect()
        assertEquals(listOf(0, "成功"), call { module.setRemoteControlManualTrigger(it) }.take(2))
        // The database row is updated by the write itself, with no polling round in between.
        assertEquals(listOf(1, "0001"), listOf(device.registers[42200], stored(42200)))
    }

    @Test
    fun checkIsFirstPowerOnReadsTheRegister() {
        connect(42204 to 1)
        assertEquals(listOf(0, "成功", "1"), call { module.checkIsFirstPowerOn(it) })
    }

    @Test
    fun safetyRegionReadAndWrittenInTheSafetyFile() {
        connect()
        // A 1042-byte safety file whose first two words are 60 and 2300.
        device.files["safety"] = ByteArray(1042).also { bytes(60, 2300).copyInto(it) }
        val region = call { module.getPowerOnConfig(it) }[2] as JSONArray
        // 2300 is shown with one decimal as "230.0"; 60 is shown as is.
        assertEquals(listOf("60", "230.0"), region.values("value"))
        // A number field sent as empty text is read as 0.
        region.key("PowerOn_WaitTime").put("value", "90").put("min", "")
        val array = Arguments.fromJson(region) as ReadableArray
        assertEquals(listOf(0, "成功"), call { module.setPowerOnConfig(array, it) })
        // Only the first four bytes are compared: the new wait time of 90 followed by the
        // unchanged 2300.
        assertArrayEquals(bytes(90, 2300), device.files["safety"]!!.copyOf(4))
        // An empty list writes nothing and still answers.
        assertEquals(listOf(0x10, "安规信息不正确"), call { module.setPowerOnConfig(Arguments.fromJson(JSONArray()) as ReadableArray, it) })
    }

    @Test
    fun safetyRuleFileReadWrittenAndSplitIntoRegions() {
        // 0x0A03 splits into 10 and 03 in the header, and 5 becomes the version, giving
        // "Ver:10,03,5".
        connect(42000 to 0x0A03, 42001 to 5)
        device.files["safety"] = ByteArray(1042).also { it[1] = 60 }
        module.readDeviceSafteRules()
        await { events("SFReadSafetyRules").isNotEmpty() }
        val text = events("SFReadSafetyRules").single().getString("data")
        assertTrue(text.startsWith("COUNTRY&Region&Ver:10,03,5,\n1:60,0,0,"))
        assertTrue(SaftyRuleUtlis.verificationCS(text))

        // Clears the file and registers so the checks below can only pass if the write puts them
        // back.
        device.files["safety"] = ByteArray(1042)
        device.registers.clear()
        module.writeSaftyRuleFile(text)
        // The write reports three messages in order: local check, write, then verification.
        await { events("SFCheckSatftyRuleFile").size == 3 }
        assertEquals(listOf("本地校验通过", "安规写入成功", "安规检验成功"), events("SFCheckSatftyRuleFile").map { it.getString("msg") })
        assertEquals(listOf(60, 0x0A03, 5), listOf(device.files["safety"]!![1].toInt(), device.registers[42000], device.registers[42001]))

        val all = call { module.getSafetyAllData(text, it) }[2] as JSONObject
        assertEquals(listOf("60", "0.0"), all.getJSONArray("powerOn").values("value"))
        val made = call { module.setSafetyAllData(Arguments.fromJson(all) as ReadableMap, it) }[2] as String
        // The rebuilt text keeps the header and the first value, and it carries a checksum that
        // verifies.
        assertTrue(made.startsWith("COUNTRY&Region&Ver:10,03,5,\n1:60,0,65535,"))
        assertTrue(SaftyRuleUtlis.verificationCS(made))
    }

    @Test
    fun historyAndIdentifierFiles() {
        connect()
        // Two four-word records: the event number, then the date and time packed two per word, so
        // 0x180C gives 24 and 12, 0x1109 gives 17 and 9, and 0x0507 gives 5 and 7.
        device.files["event"] = bytes(1, 0x180C, 0x1109, 0x0507, 2, 0x180C, 0x110A, 0)
        // Fields 1, 2 and 5 of the identifier text map to deviceModel, deviceSoftVersion and SN.
        device.identifiers += "1=SPX-30K;2=V1.2.3;5=SN0001"
        val history = call { module.getHistroyTimeWithPage(1, it) }[2] as JSONArray
        assertEquals(listOf("Grid overvoltage", "PV overvoltage"), history.values("event_name"))
        assertEquals(listOf("24", "12", "17", "9", "5", "7"), listOf("year", "month", "day", "hour", "minute", "second").map { history.getJSONObject(0).getString(it) })
        val identifier = (call { module.getDeviceIdentifier(it) }[2] as JSONArray).getJSONObject(0)
        assertEquals(listOf("SPX-30K", "V1.2.3", "SN0001"), listOf("deviceModel", "deviceSoftVersion", "SN").map { identifier.getString(it) })
    }
}
