package com.evsavo.monitor_app_bluetooth_1

import com.evsavo.monitor_app_bluetooth_1.protocol.four.DbManager
import com.evsavo.monitor_app_bluetooth_1.utils.LocalJsonUtils
import com.facebook.react.bridge.Callback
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
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime
import java.util.zip.CRC32

/**
 * ModBusModule (SFRNModbus_1) and FirmwareUpdateModule (SFRNFirmwareUpdate_1) on the protocol the
 * device name gives.
 */
@RunWith(RobolectricTestRunner::class)
class ModBusModuleTest {
    /**
     * Gives each test its own folder, so the register files of one test never feed another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Collects every event the modules emit; connect and firmwareSteps both wait on its contents.
     */
    private val events = HostEvents()
    private val context = events.context()
    private val module = ModBusModule(context)
    private lateinit var device: InverterStandIn

    /**
     * Attaches the stand-in under name with these registers (address -> value) and connects to it.
     */
    private fun connect(name: String, vararg registers: Pair<Int, Int>) {
        // Register addresses become JSON object keys in decimal text; for example, 0x583 to 0x10
        // is written as "1411": 16.
        val file = File(folder.root, "$name.json").apply { writeText(JSONObject(registers.associate { (a, v) -> "$a" to v }).toString()) }
        // Uses the number of events recorded so far as the last address byte, so a second connect
        // in the same test usually gets a different address from the first.
        val mac = "AA:BB:CC:DD:EE:%02X".format(events.size)
        device = InverterStandIn.attach(name, mac, -50, file.path)
        // Counts the prompts already seen, so a reconnect waits for a new prompt instead of being
        // satisfied by the earlier one.
        val shown = events("SFConnectBlueShowPassword").size
        // Drops any earlier link before connecting, so switching from the protocol-three device to
        // the protocol-four device starts afresh.
        BluetoothModule(context).apply { cancelAllBleConnect() }.connectBleWithUUIDString(mac)
        await { events("SFConnectBlueShowPassword").size > shown }
    }

    private val three = "SP3-INVERTER"
    private val four = "SPX030INV00000000001"

    @After
    fun quiet() = pauseOrderLoop()

    /**
     * Fails the test with "timed out" when runLooperUntil gives up before done() holds.
     */
    private fun await(done: () -> Boolean) = assertTrue("timed out", runLooperUntil(20000, 20, 5, done))

    private fun call(action: (Callback) -> Unit): List<Any?> {
        settleOrderLoop()
        return callbackResult(20000, action)
    }

