/*
 * Exposes the app's native modules to React Native: each call to createNativeModules builds fresh
 * instances of seven modules from the bridge.rn package and seven from the monitor_app_bluetooth_1
 * package, all sharing the given application context. The package registers no view managers.
 */
package com.evsavo.monitor_app_bluetooth

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.evsavo.monitor_app_bluetooth.bridge.rn.AppInstallModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.BasicSupportModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.BluetoothModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.FileDownloadModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.GatheringStickBleModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.MqttModule
import com.evsavo.monitor_app_bluetooth.bridge.rn.WifiConfigModule
import com.evsavo.monitor_app_bluetooth_1.FirmwareUpdateModule
import com.evsavo.monitor_app_bluetooth_1.ModBusModule

class BluetoothPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val list = arrayListOf<NativeModule>()
        list.add(BluetoothModule(reactContext))
        list.add(AppInstallModule(reactContext))
        list.add(FileDownloadModule(reactContext))
        list.add(BasicSupportModule(reactContext))
        list.add(GatheringStickBleModule(reactContext))
        list.add(MqttModule(reactContext))
        list.add(WifiConfigModule(reactContext))

        // Fully qualified names are required here because these classes share simple names with
        // the bridge.rn modules imported above.
        list.add(com.evsavo.monitor_app_bluetooth_1.BluetoothModule(reactContext))
        list.add(ModBusModule(reactContext))
        list.add(FirmwareUpdateModule(reactContext))
        list.add(com.evsavo.monitor_app_bluetooth_1.AppInstallModule(reactContext))
        list.add(com.evsavo.monitor_app_bluetooth_1.FileDownloadModule(reactContext))
        list.add(com.evsavo.monitor_app_bluetooth_1.BasicSupportModule(reactContext))
        list.add(com.evsavo.monitor_app_bluetooth_1.GatheringStickBleModule(reactContext))
        return list
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        // Returning an empty list means this package adds no native UI components.
        return mutableListOf()
    }
}
