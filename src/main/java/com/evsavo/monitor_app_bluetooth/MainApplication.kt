package com.evsavo.monitor_app_bluetooth

import android.app.Application
import android.content.pm.PackageManager
import com.evsavo.monitor_app_bluetooth.bridge.rn.AppInstallModule
import com.facebook.react.ReactPackage
import com.microsoft.codepush.react.CodePushConfig
import com.sylerex.Util
import org.obrotia.orientation.TurboOrientationPackage

/**
 * The start: hands the native packages to the React Native host and loads the code-push bundle
 * configuration.
 */
class MainApplication : Application() {
    /** The packages the React Native host takes its modules from. */
    val packages: List<ReactPackage>
        get() = listOf(TurboOrientationPackage(), BluetoothPackage())

    override fun onCreate() {
        super.onCreate()
        // Both assets map a bundle name to its deployment key; bundleConfig.xml wins on a clash.
        CodePushConfig.setMultiBundles(Util.parseBundleConfigJson(this) + Util.parseBundleConfigXml(this))
        // The store channel of this build (the manifest's meta-data CHANNEL), for both trees.
        val channel = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData.getString("CHANNEL", "")
        AppInstallModule.CHANNEL = channel
        com.evsavo.monitor_app_bluetooth_1.AppInstallModule.CHANNEL = channel
    }
}
