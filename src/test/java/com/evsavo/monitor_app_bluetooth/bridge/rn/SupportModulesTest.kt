/*
 * Exercises four newer-tree host modules against Robolectric shadows. It covers Play Store
 * detection, downloads from a local HTTP server, and the basic support module's stored data,
 * window flags, map launch and start time. It also covers the Wi-Fi configure module's gateway
 * lookup and smart link. Every callback result is kept as the JSON text of its arguments in
 * results, and every host event as "name json" in events. Each list is only touched under its own
 * lock, and until holds both locks while its condition runs.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.WindowManager
import com.evsavo.monitor_app_bluetooth.utils.LocalJsonUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.liulishuo.okdownload.OkDownloadProvider
import com.sun.net.httpserver.HttpServer
import devices.WifiModuleStandIn
import devices.runLooperUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/**
 * The newer tree's SFRNAppInstall, SFRNDownloadFile, SFBasicSupport, SFRNWifiConfigureManager: what
 * differs from the `_1` twins.
 */
@RunWith(RobolectricTestRunner::class)
class SupportModulesTest {
    private val application = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(application)
    private val results = ArrayList<Any?>()
    private val events = ArrayList<String>()
    /**
     * Arguments are stored as JSON text, so the asserts compare strings such as [false] or
     * [true,"stop connect ok"].
     */
    private val callback = Callback { args -> synchronized(results) { results.add(Arguments.toJson(args.toList()).toString()) } }

    init {
        // The event name is kept in front, so the SFRNWifiConfigure lines can be compared whole
        // and the download test can split the JSON off after the first space.
        context.setEventListener { name, data -> synchronized(events) { events.add("$name ${Arguments.toJson(data)}") } }
    }

    /** Runs the main looper in real time until [done] holds (at most 10 s). */
    private fun until(done: () -> Boolean) = assertTrue("timed out", runLooperUntil(10000, 20, 20) { synchronized(results) { synchronized(events) { done() } } })

