package com.evsavo.monitor_app_bluetooth

import com.evsavo.monitor_app_bluetooth.bridge.rn.BluetoothModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.MqttModule
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import devices.HostEvents
import devices.InverterStandIn
import devices.resetDbManager
import devices.runLooperUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * SFNearFieldCommuication.command's function requests (other than readData/setData) against the
 * inverter stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FunctionRequestTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val mac = "AA:BB:CC:DD:EE:01"
    private val events = HostEvents()
    private lateinit var device: InverterStandIn
    private lateinit var bluetooth: BluetoothModule
    private lateinit var mqtt: MqttModule
    /**
     * Set only once a link is opened, so teardown skips the cancel in tests that never connected.
     */
    private var connected = false

    /**
     * Connects the stand-in with these registers (20000 = 1: protocol four) and waits for polling
     * to store [polled].
     */
    private fun connect(registers: String, polled: String?, protocol: Protocol) {
        // The JSON is written exactly as given, so protocol four needs "20000": 1 in it; a missing
        // probe register gives protocol three.
        val file = File(folder.root, "registers.json").apply { writeText(registers) }
        device = InverterStandIn.attach("SPX030INV00000000001", mac, -57, file.path)
        val context = events.context()
        bluetooth = BluetoothModule(context)
        resetDbManager()
        mqtt = MqttModule(context)
        // With no key to wait for, the modules exist but no link is opened; commands are still
        // answered.
        if (polled == null) return
        bluetooth.connectBleWithUUIDString(mac)
        connected = true
        // Polling storing the polled key is the sign that the probe finished and register reads
        // work.
        await { runBlocking(Dispatchers.IO) { DbManager.loadDataByKeys(listOf(polled), protocol).firstOrNull()?.value } != null }
        assertEquals(protocol, DeviceInfo.instance.currProtocol)
    }

    private fun await(done: () -> Boolean) = assertTrue("timed out", runLooperUntil(8000, 50, 50, done))

    /** Sends one command and gives back the payload of its answer. */
    private fun command(id: String, functionName: String, params: String = "{}"): JSONObject {
        mqtt.command(Arguments.fromJson(JSONObject(
            """{"requestId": "$id", "nodeId": "PCS", "functionName": "$functionName", "params": $params}"""
        )) as ReadableMap)
        // Re-reads the events on each call and takes the first answer with this id, so duplicate
        // answers do not fail the test.
        fun answer() = events("nativeResponse").firstOrNull { it.getJSONObject("payload").getString("requestId") == id }
        await { answer() != null }
        assertEquals("command", answer()!!.getString("topicName"))
        return answer()!!.getJSONObject("payload")
    }

    /** result and code, then the params named. */
    private fun fields(payload: JSONObject, vararg keys: String) = listOf(payload.getInt("result"), payload.getString("code")) +
        keys.map { payload.getJSONObject("params").getString(it) }

    @After
    fun disconnect() {
        if (connected) {
            // Existing comment covers the wait. The cancel that follows would otherwise be able to
            // land mid-round.
            await { !BluetoothOrderManager.isLoop } // between polling rounds: no reply comes after the stop
            bluetooth.cancelAllBleConnect()
            await { BluetoothOrderManager.stopLooper && !BluetoothOrderManager.isLoop && BluetoothSource.instance.notifyCallback == null }
        }
        // The next test (of any class) must not read this test's database.
        DbManager.mDataBase?.close()
        DbManager.mDataBase = null
    }

    @Test
    fun factoryResetOnProtocolThree() {
        // 8198 is 0x2006, preset to 0 so the assertion sees only what factoryReset wrote.
        connect("""{"8198": 0}""", "Active_Power_Limit", Protocol.THREE)
        val reset = command("f", "factoryReset", """{"clearEnergyHistory": "1", "clearSetting": "1"}""")
        assertEquals(listOf(1, "0"), fields(reset))
        assertEquals(5, device.registers[0x2006]) // setting, event history, energy history: 101
    }

    @Test
    fun factoryResetOnProtocolFour() {
        connect("""{"20000": 1}""", "Active_Power_Limit_Set", Protocol.FOUR)
        assertEquals(listOf(1, "0"), fields(command("f", "factoryReset", """{"clearEnergyHistory": "1", "clearSetting": "1"}""")))
        assertEquals(10, device.registers[0xEA65]) // setting, event history, energy history, calibration: 1010
        // clearAll is a separate request that writes 1 to register 0xA4DB.
        assertEquals(listOf(1, "0"), fields(command("a", "factoryReset", """{"clearAll": "1"}""")))
        assertEquals(1, device.registers[0xA4DB])
    }

    @Test
    fun readEventsOnProtocolThree() {
        // Fault words 0x0002 (table 1: byte 0 bit 1) and 0x0004 (table 2: bit 2).
        connect("""{"1029": 2, "1030": 4}""", "Fault2", Protocol.THREE)
        val events = command("e", "readEvents").getJSONObject("params")
        // All active event codes come comma-joined under a single params key.
        assertEquals(listOf("G3_PCS_002,G3_PCS_019"), events.keys().asSequence().map { events.getString(it) }.toList())
    }

    @Test
    fun readEventsOnProtocolFour() {
        // Fault words 0x0101 (table 1: byte 0 bit 0, byte 1 bit 0) and 0x0004 (table 2: bit 2); the
        // event file holds event 19, which readHistoryEvents names as readEvents does.
        connect("""{"20000": 1, "1029": 257, "1030": 4, "files": {"event": "0013170B0F0A1E00"}}""", "Fault2", Protocol.FOUR)
        val events = command("e", "readEvents").getJSONObject("params")
        assertEquals(listOf("G4_PCS_001,G4_PCS_009,G4_PCS_019"), events.keys().asSequence().map { events.getString(it) }.toList())
        val history = command("h", "readHistoryEvents", """{"page": "1", "pageSize": "10"}""").getJSONObject("params")
        // The history params also hold keys that are not all digits; only the numbered entries are
        // event names.
        assertEquals(listOf("G4_PCS_019"), history.keys().asSequence().filter { it.all(Char::isDigit) }.map { history.getString(it) }.toList())
    }

    @Test
    fun readHistoryEnergyOnProtocolFour() {
        // The 0x43 answer: 32-bit values, low word first, in 0.01 kWh.
        connect("""{"20000": 1, "files": {"history": "27100000E2400001"}}""", "Active_Power_Limit_Set", Protocol.FOUR)
        val energy = command("h", "readHistoryEnergy", """{"type": "1", "date": "2023-11-15", "dataType": "1"}""")
        // The first value 0x2710 = 10000 hundredths gives "100.0". The second reads low word
        // 0xE240 then high word 0x0001: 65536 + 57920 = 123456, shown as "1234.56". The params are
        // keyed "1" and "2".
        assertEquals(listOf(1, "0", "100.0", "1234.56"), fields(energy, "1", "2"))
    }

    @Test
    fun emsConfigIsWrittenAndReadBack() {
        // Register 4610 holds the mode (1) and 4611 the export limit in tenths, so 500 reads as
        // 50.0.
        connect("""{"20000": 1, "4610": 1, "4611": 500}""", "EMS_Export_Limit", Protocol.FOUR)
        assertEquals(listOf(1, "0", "1", "50.0"), fields(command("r1", "readEMSConfig"), "EMSMode", "EMSExportLimit"))
        assertEquals(listOf(1, "0"), fields(command("s", "setEMSConfig", """{"EMSMode": "2", "EMSExportLimit": "12.5"}""")))
        // 12.5 is written as 125.
        assertEquals(listOf(2, 125), listOf(device.registers[4610], device.registers[4611]))
        assertEquals(listOf(1, "0", "2", "12.5"), fields(command("r2", "readEMSConfig"), "EMSMode", "EMSExportLimit"))
    }

    @Test
    fun batteryConfigIsReadFromTheDeviceAndWritten() {
        // Registers 4164 to 4166 hold ID, capacity and voltage in tenths (480 reads as 48.0);
        // there is no probe register, so protocol three is used.
        connect("""{"4164": 1, "4165": 100, "4166": 480}""", "Active_Power_Limit", Protocol.THREE)
        val keys = arrayOf("BatConfig_ID", "BatConfig_Capacity", "BatConfig_Voltage")
        assertEquals(listOf(1, "0", "1", "100", "48.0"), fields(command("r1", "readBatteryConfig", """{"BatConfig_ID": "1"}"""), *keys))
        val set = command("s", "setBatteryConfig", """{"BatConfig_ID": "1", "BatConfig_Capacity": "200", "BatConfig_Voltage": "51.2"}""")
        assertEquals(listOf(1, "0"), fields(set))
        // 51.2 is stored as 512, beside the ID and capacity; existing comment covers 4167.
        assertEquals(listOf(1, 200, 512, 1), (4164..4167).map { device.registers[it] }) // control word set to 1
        assertEquals(listOf(1, "0", "1", "200", "51.2"), fields(command("r2", "readBatteryConfig", """{"BatConfig_ID": "1"}"""), *keys))
    }

    @Test
    fun energyStorageModeIsReadAndSet() {
        // Mode 6 in 4368 and DGPower in tenths in 4369, so 25 reads as 2.5 and 5.5 is written as
        // 55.
        connect("""{"20000": 1, "4368": 6, "4369": 25}""", "DG_Power", Protocol.FOUR)
        assertEquals(listOf(1, "0", "6", "2.5"), fields(command("r1", "energyStorageModeRead"), "mode", "DGPower"))
        assertEquals(listOf(1, "0"), fields(command("s", "energyStorageModeSetting", """{"mode": "6", "DGPower": "5.5"}""")))
        assertEquals(listOf(6, 55), listOf(device.registers[4368], device.registers[4369]))
        assertEquals(listOf(1, "0", "6", "5.5"), fields(command("r2", "energyStorageModeRead"), "mode", "DGPower"))
    }

    @Test
    fun readAllSafetyReadsMappingTypesSevenAndEight() {
        connect("""{"4672": 2530, "4673": 5150}""", "Grid_Freq_Max", Protocol.THREE)
        // 2530 in tenths gives 253.0 V; 5150 in hundredths gives 51.50 Hz, which keeps two
        // decimals.
        assertEquals(listOf(1, "0", "253.0", "51.50"),
            fields(command("a", "readAllSafety"), "safety\$GridVoltMax", "safety\$GridFreqMax"))
    }

    @Test
    fun italyAutoTestResultScalesThe48RegistersFrom0x1304() {
        // 4868 is 0x1304 and 4915 is 0x1304 + 47, the first and last of the 48 registers; 4142 is
        // preset to 0.
        connect("""{"4142": 0, "4868": 2305, "4915": 5000}""", "Italy_AutoTest", Protocol.THREE)
        // 1 + 46 + 1 = 48 comma-joined values; the unset registers in between read 0 and show as
        // 0.0.
        assertEquals(listOf(1, "0", "230.5," + "0.0,".repeat(46) + "500.0"),
            fields(command("i", "italayAutoTestResult"), "values"))
    }

    @Test
    fun unknownFunctionNameFails() {
        connect("{}", null, Protocol.THREE)
        val payload = command("u", "noSuchFunction")
        // An unknown name answers result 2, code "16" and the module's fixed message.
        assertEquals(listOf(2, "16", "命令没找到"), listOf(payload.getInt("result"), payload.getString("code"), payload.getString("selfMsg")))
    }
}
