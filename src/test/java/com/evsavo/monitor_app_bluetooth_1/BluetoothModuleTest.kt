/*
 * Tests the `_1` tree's BluetoothModule against an inverter attached before each test with two
 * registers read from a JSON file. Connecting goes through connectBleWithUUIDString and counts as
 * done once SFConnectBlueShowPassword arrives. The tests check state events, the protocol chosen
 * from the device name, and raw frames sent from the host. They also check reads made through
 * BluetoothSource, including one that gets no answer and times out. HostEvents collects the
 * events, which are looked up by name.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import com.facebook.react.bridge.Arguments
import devices.HostEvents
import devices.InverterStandIn
import devices.resultPromise
import devices.runLooperUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BluetoothModuleTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val mac = "AA:BB:CC:DD:EE:01"
    private val events = HostEvents()
    private lateinit var module: BluetoothModule

    @Before
    fun setUp() {
        // Register 0 holds 4660 (0x1234) and register 1 holds 0x5678, so a read of both answers
        // 1234, then 5678.
        val registers = File(folder.root, "registers.json").apply { writeText("""{"0": 4660, "1": "0x5678"}""") }
        // Characters 3..5 "030" name a protocol-four device type.
        InverterStandIn.attach("SPX030INV00000000001", mac, -57, registers.path)
        module = BluetoothModule(events.context())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the looper (and real time, for the module's Timer) until the event has come. */
    private fun awaitEvent(name: String, count: Int = 1): List<JSONObject> {
        assertTrue("timed out", runLooperUntil(5000, 50, 50) { events(name).size >= count })
        // Returns every event of that name so far, not only the ones that came during this wait.
        return events(name)
    }

    private fun connect() {
        module.connectBleWithUUIDString(mac)
        idle()
        // The tests that follow expect states 2 and 1 to have been reported by the time this event
        // has come.
        awaitEvent("SFConnectBlueShowPassword")
    }

    @Test
    fun bluetoothStateAndPermissionHelpers() {
        module.getBluetoothState()
        // The Bluetooth state comes back as an event, not through a callback.
        assertEquals(true, events("SFBluetoothState").single().getBoolean("state"))
        val results = ArrayList<Any?>()
        val application = RuntimeEnvironment.getApplication()
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        module.checkGPSIsOpen(resultPromise(results))
        module.checkLocationPermissions(resultPromise(results))
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        module.checkLocationPermissions(resultPromise(results))
        // GPS is off, so the first answer is false. The permission check is false until
        // ACCESS_FINE_LOCATION is granted, then true.
        assertEquals(listOf(false, false, true), results)
    }

    @Test
    fun scanListsTheInverter() {
        module.startBleScan()
        idle()
        var list: JSONObject? = null
        // The callback's first argument is an array of devices, and only its first entry is
        // checked.
        module.getCurrBluetoothList { args -> list = (Arguments.toJson(args[0]) as org.json.JSONArray).getJSONObject(0) }
        module.cancelBleScan()
        assertEquals("SPX030INV00000000001", list!!.getString("deviceName"))
        assertEquals(mac, list!!.getString("deviceUUID"))
        assertEquals(-57, list!!.getInt("RSSI"))
        // The manufacturer-specific advertisement data: company FFFF, then the MAC.
        assertEquals("FFFFAABBCCDDEE01", list!!.getString("advertisementData"))
    }

    @Test
    fun connectChoosesProtocolFromNameAndDisconnects() {
        connect()
        // Connecting reports state 2, then state 1.
        assertEquals(listOf(2, 1), events("SFConnectBlueState").map { it.getInt("state") })
        assertEquals(true, events("SFConnectBlueShowPassword").single().getBoolean("state"))
        assertEquals(Protocol.FOUR, DeviceInfo.instance.currProtocol)
        module.cancelAllBleConnect()
        assertEquals(3, awaitEvent("SFConnectBlueState", 3).last().getInt("state"))
        // The name chose Protocol.FOUR while connected; after the state-3 disconnect, currProtocol
        // is back to THREE.
        assertEquals(Protocol.THREE, DeviceInfo.instance.currProtocol)
        // retryBleConnect connects again to the device last given.
        module.retryBleConnect()
        idle()
        // The retry repeats states 2 and 1 after the 3, five events in all.
        assertEquals(listOf(2, 1, 3, 2, 1), awaitEvent("SFConnectBlueState", 5).map { it.getInt("state") })
    }

    @Test
    fun rawFrameGetsTheDevicesAnswer() {
        connect()
        // The UUIDs are set before bluetoothWriteData sends the raw frame.
        module.inputWriteUUID(
            "6e400002-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
            "6e400001-b5a3-f393-e0a9-e50e24dcca9e"
        )
        // The frame asks unit 01, with function 03, for 2 registers from address 0000 and ends
        // with its CRC C40B.
        module.bluetoothWriteData("010300000002C40B")
        idle()
        // The answer arrives as an SFBlueTransmissionNotify event: 01 03, a byte count of 04,
        // registers 1234 and 5678, then CRC 8107. It is upper-cased so hex case does not matter.
        assertEquals("01030412345678" + "8107", awaitEvent("SFBlueTransmissionNotify").single().getString("notifyHex").uppercase())
    }

    @Test
    fun readIsParsedAndSilenceTimesOut() {
        connect()
        val results = ArrayList<ResultBean>()
        // The same read sent through BluetoothSource with Protocol.THREE is parsed into a
        // ResultBean whose data holds each register as four hex digits.
        BluetoothSource.getInstance().write("010300000002C40B", protocolVersion = Protocol.THREE) { results.add(it) }
        idle()
        assertEquals(listOf("1234", "5678"), results.single().data!!.toList())
        // A frame with a wrong CRC gets no answer: after the wait the caller hears code 13, and a
        // read asked for from that callback goes out.
        BluetoothSource.getInstance().write("0103000000020000", protocolVersion = Protocol.THREE) {
            results.add(it)
            BluetoothSource.getInstance().write("010300000002C40B", protocolVersion = Protocol.THREE) { results.add(it) }
        }
        idle()
        // Idling six seconds of looper time lets the unanswered write's wait run out. The idle
        // after it runs the read that the callback sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        idle()
        // drop(1) skips the first read, leaving the timeout code 13 and the nested read's 0.
        assertEquals(listOf(13, 0), results.drop(1).map { it.code })
    }
}
