/*
 * Runs the `_1` tree's BasicSupportModule through its support jobs in one test. The jobs are:
 * writing Base64 data to a file, saving the device model and web data, setting and clearing window
 * flags, turning on a torch, and listing and opening map apps. Every callback's arguments are
 * turned into JSON values and gathered under a lock. taken waits until enough answers have come,
 * returns them and empties the list, so each check sees only the answers to its own calls.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Base64
import android.view.WindowManager
import com.evsavo.monitor_app_bluetooth_1.utils.LocalJsonUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import devices.runLooperUntil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BasicSupportModuleTest {
    private val application = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(application)
    private val module = BasicSupportModule(context)
    private val results = ArrayList<List<Any?>>()
    private val callback = Callback { args -> synchronized(results) { results.add(args.map { Arguments.toJson(it) }) } }

    /** The results once [count] have come (failing after 5 s), cleared. */
    private fun taken(count: Int = 1): List<List<Any?>> {
        // The lock is held only while the size is read, so the callbacks can still add answers
        // between checks.
        assertTrue("timed out", runLooperUntil(5000, 10, 10) { synchronized(results) { results.size } >= count })
        // Copying and clearing happen under one lock, so no answer can arrive between them and be
        // lost.
        return synchronized(results) { results.toList().also { results.clear() } }
    }

    @Test
    fun supportJobs() {
        val zip = File(application.filesDir, "a.zip")
        // The decoded bytes 80 75 3 4 must appear in the file unchanged.
        module.base64ToZipWithFileStr(Base64.encodeToString(byteArrayOf(80, 75, 3, 4), Base64.NO_WRAP), zip.path, callback)
        assertEquals(listOf(listOf(true, "成功")), taken())
        assertEquals(listOf<Byte>(80, 75, 3, 4), zip.readBytes().toList())
        // Text that is not Base64 makes the first argument false.
        module.base64ToZipWithFileStr("not base64!", zip.path, callback)
        assertEquals(false, taken()[0][0])

        module.saveLatestDeviceModel("""[{"deviceId": "7", "key": "C3", "value": "Model C3"}]""", callback)
        assertEquals("Model C3", LocalJsonUtils.getInstance().getDeviceModel(context).info!![0].value)
        module.saveWebData("{\"a\":1}", "page", callback)
        module.saveWebData("", "page", callback)
        module.getWebData("page", callback)
        val saved = taken(4)
        // The codes are 0 for the model, 0 for the first save and 14 for saving an empty string.
        // The read answers 0 with the earlier JSON as its third argument, so the empty save left
        // it in place.
        assertEquals(listOf(0, 0, 14, 0), saved.map { it[0] })
        assertEquals("{\"a\":1}", saved[3][2])

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.setCurrentActivity(activity)
        module.steadyOnScreen(callback)
        module.controlPasswordSecure(true, callback)
        val flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SECURE
        // Unlike the newer module, the flags are already set here with no looper run between the
        // calls and the check.
        assertEquals(flags, activity.window.attributes.flags and flags)
        module.closeOnScreen(callback)
        module.controlPasswordSecure(false, callback)
        assertEquals(0, activity.window.attributes.flags and flags)
        // Each of the four window calls answers 0 with the success message.
        assertEquals(List(4) { listOf(0, "成功") }, taken(4))

        // No camera with a flash, then one.
        module.needToTurnOnTheFlash(true, callback)
        val cameras = application.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(cameras).addCamera("0", characteristics)
        module.needToTurnOnTheFlash(true, callback)
        assertEquals(listOf(255, 0), taken(2).map { it[0] })
        assertTrue(shadowOf(cameras).getTorchMode("0"))

        // A map app that accepts the geo and google.navigation schemes, which getInstalledMapApps
        // then reports as googleMap.
        val maps = ComponentName("com.google.android.apps.maps", "Maps")
        shadowOf(application.packageManager).addActivityIfNotPresent(maps)
        shadowOf(application.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("geo")
            addDataScheme("google.navigation")
        })
        module.getInstalledMapApps(callback)
        assertEquals("googleMap", (taken()[0][2] as JSONArray).getJSONObject(0).getString("appName"))
        module.openMapAppWithPackageName("com.google.android.apps.maps", "", "Berlin")
        // With an empty second argument and Berlin as the third, the module builds a
        // google.navigation query on Berlin.
        assertEquals("google.navigation:q=Berlin", shadowOf(application).nextStartedActivity.data.toString())
    }
}
