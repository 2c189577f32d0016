package com.evsavo.monitor_app_bluetooth

import com.evsavo.monitor_app_bluetooth.bridge.rn.BluetoothModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.MqttModule
import com.evsavo.monitor_app_bluetooth.protocol.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import devices.HostEvents
import devices.InverterStandIn
import devices.resetDbManager
import devices.resultPromise
import devices.runLooperUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.SaftyRuleUtlis
import java.io.File
import java.util.zip.CRC32

/**
 * SFNearFieldCommuication upgrade, cancelUpgrade and the SGP transfer against the inverter
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val events = HostEvents()
    private lateinit var device: InverterStandIn
    private lateinit var bluetooth: BluetoothModule
    private lateinit var mqtt: MqttModule

    /** Register 20000 = 1 answers the protocol probe with four; 8255 is the G3 upgrade progress. */
    private fun connect(four: Boolean) {
        val registers = File(folder.root, "registers.json")
        // G4 needs 20000 = 1 for the probe; G3 starts with the progress register 8255 at 100.
        registers.writeText(if (four) """{"20000": 1}""" else """{"8255": 100}""")
        device = InverterStandIn.attach("SPX030INV00000000001", "AA:BB:CC:DD:EE:01", -57, registers.path)
        val context = events.context()
        bluetooth = BluetoothModule(context)
        resetDbManager()
        mqtt = MqttModule(context)
        bluetooth.connectBleWithUUIDString("AA:BB:CC:DD:EE:01")
        // Waits until polling loops as well, so upgrades start on a fully running link.
        await { events("SFConnectBlueShowPassword").isNotEmpty() && BluetoothOrderManager.isLoop }
    }

    @After
    fun disconnect() {
        bluetooth.cancelAllBleConnect()
        await { !BluetoothOrderManager.isLoop && BluetoothSource.instance.notifyCallback == null }
    }

    /**
     * Defaults to 20 s, allowing for whole file transfers.
     */
    private fun await(seconds: Int = 20, done: () -> Boolean) = assertTrue("timed out", runLooperUntil(seconds * 1000L, 50, 20, done))

    /** The payloads of [topic] for request [id]. */
    private fun payloads(topic: String, id: String) = events("nativeResponse").filter { it.getString("topicName") == topic }
        .map { it.getJSONObject("payload") }.filter { it.getString("requestId") == id }

    private fun map(json: String) = Arguments.fromJson(JSONObject(json)) as ReadableMap

    /**
     * Upgrades with [file] ([during] runs once it has started): "code progress result" of each
     * `upgrade` event until a result other than 0.
     */
    private fun upgrade(id: String, file: String, during: () -> Unit = {}): List<String> {
        mqtt.upgrade(map("""{"requestId": "$id", "nodeId": "PCS", "fileUrl": "$file", "firmRole": 2}"""))
        during()
        // A non-zero result ends the run: 1 for success and 2 for failure in the assertions below.
        await { payloads("upgrade", id).any { it.getInt("result") != 0 } }
        return payloads("upgrade", id).map { "${it.getString("code")} ${it.getInt("progress")} ${it.getInt("result")}" }
    }

    /**
     * A firmware image: payload, then the signature blocks: G3 and SGP read the last 1024 bytes
     * (size 8 bytes before them), G4 the last 2048 (size and CRC-32 at its end).
     */
    private fun firmware(): String {
        val payload = 600
        // 600 payload bytes plus 2048 trailer bytes gives 2648. The fill is deterministic, so a
        // second call rewrites fw.bin with identical bytes.
        val bytes = ByteArray(payload + 2048) { (it * 31 + 7).toByte() }
        // Writes v as 32 bits, least significant byte first.
        fun int(at: Int, v: Long) { for (i in 0..3) bytes[at + i] = (v ushr (8 * i)).toByte() }
        // Pads with NULs to size before copying, so each ASCII field takes exactly size bytes.
        fun text(at: Int, s: String, size: Int) = s.padEnd(size, '\u0000').toByteArray().copyInto(bytes, at)
        // The CRC-32 covers only the 600 payload bytes.
        val crc = CRC32().apply { update(bytes, 0, payload) }.value
        val g4 = payload
        bytes[g4] = 2
        text(g4 + 20, "G4 firmware", 52)
        bytes[g4 + 78] = 1
        bytes[g4 + 137] = 1; bytes[g4 + 138] = 1
        // Size 600 goes at 2640 and the CRC at 2644, the last 8 bytes of the G4 block.
        int(g4 + 2040, payload.toLong()); int(g4 + 2044, crc)
        // 2648 − 1024 = 1624, so the G3 block lies inside the G4 block. Its fields (1616 to about
        // 1755) stay clear of the G4 fields at 600 to 738 and 2640 to 2647.
        val g3 = bytes.size - 1024
        // The whole size, 2648, sits in the 4 bytes at 1616.
        int(g3 - 8, bytes.size.toLong())
        int(g3 + 5, crc)
        text(g3 + 39, "V2.0", 20)
        text(g3 + 79, "G3 firmware", 30)
        int(g3 + 121, 0x10000)
        text(g3 + 126, "M1", 2)
        return File(folder.root, "fw.bin").apply { writeBytes(bytes) }.path
    }

    /**
     * A safety rule text: header, two rules of 64 values, closed by the checksum the code computes.
     */
    private fun safety(): String {
        // Rule1 holds 101 to 164 and Rule2 holds 201 to 264, 64 values each.
        val body = "Country:1,2,300;\n" + (1..2).joinToString("") { r -> "Rule$r:" + (1..64).joinToString(",") { "${r * 100 + it}" } + ";\n" }
        // The checksum comes from SaftyRuleUtlis over the header and the joined rule content, and
        // is appended after the body.
        val text = body + SaftyRuleUtlis.getCS(SaftyRuleUtlis.getHeader(body) + SaftyRuleUtlis.getRuleContent(body)!!.joinToString(""))
        return File(folder.root, "safety.txt").apply { writeText(text) }.path
    }

    @Test
    fun upgradeWithFirmwareAndSafetyRuleOnG3() {
        connect(false)
        // The device's progress (8255) is 50 for two reads 2 s apart, then 100.
        device.registers[8255] = 50
        val firmware = upgrade("u3", firmware()) {
            // Progress 50 must be seen through three upgrading events before the device reports
            // 100.
            await { payloads("upgrade", "u3").count { it.getString("code") == "upgrading" } == 3 }
            device.registers[8255] = 100
        }
        assertEquals(listOf("commandSend", "transmiting", "upgrading", "upgradeSuccessed"), firmware.map { it.substringBefore(" ") }.distinct())
        assertEquals(listOf("transmiting 55 0", "upgrading 55 0", "upgrading 72 0", "upgrading 72 0", "upgrading 90 0", "upgradeSuccessed 100 1"), firmware.takeLast(6))
        val safety = upgrade("s3", safety())
        // For the check below, 0x087F = 0x0800 + 127 is the last of the 2 × 64 rule registers, so
        // it holds 264.
        assertEquals(listOf("commandSend 15 0", "vertifcationSuccessed 15 0", "transmissionSuccessed 55 0", "upgrading 90 0", "upgradeSuccessed 100 1"), safety)
        // Header into 0x2004, the rules in blocks of 64 registers from 0x0800.
        assertEquals(listOf(0x0102, 101, 264), listOf(0x2004, 0x0800, 0x087F).map { device.registers[it] })
    }

    @Test
    fun upgradeWithFirmwareAndSafetyRuleOnG4() {
        connect(true)
        val firmware = upgrade("u4", firmware())
        assertEquals("upgradeSuccessed 100 1", firmware.last())
        // The image must equal the whole file, signature blocks included; calling firmware() again
        // yields the same bytes.
        assertEquals(File(firmware()).readBytes().toList(), device.image.toList())
        // Presets a 1024-byte safety file for the rule lines to be written into.
        device.files["safety"] = ByteArray(1024)
        val safety = upgrade("s4", safety())
        // Byte 1 holds 101 and byte 129 (section 2 at 128) holds 201. Since 201 is -55 as a signed
        // Byte, the check below masks it with 0xFF.
        assertEquals(listOf("commandSend 15 0", "vertifcationSuccessed 15 0", "transmissionSuccessed 55 0", "upgrading 90 0", "upgradeSuccessed 100 1"), safety)
        // Header into 42000; each rule line at its section's offset (section 2 at byte 128).
        assertEquals(listOf(0x0102, 101, 201), listOf(device.registers[42000], device.files["safety"]!![1].toInt(), device.files["safety"]!![129].toInt() and 0xFF))
    }

    @Test
    fun cancelUpgradeMidwayThenUpgradeAgain() {
        connect(false)
        val file = firmware()
        // A time-out given as empty text takes the default.
        mqtt.upgrade(map("""{"requestId": "c1", "nodeId": "PCS", "fileUrl": "$file", "firmRole": 2, "timeout": ""}"""))
        // Cancels only once transmission has begun.
        await { payloads("upgrade", "c1").any { it.getString("code") == "transmiting" } }
        mqtt.cancelUpgrade(map("""{"requestId": "c2", "nodeId": "PCS"}"""))
        await { payloads("cancelUpgrade", "c2").isNotEmpty() }
        assertEquals("cancelUpgrade", payloads("cancelUpgrade", "c2").single().getString("code"))
        // After the cancel, a new upgrade with the same file runs through to success.
        assertEquals("upgradeSuccessed 100 1", upgrade("c3", file).last())
    }

    @Test
    fun supportTransferG3SgpFollowsTheHandshakeVersion() {
        connect(false)
        val answers = ArrayList<Any?>()
        val promise = resultPromise(answers)
        for ((index, version) in listOf("2.6", "2.5").withIndex()) {
            device.handshakeVersion = version
            mqtt.supportTransferG3Sgp(promise)
            // Each answer arrives before the version changes; 2.6 gives true and 2.5 gives false,
            // collected in order on one promise.
            await { answers.size > index }
        }
        assertEquals(listOf(true, false), answers)
    }

    @Test
    fun transferG3SgpAndMissingFiles() {
        connect(false)
        mqtt.transferG3Sgp(map("""{"requestId": "t1", "nodeId": "PCS", "fileUrl": "${firmware()}"}"""))
        await { payloads("transferFile", "t1").isNotEmpty() }
        mqtt.transferG3Sgp(map("""{"requestId": "t2", "nodeId": "PCS", "fileUrl": "${folder.root}/none.bin"}"""))
        await { payloads("transferFile", "t2").isNotEmpty() }
        // errorCode is read as text: "0" for the existing file, "20" for the missing one.
        val results = listOf("t1", "t2").map { payloads("transferFile", it).single().let { p -> "${p.getInt("result")} ${p.getString("errorCode")}" } }
        assertEquals(listOf("1 0", "2 20"), results)
        val upgrade = upgrade("t3", "${folder.root}/none.bin")
        // A missing file fails at verification with result 2 while progress stays at 15.
        assertEquals(listOf("commandSend 15 0", "firmwareVerifyFailed 15 2"), upgrade)
    }
}
