/*
 * Checks how Util reads the bundle configuration from the app's assets, in XML and JSON form.
 * contextWithAssets packs the given files into a zip under "assets/" and opens it as an extra
 * asset path of a new AssetManager, created and loaded through reflection. It then returns a
 * ContextWrapper around the Robolectric application whose getAssets gives that manager. Both tests
 * check that entries without a name are skipped and that a missing key becomes an empty string.
 */
package com.sylerex

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** A context whose assets are the given files, packed as an APK would hold them. */
    private fun contextWithAssets(vararg assets: Pair<String, String>): Context {
        val apk = File(folder.root, "assets.apk")
        ZipOutputStream(apk.outputStream()).use { zip ->
            for ((name, text) in assets) {
                // Entries are placed under "assets/" because that is where an APK holds assets.
                zip.putNextEntry(ZipEntry("assets/$name"))
                zip.write(text.toByteArray())
            }
        }
        // AssetManager is built and given the path through reflection, since these members are not
        // in the public API.
        val assetManager = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assetManager, apk.path)
        return object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getAssets() = assetManager
        }
    }

    @Test
    fun xmlEntriesWithoutBundleTypeAreSkipped() {
        val context = contextWithAssets(
            "bundleConfig.xml" to """<Bundles>
                <Bundle><BundleType>inverter</BundleType><DelpoymentKey>k1</DelpoymentKey></Bundle>
                <Bundle><DelpoymentKey>orphan</DelpoymentKey></Bundle>
                <Bundle><BundleType>battery</BundleType></Bundle>
            </Bundles>"""
        )
        // The entry without a BundleType is dropped, and the battery entry without a DelpoymentKey
        // maps to "".
        assertEquals(mapOf("inverter" to "k1", "battery" to ""), Util.parseBundleConfigXml(context))
    }

    @Test
    fun jsonEntriesWithoutNameAreSkippedAndLaterNamesWin() {
        val context = contextWithAssets(
            "deployment.json" to """[{"deploymentName":"Staging","deploymentKey":"s1"},
                {"deploymentKey":"orphan"},{"deploymentName":"Staging","deploymentKey":"s2"},
                {"deploymentName":"Production"}]"""
        )
        // The second Staging entry replaces the first, the nameless one is dropped, and Production
        // without a key maps to "".
        assertEquals(mapOf("Staging" to "s2", "Production" to ""), Util.parseBundleConfigJson(context))
    }
}
