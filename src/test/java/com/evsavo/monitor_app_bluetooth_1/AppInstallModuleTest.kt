/*
 * Checks the `_1` tree's AppInstallModule in two parts. googlePlayIsInstall answers from the
 * package manager. installApp first compares the file's SHA-256 with the given hash, then needs
 * install permission before it opens the package installer view. Each callback's arguments are
 * gathered into results as a list, and the install test asserts only their first values, the
 * codes.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AppInstallModuleTest {
    private val application = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(application)
    private val module = AppInstallModule(context)
    private val results = ArrayList<List<Any?>>()

    @Test
    fun googlePlayIsInstallAsksThePackageManager() {
        // Queried before and after the store package is installed, so the answers are false, then
        // true.
        module.googlePlayIsInstall { results.add(it.toList()) }
        val store = PackageInfo().apply {
            packageName = "com.android.vending"
            applicationInfo = ApplicationInfo().apply { sourceDir = "/data/app/vending.apk" }
        }
        shadowOf(application.packageManager).installPackage(store)
        module.googlePlayIsInstall { results.add(it.toList()) }
        assertEquals(listOf(listOf(false), listOf(true)), results)
    }

    @Test
    fun installAppChecksHashThenPermission() {
        val apk = File(application.filesDir, "app.apk").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The lower-case hex SHA-256 of the three bytes, which is the form installApp compares
        // against.
        val sha = MessageDigest.getInstance("SHA-256").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
        // A hash that does not match gives code 10000.
        module.installApp(apk.path, "00") { results.add(it.toList()) }
        // No install permission: the settings screen is asked for; the host hands back its refusal.
        module.installApp(apk.path, sha) { results.add(it.toList()) }
        // The refusal comes back as a result for REQUEST_INSTALL_CODE and yields code 10002.
        context.onActivityResult(null, AppInstallModule.REQUEST_INSTALL_CODE, Activity.RESULT_CANCELED, null)
        shadowOf(application.packageManager).setCanRequestPackageInstalls(true)
        // With the permission granted, the install starts and answers 0.
        module.installApp(apk.path, sha) { results.add(it.toList()) }
        assertEquals(listOf(10000, 10002, 0), results.map { it[0] })
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The APK is passed as a content URI from the app's file provider under files/, not as a
        // file path.
        assertEquals("content://com.evsavo.monitor_app_bluetooth.fileprovider/files/app.apk", intent.data.toString())
    }
}
