// Test plumbing several Robolectric tests share: the React Native host's events, the main looper
// run together with real time, and what callbacks and promises are handed.
package devices

import android.os.Looper
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.BluetoothOrderManager
import com.evsavo.monitor_app_bluetooth_1.protocol.four.pauseLoop
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The events sent through the contexts this gives (name, data as JSON), in order. */
class HostEvents : ArrayList<Pair<String, JSONObject>>() {
    /** A new context of the test application whose events are kept here. */
    fun context() = ReactApplicationContext(RuntimeEnvironment.getApplication()).also {
        it.setEventListener { name, data -> synchronized(this) { add(name to Arguments.toJson(data) as JSONObject) } }
    }

    /** The data of the events named [name]. */
    operator fun invoke(name: String) = synchronized(this) { filter { it.first == name }.map { it.second } }
}

/**
 * Runs the main looper and real time together ([idle] ms, then [sleep] ms) until [done] holds or
 * [millis] have passed; gives done().
 */
fun runLooperUntil(millis: Long, idle: Long, sleep: Long, done: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + millis
    while (!done()) {
        if (System.currentTimeMillis() >= until) return done()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idle))
        Thread.sleep(sleep)
    }
    return true
}

/**
 * Calls [action] with a callback; gives the callback's arguments (values as JSON), failing if none
 * come in [millis].
 */
fun callbackResult(millis: Long, action: (Callback) -> Unit): List<Any?> {
    var result: List<Any?>? = null
    action(Callback { args -> result = args.map { Arguments.toJson(it) } })
    assertTrue("timed out", runLooperUntil(millis, 20, 5) { result != null })
    return result!!
}

/**
 * Lets the newer tree's DbManager open its database again from the asset (each test's application
 * has its own files).
 */
fun resetDbManager() {
    DbManager.mDataBase?.close()
    DbManager::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(DbManager, false)
}

/**
 * A promise that adds the value it is resolved with, or the code it is rejected with, to [results].
 */
fun resultPromise(results: MutableList<Any?>) = object : Promise {
    override fun resolve(value: Any?) { results.add(value) }
    override fun reject(code: String?, message: String?) { results.add(code) }
}

/**
 * Lets a resumeLoop still queued on the older tree's order thread run first, so that the pause
 * at the start of the next protocol-four call waits for the order that it sends.
 */
fun settleOrderLoop() = runBlocking(BluetoothOrderManager.threadContext) {}

/** Leaves the older tree's polling loop paused after its current order, for the next test. */
fun pauseOrderLoop() {
    settleOrderLoop()
    var paused = false
    pauseLoop { paused = true }
    assertTrue("timed out", runLooperUntil(20000, 20, 5) { paused })
}
