import android.app.Activity
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import com.evsavo.monitor_app_bluetooth.MainApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.liulishuo.okdownload.OkDownloadProvider
import devices.InverterStandIn
import devices.StickStandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.lang.reflect.Method
import java.time.Duration

/**
 * The React Native host's part, run under Robolectric (this is not a test): it takes the modules
 * from the application's packages, as React Native does, prints their names and each module's
 * constants, then makes the calls of the file -Dcalls as the JS side would, and prints each
 * callback, promise result, event and activity the app starts as one JSON line.
 *
 * Calls file: a JSON array of {"module": "...", "method": "...", "args": [...]} (Callback and
 * Promise parameters are not in args: the host hands them in) and {"wait": milliseconds}.
 * -Ddevice.name and -Ddevice.registers (a JSON file of register address -> value) attach the BLE
 * inverter stand-in (-Ddevice.mac, -Ddevice.rssi optional); -Dstick.name and -Dstick.params (a JSON
 * file of parameter id -> hex value) the data-logger stick stand-in (-Dstick.mac optional).
 *
 * mvn -q test -Dtest=HostExample -Dcalls=examples/calls.json
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    private val lock = Any()
    private lateinit var activity: Activity

    private fun print(json: JSONObject) = synchronized(lock) { println(json) }

    @Test
    fun run() {
        val application = RuntimeEnvironment.getApplication() as MainApplication
        // Android creates the manifest's providers at start (okdownload takes its Context there).
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        // The device's storage has room (okdownload checks; Robolectric's StatFs reports none by
        // default).
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20)
        // External storage in a fixed, emptied folder, so that calls can name the app's files.
        val external = File("target/external").apply { deleteRecursively() }
        ShadowEnvironment.setExternalStoragePublicDirectory(external.absoluteFile.toPath())
        System.getProperty("device.name")?.let { name ->
            InverterStandIn.attach(
                name, System.getProperty("device.mac", "AA:BB:CC:DD:EE:01"),
                System.getProperty("device.rssi", "-60").toInt(), System.getProperty("device.registers")
            )
        }
        System.getProperty("stick.name")?.let { name ->
            StickStandIn.attach(name, System.getProperty("stick.mac", "AA:BB:CC:DD:EE:02"), -60, System.getProperty("stick.params"))
        }
        val context = ReactApplicationContext(application)
        // The activity the host shows (window flags go to it).
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.setCurrentActivity(activity)
        context.setEventListener { name, data ->
            print(JSONObject().put("event", name).put("data", Arguments.toJson(data)))
        }
        // -Dwifi.module=mac,ssid,password: the Wi-Fi module stand-in on a free loopback port, where
        // SmartLink sends.
        System.getProperty("wifi.module")?.split(",", limit = 3)?.let { (mac, ssid, password) ->
            System.setProperty("smartlink.address", "127.0.0.1:" + devices.WifiModuleStandIn.start(0, mac, ssid, password).port)
            // The phone's connection to that network (Robolectric gives none), whose DHCP gateway
            // is this machine, 127.0.0.1.
            val wifi = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
            shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007F }) // low byte first
        }
        val modules = LinkedHashMap<String, NativeModule>()
        for (module in application.packages.flatMap { it.createNativeModules(context) }) {
            modules[module.name] = module
        }
        print(JSONObject().put("modules", JSONArray(modules.keys)))
        for (module in modules.values) {
            val constants = (module as? ReactContextBaseJavaModule)?.constants ?: continue
            print(JSONObject().put("module", module.name).put("constants", Arguments.toJson(constants)))
        }
        idle(0)
        val file = System.getProperty("calls") ?: return
        val calls = JSONArray(File(file).readText())
        for (i in 0 until calls.length()) {
            val call = calls.getJSONObject(i)
            if (call.has("wait")) {
                idle(call.getLong("wait"))
                continue
            }
            val moduleName = call.getString("module")
            val methodName = call.getString("method")
            val module = modules[moduleName] ?: throw IllegalArgumentException("No module $moduleName")
            invoke(module, methodName, call.optJSONArray("args") ?: JSONArray())
            idle(0)
        }
    }

    private fun invoke(module: NativeModule, methodName: String, args: JSONArray) {
        val method = module.javaClass.methods.firstOrNull { m ->
            m.name == methodName && m.isAnnotationPresent(ReactMethod::class.java) &&
                m.parameterTypes.count { it != Callback::class.java && it != Promise::class.java } == args.length()
        } ?: throw IllegalArgumentException("No method ${module.name}.$methodName with ${args.length()} arguments")
        var next = 0
        val values = method.parameterTypes.map { type ->
            when (type) {
                Callback::class.java -> Callback { result ->
                    print(call(module, method).put("callback", Arguments.toJson(result.toList())))
                }
                Promise::class.java -> object : Promise {
                    override fun resolve(value: Any?) {
                        print(call(module, method).put("resolve", Arguments.toJson(value)))
                    }

                    override fun reject(code: String?, message: String?) {
                        print(call(module, method).put("reject", JSONArray().put(code).put(message)))
                    }
                }
                else -> argument(type, args.get(next++))
            }
        }
        method.invoke(module, *values.toTypedArray())
    }

    private fun call(module: NativeModule, method: Method) =
        JSONObject().put("module", module.name).put("method", method.name)

    private fun argument(type: Class<*>, value: Any): Any? = when (type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as Number).toInt()
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as Number).toLong()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as Number).toDouble()
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as Number).toFloat()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as Boolean
        String::class.java -> if (value == JSONObject.NULL) null else value.toString()
        ReadableMap::class.java, ReadableArray::class.java -> Arguments.fromJson(value)
        else -> value
    }

    /**
     * Lets real time and the main looper's clock run on together, so timers and posts both fire.
     */
    private fun idle(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        var left = millis
        while (left > 0) {
            val step = minOf(left, 50)
            Thread.sleep(step)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
        }
        // The activities the app started (from the application or the host's activity), in order.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
        for (s in started.asReversed()) {
            val line = JSONObject().put("activity", s.intent.action).put("data", s.intent.dataString)
            print(line.put("requestCode", s.requestCode))
        }
    }
}
