package com.evsavo.monitor_app_bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import com.evsavo.monitor_app_bluetooth.bridge.rn.BluetoothModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.MqttModule
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.protocol.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.Protocol
import com.facebook.react.bridge.Arguments
import devices.HostEvents
import devices.InverterStandIn
import devices.resetDbManager
import devices.resultPromise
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The newer tree's SFBlueToothManager and SFNearFieldCommuication against the inverter stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceStackTest {
    /**
     * Gives each test a fresh directory, so registers.json never carries over between tests.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val mac = "AA:BB:CC:DD:EE:01"
    /**
     * events(name) is read throughout as the list of JSON objects pushed under that event name, in
     * push order.
     */
    private val events = HostEvents()
    private lateinit var device: InverterStandIn
    private lateinit var bluetooth: BluetoothModule
    private lateinit var mqtt: MqttModule

    // Protocol three: 350.0 V, 8.12 A, 12345.6 kWh (high word first), limit 100.0 %.
    // Protocol four: 348.0 V, 7.90 A, 12345.6 kWh (low word first), limit 80.0 %.
    private val registers = """{"1412": 3500, "1413": 812, "1670": 1, "1671": 57920, "4353": 1000,
        "1414": 3480, "1415": 790, "1668": 57920, "1669": 1, "4609": 800, "1536": 1111"""

    /** Characters 3..5 "030" name a protocol-four device; register 20000 answers the probe. */
    private fun start(probe: Int?) {
        val file = File(folder.root, "registers.json")
        // The registers text has no closing brace, so this line closes it and adds register 20000
        // only when a probe value is given. With probe 1 the file ends `"1536": 1111, "20000": 1}`
        // and the device is taken as protocol four. With null it ends `"1536": 1111}`, the probe
        // reads 0 and protocol three is used.
        file.writeText(registers + (probe?.let { """, "20000": $it}""" } ?: "}"))
        // The name, MAC and RSSI -57 given here are the values scanReportsTheStandIn expects to
        // see reported.
        device = InverterStandIn.attach("SPX030INV00000000001", mac, -57, file.path)
        val context = events.context()
        bluetooth = BluetoothModule(context)
        resetDbManager()
        mqtt = MqttModule(context)
    }

    /** Runs the main looper and real time together until [done] or 8 s. */
    private fun await(done: () -> Boolean) = assertTrue("timed out", runLooperUntil(8000, 50, 50, done))

    private fun connect(probe: Int?) {
        start(probe)
        bluetooth.connectBleWithUUIDString(mac)
        // Returns once the link is up, not once polling has stored values, so tests that read the
        // database wait on value() themselves.
        await { events("SFConnectBlueShowPassword").isNotEmpty() }
    }

    /**
     * Blocks on the IO dispatcher for one database read; null means polling has not stored that
     * key yet, so this doubles as a readiness check.
     */
    private fun value(key: String, protocol: Protocol) =
        runBlocking(Dispatchers.IO) { DbManager.loadDataByKeys(listOf(key), protocol).firstOrNull()?.value }

    private fun command(id: String, functionName: String, params: String): JSONObject {
        // params is pasted in raw, so callers must pass JSON object text.
        mqtt.command(Arguments.fromJson(JSONObject(
            """{"requestId": "$id", "nodeId": "PCS", "functionName": "$functionName", "params": $params}"""
        )) as com.facebook.react.bridge.ReadableMap)
        await { events("nativeResponse").any { it.getJSONObject("payload").getString("requestId") == id } }
        // single fails the test if more than one answer carries this requestId.
        val event = events("nativeResponse").single { it.getJSONObject("payload").getString("requestId") == id }
        assertEquals("command", event.getString("topicName"))
        return event.getJSONObject("payload")
    }

    /**
     * ${'$'} puts a literal dollar sign into the raw string, giving keys such as inv$PV1Voltage;
     * values() reads them back in this same order.
     */
    private fun readAll() = command("r", "readData",
        """{"inv${'$'}PV1Voltage": "", "inv${'$'}PV1Current": "", "inv${'$'}TotalEnergy": "", "inv${'$'}ActivePowerLimit": ""}""")

    @After
    fun disconnect() {
        // Returns early when state 1 was never pushed, that is in tests that never connected.
        // After cancelAllBleConnectStopsPolling's retry, state 1 events exist, so the retried link
        // is cancelled here too.
        if (events("SFConnectBlueState").none { it.getInt("state") == 1 }) return
        bluetooth.cancelAllBleConnect()
        // A link counts as down only once the last state is 3, the order looper is stopped and not
        // looping, and the notify callback is cleared.
        await { events("SFConnectBlueState").last().getInt("state") == 3 && BluetoothOrderManager.stopLooper &&
            !BluetoothOrderManager.isLoop && BluetoothSource.instance.notifyCallback == null }
    }

    @Test
    fun bluetoothStateAndPermissionHelpers() {
        start(null)
        bluetooth.getBluetoothState()
        // The receiver registered at construction pushes the switch-off.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        // Runs the main looper so the broadcast receiver has pushed its event before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), events("SFBluetoothState").map { it.getBoolean("state") })
        val results = ArrayList<Any?>()
        // One promise serves all three calls, each resolution appended to results in call order.
        val promise = resultPromise(results)
        val locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        // With the GPS provider off, checkGPSIsOpen resolves false.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        bluetooth.checkGPSIsOpen(promise)
        bluetooth.checkLocationPermissions(promise)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        bluetooth.checkLocationPermissions(promise)
        // The permission check gives false before the fine-location grant and true after it.
        assertEquals(listOf(false, false, true), results)
    }

    @Test
    fun scanReportsTheStandIn() {
        start(null)
        bluetooth.startBleScan()
        await { events("SFScanBlueDevice").size >= 2 }
        bluetooth.cancelBleScan()
        val found = events("SFScanBlueDevice").first()
        assertEquals("SPX030INV00000000001", found.getString("deviceName"))
        assertEquals(mac, found.getString("deviceUUID"))
        assertEquals(-57, found.getInt("RSSI"))
        // The expected advertisement hex ends with the MAC's six bytes.
        assertEquals("FFFFAABBCCDDEE01", found.getString("advertisementData"))
    }

    @Test
    fun connectProbesProtocolAndPollingFillsTheDatabase() {
        connect(1)
        // A connect pushes state 2 and then state 1.
        assertEquals(listOf(2, 1), events("SFConnectBlueState").map { it.getInt("state") })
        await { value("Active_Power_Limit_Set", Protocol.FOUR) != null }
        assertEquals(Protocol.FOUR, DeviceInfo.instance.currProtocol)
        // Values are stored as four-digit hex of the raw register. For example 3480 (348.0 V) is
        // 0d98, 790 is 0316 and 800 is 0320. The total energy is split: low word 57920 as e240
        // under PartOne, high word 1 as 0001.
        assertEquals(listOf("0d98", "0316", "e240", "0001", "0320"), listOf("Voltage_PV1", "Current_PV1",
            "PV_Generation_Total_PartOne", "PV_Generation_Total", "Active_Power_Limit_Set").map { value(it, Protocol.FOUR) })
    }

    @Test
    fun cancelAllBleConnectStopsPolling() {
        connect(1)
        disconnect()
        assertEquals(3, events("SFConnectBlueState").last().getInt("state"))
        // The protocol falls back to THREE on disconnect even though the probe chose FOUR.
        assertEquals(Protocol.THREE, DeviceInfo.instance.currProtocol)
        // retryBleConnect connects again to the device last given.
        bluetooth.retryBleConnect()
        // Waits for the second 2, 1 pair that the retry pushes after state 3.
        await { events("SFConnectBlueState").size >= 5 }
        assertEquals(listOf(2, 1, 3, 2, 1), events("SFConnectBlueState").map { it.getInt("state") })
    }

    @Test
    fun rawFrameGetsTheDevicesAnswerBetweenPollingOrders() {
        connect(1)
        // Read 1412..1413 (3500, 812), CRC included; the answer comes as the device sent it.
        bluetooth.bluetoothWriteData("01030584000284EE")
        await { events("SFBlueTransmissionNotify").isNotEmpty() }
        // The data bytes 0DAC and 032C are 3500 and 812, registers 1412 and 1413 as stored in the
        // file.
        assertEquals("0103040DAC032C3993", events("SFBlueTransmissionNotify").single().getString("notifyHex").uppercase())
        // customCommand: 119 registers from 0x0600 come in two notifications, joined in one answer.
        val answer = command("c", "customCommand", """{"content": "0103060000770564"}""")
        assertEquals("0", answer.getString("code"))
        val content = answer.getJSONObject("params").getString("content")
        // The length divided by 2 counts bytes: 119 registers × 2 = 238 data bytes, plus address,
        // function, byte count and two CRC bytes, gives 243.
        assertEquals(5 + 2 * 119, content.length / 2)
        // ee is the byte count 238, and 0457 is 1111, the value of register 1536 (0x0600).
        assertTrue(content.startsWith("0103ee0457"))
    }

    @Test
    fun readDataOnProtocolThree() {
        connect(null) // the name says four, but the probe reads 0000
        await { value("Active_Power_Limit", Protocol.THREE) != null }
        assertEquals(Protocol.THREE, DeviceInfo.instance.currProtocol)
        // The total energy reads high word 1 then low word 57920: 65536 + 57920 = 123456 tenths,
        // or 12345.6.
        assertEquals(listOf("350.0", "8.12", "12345.6", "100.0"), values(readAll()))
    }

    @Test
    fun readDataOnProtocolFour() {
        connect(1)
        await { value("Active_Power_Limit_Set", Protocol.FOUR) != null }
        // The same 12345.6 comes from 1668/1669 read low word first; current keeps two decimals,
        // so 790 gives "7.90".
        assertEquals(listOf("348.0", "7.90", "12345.6", "80.0"), values(readAll()))
    }

    @Test
    fun setDataWritesTheDeviceAndTheDatabase() {
        connect(null)
        await { value("Active_Power_Limit", Protocol.THREE) != null }
        // 55.5 is scaled to 555 = 0x022B; this value goes to register 4353 and into the database.
        val set = command("s", "setData", """{"inv${'$'}ActivePowerLimit": "55.5"}""")
        assertEquals(listOf(1, "0"), listOf(set.getInt("result"), set.getString("code")))
        assertEquals(555, device.registers[4353])
        assertEquals("022B", value("Active_Power_Limit", Protocol.THREE))
        // A key mappingTable does not hold writes nothing and is answered as done.
        val unknown = command("u", "setData", """{"inv${'$'}NoSuchKey": "1"}""")
        assertEquals(listOf(1, "0"), listOf(unknown.getInt("result"), unknown.getString("code")))
        // The register still holds 555, so the unknown key wrote nothing.
        assertEquals(555, device.registers[4353])
    }

    private fun values(payload: JSONObject): List<String> {
        // Each read must report result 1 before its params are taken, in readAll's key order.
        assertEquals(1, payload.getInt("result"))
        val params = payload.getJSONObject("params")
        return listOf("PV1Voltage", "PV1Current", "TotalEnergy", "ActivePowerLimit").map { params.getString("inv\$$it") }
    }
}