    /**
     * Finds the first object whose "key" equals key and returns its "value"; a missing key throws
     * NoSuchElementException instead of returning null.
     */
    private fun JSONArray.value(key: String) = (0 until length()).map { getJSONObject(it) }.first { it.getString("key") == key }.getString("value")

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }

    /**
     * Waits for the final "checkFirmware" step, drops the "progress" events and asserts that every
     * remaining step reported code 0. It returns the step marks in the order they were emitted.
     */
    private fun firmwareSteps(): List<String> {
        await { events("SFFirmwareUpdate").any { it.getString("mark") == "checkFirmware" } }
        return events("SFFirmwareUpdate").filter { it.getString("mark") != "progress" }.onEach { assertEquals(0, it.getInt("code")) }.map { it.getString("mark") }
    }

    @Test
    fun sameReadGoesToTheProtocolOfTheDeviceName() {
        connect(three, 0x583 to 0x10, 0x584 to 3456)
        // The protocol-three register 0x584 holds 3456, which the module shows with one decimal as
        // "345.6".
        assertEquals("345.6", (call { module.getPVInput(it) }[2] as JSONArray).value("PV_Input_1"))
        connect(four, 1412 to 2345)
        // Polling is started twice: the second call comes only after the protocol-four database
        // exists, so a round can store the registers.
        module.restorePollingInterface()
        await { DbManager.getMDataBase() != null }
        module.restorePollingInterface()
        // 2345 is 0x0929, and the database keeps each register as four hex digits, so "0929" shows
        // the poll has stored it.
        await { runBlocking(Dispatchers.IO) { DbManager.loadDataByStartAddress(1412, 1412) }.single().value?.uppercase() == "0929" }
        // The same getPVInput call is now answered from the protocol-four data, giving 2345 with
        // one decimal.
        assertEquals("234.5", (call { module.getPVInput(it) }[2] as JSONArray).value("PV_Input_1"))
    }

    @Test
    fun autoSetupSystemTimeWritesTheLocalTime() {
        connect(three)
        // Nanoseconds are dropped because the registers carry whole seconds; a set time in the
        // same second as before still passes.
        val before = LocalDateTime.now().withNano(0)
        assertEquals(0, call { module.autoSetupSystemTime(it) }[0])
        val r = (0x1004..0x1009).map { device.registers[it]!! }
        // Register 0x1004 holds the year less 2000, and registers 0x1005 to 0x1009 hold month,
        // day, hour, minute and second in that order.
        val set = LocalDateTime.of(2000 + r[0], r[1], r[2], r[3], r[4], r[5])
        assertTrue("$set after $before", !set.isBefore(before) && !set.isAfter(LocalDateTime.now()))
    }

    @Test
    fun protocolFourCallOnProtocolThreeAnswers255() {
        connect(three)
        // A call that only protocol four serves answers code 255 with its message text when the
        // device speaks protocol three.
        assertEquals(listOf(255, "未知错误"), call { module.getDeviceIdentifier(it) })
    }

    @Test
    fun recorderAndUsbFaultRecordOnProtocolFour() {
        connect(four, 42202 to 0x0200)
        device.files["recorder_index"] = byteArrayOf(0x14, 0x18, 0x0C, 0x11, 0x0A, 0x1E, 0x05, 0x41)
        // Four bytes in the "M" recorder file come back as the two values "1" and "-1".
        device.files["recorder_M"] = byteArrayOf(0, 1, -1, -1)
        assertEquals("[\"20241217103005A\"]", call { module.getFaultRecordIndexName(it) }[2].toString())
        assertEquals("[\"1\",\"-1\"]", call { module.getFaultRecordContentWithIndexName("M", 0, it) }[2].toString())
        assertEquals("Modbus_Protocol_Version", (call { module.getProtocolVersion(it) }[2] as JSONArray).getJSONObject(0).getString("key"))
        // Register 42202 holds 0x0200, and the call answers "02".
        assertEquals("02", call { module.getUSBFaultRecordData(it) }[2])
        assertEquals(listOf(0, "成功", ""), call { module.setUSBFaultRecord(it) })
        // Setting the USB fault record writes 1 into the same register that was read above.
        assertEquals(1, device.registers[42202])
    }

    @Test
    fun latestDeviceModel() {
        // A list sent with "id" is kept with "deviceId".
        assertEquals(listOf(0, "成功"), call { module.saveLatestDeviceModel("[{\"id\":\"7\",\"desc\":\"\",\"key\":\"SPX\",\"value\":\"SPX-30K\"}]", it) })
        // The saved entry keeps "7" under deviceId, so the "id" field of the sent list has been
        // mapped across.
        assertEquals(listOf("7", "SPX-30K"), LocalJsonUtils.instance.getDeviceModel(context).info.single()!!.let { listOf(it.deviceId, it.value) })
        // Only the key is renamed: "id" inside a value stays.
        call { module.saveLatestDeviceModel("[{\"id\":\"8\",\"desc\":\"\",\"key\":\"HYD\",\"value\":\"Hybrid\"}]", it) }
        // single() also proves that the second save replaced the first list instead of adding to
        // it.
        assertEquals("Hybrid", LocalJsonUtils.instance.getDeviceModel(context).info.single()!!.value)
    }

    @Test
    fun firmwareUpdateOnEachProtocolWithProgressQueries() {
        val firmware = FirmwareUpdateModule(context)
        // Protocol three: an MCU image of 2048 bytes whose last 8 hold the size less 0x800 and a
        // CRC-32.
        connect(three, 0x203F to 0x0808)
        // Empty content: the ContentNull event alone, and the link stays free for the next upgrade.
        firmware.startFirmwareUpdateWithContent("", 2, true, 2)
        // Only one event, with code 21, is emitted; none of the later steps starts.
        assertEquals(listOf(21), events("SFFirmwareUpdate").map { it.getInt("code") })
        events.clear()
        // The image holds bytes 0..2039 counting up (wrapping as bytes) and 8 trailing zero bytes.
        firmware.startFirmwareUpdateWithContent(hex(ByteArray(2048) { if (it >= 2040) 0 else it.toByte() }), 2, true, 2)
        assertEquals(listOf("sharkHand", "queryFirmware", "startFirmwareDownload", "distributeFirmware", "checkFirmware"), firmwareSteps())
        assertEquals("8-8", (call { module.getUpdateProgress(it) }[2] as JSONObject).getString("value"))
        // Protocol four: body + sign block (layout 01, name at 33, length little-endian at 2040,
        // CRC-32 at 2044).
        connect(four)
        events.clear()
        val body = ByteArray(64) { it.toByte() }
        // Absolute puts ignore the buffer position, so each field lands at its stated offset. The
        // order is switched to little-endian only for the 64 at offset 2040 and switched back
        // before the CRC at 2044.
        val sign = ByteBuffer.allocate(2048).put(0, 1).put(33, 'F'.code.toByte())
            .order(ByteOrder.LITTLE_ENDIAN).putShort(2040, 64).order(ByteOrder.BIG_ENDIAN).putInt(2044, CRC32().apply { update(body) }.value.toInt())
        firmware.startFirmwareUpdateWithContent(hex(body + sign.array()), 1, true, 0)
        assertEquals(listOf("sharkHand", "queryFirmware", "startFirmwareDownload", "distributeFirmware", "endTransferFirmware", "checkFirmware"), firmwareSteps())
        assertArrayEquals(body + sign.array(), device.image)
        assertEquals("[\"1\"]", call { firmware.queryCurrentUpdateAllType(it) }[2].toString())
        // The progress answers read "1-100" for file type 1 and "1-1-100" when both arguments are
        // 1.
        assertEquals("1-100", (call { firmware.queryCurrentUpdateTypeProgress(1, it) }[2] as JSONObject).getString("value"))
        assertEquals("1-1-100", (call { firmware.queryFirmwareUpdateWithFiletype(1, 1, it) }[2] as JSONObject).getString("value"))
    }
}
