/*
 * Checks, under Robolectric, that the newer tree's gathering stick module writes and reads stick
 * parameters over a connection opened by BluetoothModule. The test connects to the attached stick
 * and waits for connect state 1. It then sets two parameters and checks the hex map the stick
 * holds, and reads four ids back to check the decoded values. Finally it disconnects and waits for
 * state 3 and for the notify callback to be cleared.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import devices.HostEvents
import devices.StickStandIn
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
import java.io.File

/** SFRNGatheringStickBle (newer tree), the stick connected through SFBlueToothManager. */
@RunWith(RobolectricTestRunner::class)
class GatheringStickBleModuleTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun await(done: () -> Boolean) = assertTrue("timed out", runLooperUntil(10000, 20, 5, done))

    private fun call(action: (Callback) -> Unit) = callbackResult(10000, action)

    @Test
    fun setThenGetParametersRoundTrip() {
        // The file presets 0002, so the read shows that a write which does not name it leaves it
        // alone, and 0999, so the read can ask for an id the app does not know.
        val file = File(folder.root, "params.json").apply { writeText("""{"0002": "6B6579", "0999": "01"}""") }
        val stick = StickStandIn.attach("SF1027STICK000000001", "AA:BB:CC:DD:EE:02", -60, file.path)
        val events = HostEvents()
        val context = events.context()
        // Each SFConnectBlueState event's state, in arrival order: 1 is awaited after connecting
        // and 3 after cancelling.
        fun states() = events("SFConnectBlueState").map { it.getInt("state") }
        val bluetooth = BluetoothModule(context)
        bluetooth.connectBleWithUUIDString(stick.mac)
        await { 1 in states() }
        val module = GatheringStickBleModule(context)
        val set = JSONArray("""[{"paramsId": "0001", "type": "UTF-8", "packData": "HomeNet"}, {"paramsId": "0005", "type": "U16", "packData": "300"}]""")
        assertEquals(listOf(0, "成功"), call { module.setGatheringStickWithParams(Arguments.fromJson(set) as ReadableArray, it) })
        // Values are held as hex: UTF-8 "HomeNet" becomes 486F6D654E6574 and U16 300 becomes 012C
        // (0x012C = 300), while the untouched 0002 and 0999 keep their preset values.
        assertEquals(mapOf("0001" to "486F6D654E6574", "0002" to "6B6579", "0005" to "012C", "0999" to "01"), stick.params)
        // 0999 is no parameter the app knows: its answer is left out.
        val get = JSONArray("""[{"paramsId": "0001"}, {"paramsId": "0002"}, {"paramsId": "0005"}, {"paramsId": "0999"}]""")
        val result = call { module.getGatheringStickWithParams(Arguments.fromJson(get) as ReadableArray, it) }
        assertEquals(0, result[0])
        // The callback's third argument holds the read parameters as a JSONArray, with 0002's
        // 6B6579 read back as "key".
        val list = result[2] as JSONArray
        assertEquals(listOf("0001" to "HomeNet", "0002" to "key", "0005" to "300"),
            (0 until list.length()).map { (list[it] as JSONObject).let { p -> p.getString("paramsId") to p.getString("packData") } })
        bluetooth.cancelAllBleConnect()
        // The disconnect only counts as done once BluetoothSource has also dropped its notify
        // callback, not just when the state-3 event has come.
        await { 3 in states() && BluetoothSource.instance.notifyCallback == null }
    }
}