    @Test
    fun appInstallCountsAPlayStoreWithServicesPathsAsMissing() {
        val module = AppInstallModule(context)
        // The same package is installed twice with different paths, and the module is queried
        // after each install: first with paths under /system/Services, then with an ordinary
        // /data/app path.
        for (dir in listOf("/system/Services", "/data/app/vending")) {
            shadowOf(application.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.android.vending"
                applicationInfo = ApplicationInfo().apply { nativeLibraryDir = dir; publicSourceDir = dir; sourceDir = dir }
            })
            module.googlePlayIsInstall(callback)
        }
        // The first answer is false although the package is installed, because its paths name
        // Services; the second answer is true.
        assertEquals(listOf("[false]", "[true]"), results)
    }

    @Test
    fun downloadsG4FirmwareAsSofarAndReportsAFailingUrl() {
        // Binds to loopback on port 0 so the system picks a free port, which is read back later
        // from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val body = if (exchange.requestURI.path == "/fw") byteArrayOf(0x0F, 0xA0.toByte()) else null
                // /fw gets a 200 with two bytes; any other path gets a 404, and length -1 tells
                // the server that no body follows.
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
        // okdownload needs its provider set up before the module can start a download.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        val module = FileDownloadModule(context)
        val url = "http://127.0.0.1:${server.address.port}"
        module.startDownloadWithConfigs(Arguments.fromJson(JSONArray(
            """[{"fileId":"g4","fileUrl":"$url/fw","fileType":"3"},{"fileId":"bad","fileUrl":"$url/none","fileType":"3"}]"""
        )) as ReadableArray)
        // Each file yields one event, whether it succeeds or fails, so two events mean that both
        // downloads have ended.
        until { events.size == 2 }
        server.stop(0)
        // Each entry is "name json": the part after the first space is parsed and indexed by
        // fileId.
        val byId = events.map { JSONObject(it.substringAfter(' ')) }.associateBy { it.getString("fileId") }
        assertEquals(false, byId.getValue("bad").getBoolean("isSuccess"))
        val path = byId.getValue("g4").getString("filePath")
        // fileType 3 puts the file under G4_Firmware, named after its fileId with a .sofar
        // extension, even though the URL path is /fw.
        assertTrue(path, path.endsWith("/G4_Firmware/g4.sofar"))
        module.queryDownloadSuccessWithFileId("g4", "3", callback)
        module.getContentWithFilePath(path, callback)
        // The query answers [true, path], and the content comes back as lower-case hex: bytes 0x0F
        // 0xA0 read as "0fa0".
        assertEquals(listOf(JSONArray(listOf(true, path)).toString(), "[\"0fa0\"]"), results)
    }

    @Test
    fun basicSupportKeepsPreferencesFlagsMapsAndStartTime() {
        val before = System.currentTimeMillis()
        val module = BasicSupportModule(context)
        // The fault list is stored without a callback and read back through LocalJsonUtils once it
        // has a context. alarmCode lands in eventId, and the G4 entry's alarmFaultNum and
        // alarmFaultCode land in G4_Num and G4_Fault_Code.
        module.syncPlatformFaultData("""[{"alarmCode":"E7","list":[{"productId":"G4","alarmFaultNum":"3","alarmFaultCode":"F3"}]}]""")
        LocalJsonUtils.getInstance().context = application
        val fault = LocalJsonUtils.getInstance().getPlatformFaultData().single()
        assertEquals(listOf("E7", "3", "F3"), listOf(fault.eventId, fault.G4_Num, fault.G4_Fault_Code))
        // A list sent with "id" is read back with its deviceId (SFRNModbus_1 getEquipmentModel).
        module.saveLatestDeviceModel("""[{"id": "7", "desc": "", "key": "C3", "value": "Model C3"}]""", callback)
        // The newer module saves the model, and it is read back through the `_1` tree's
        // LocalJsonUtils.
        assertEquals("7", com.evsavo.monitor_app_bluetooth_1.utils.LocalJsonUtils.instance.getDeviceModel(application).info.single()!!.deviceId)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The window-flag calls act on the current activity, so one must be set first.
        context.setCurrentActivity(activity)
        val flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SECURE
        module.steadyOnScreen(callback)
        module.controlPasswordSecure(true, callback)
        // These flag changes only show once the main looper has run its posted work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(flags, activity.window.attributes.flags and flags)
        module.closeOnScreen(callback)
        shadowOf(Looper.getMainLooper()).idle()
        // closeOnScreen clears only keep-screen-on. FLAG_SECURE stays set because it was never
        // turned off.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, activity.window.attributes.flags and flags)

        // Registers a Baidu map activity that accepts ACTION_VIEW with the baidumap scheme, so
        // that a launch to that package can be resolved.
        val maps = ComponentName("com.baidu.BaiduMap", "Map")
        shadowOf(application.packageManager).addActivityIfNotPresent(maps)
        shadowOf(application.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("baidumap")
        })
        module.openMapAppWithLocation(22.5, 114.06, "com.baidu.BaiduMap", "", "", "")
        // Latitude 22.5 and longitude 114.06 become a baidumap navi URI with location=lat,lng and
        // coord_type=wgs84.
        assertEquals("baidumap://map/navi?location=22.5,114.06&coord_type=wgs84", shadowOf(application).nextStartedActivity.data.toString())

        module.getAppStartTime(callback)
        // The start time comes back as a string of epoch milliseconds, which must fall between the
        // test's start and now.
        val started = JSONArray(results.last() as String).getString(0).toLong()
        assertTrue(started in before..System.currentTimeMillis())
        // The first result is the answer to saveLatestDeviceModel, because syncPlatformFaultData
        // takes no callback.
        assertEquals("[0,\"成功\"]", results.first())
    }

    @Test
    fun wifiConfigLinksTheModuleStopsAndTimesOut() {
        val module = WifiConfigModule(context)
        val wifi = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // DhcpInfo keeps the gateway lowest byte first: 0x0101A8C0 is the bytes C0 A8 01 01, that
        // is 192.168.1.1.
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0101A8C0 })
        module.getWifiNetworkInfo(callback)
        // The gateway answer comes asynchronously, so the looper is run until it arrives.
        until { results.size == 1 }
        assertEquals("192.168.1.1", JSONArray(results[0] as String).getJSONObject(0).getString("gatewayIP"))

        // use closes the Wi-Fi module when the block ends, so the later starts find nothing to
        // link with.
        WifiModuleStandIn.start(0, "AC:CF:23:00:00:01", "Home", "secret").use { wifiModule ->
            System.setProperty("smartlink.address", "127.0.0.1:${wifiModule.port}")
            module.startWithSSID("Home", "secret")
            // Two events come: success with the module's ip and mac, then end.
            until { events.size == 2 }
        }
        // No module now: a stopped link says nothing more; one left running times out after 120 s.
        module.startWithSSID("Home", "secret")
        module.stopSmartLink(callback)
        // After the stop, 121 s of looper time pass and no further event may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        module.startWithSSID("Home", "secret")
        // The link left running reaches its 120 s limit within these 121 s and sends the fail
        // event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        System.clearProperty("smartlink.address")
        // results[0] is the gateway answer, and results[1] is the stop answer.
        assertEquals("[true,\"stop connect ok\"]", results[1])
        assertEquals(listOf(
            """SFRNWifiConfigure {"mark":"success","ip":"127.0.0.1","mac":"AC:CF:23:00:00:01"}""",
            """SFRNWifiConfigure {"mark":"end"}""",
            """SFRNWifiConfigure {"mark":"fail","msg":"配置超时"}"""
        ), events)
    }
}
