/*
 * Bridges device helpers into React Native under the module name from getName: status bar height,
 * base64-to-file decoding, key-value storage through LocalJsonUtils, a root check by shell
 * command, window flags, flashlight control, Wi-Fi state, and map app discovery and launching.
 * Most methods answer through a JavaScript Callback whose first argument is a numeric status code,
 * with 0 meaning success. The window-flag methods switch to the current Activity's UI thread
 * before touching its window. getInstalledMapApps and openMapAppWithPackageName match the same
 * three package names, so both must change together.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.view.WindowManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.evsavo.monitor_app_bluetooth_1.utils.FileUtil
import com.evsavo.monitor_app_bluetooth_1.utils.FlashlightUtils
import com.evsavo.monitor_app_bluetooth_1.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth_1.utils.ShellUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BasicSupportModule (
    val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule() {
    /**
     * The JavaScript side must request this exact string to reach the module.
     */
    override fun getName(): String {
        return "SFBasicSupport_1"
    }

    @ReactMethod
    fun getStatusBarHeight(callback: Callback) {
        // getIdentifier returns 0 when the platform has no such dimension, so only a positive id
        // is read.
        val resourceId = reactContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            // The dimension is converted to whole pixels; for example, 24dp on a density-3 screen
            // gives 72.
            val statusBarHeight = reactContext.resources.getDimensionPixelSize(resourceId)
            callback.invoke(0, "获取状态栏高度成功", statusBarHeight)
        }
    }

    @ReactMethod
    fun base64ToZipWithFileStr(fileStr: String, filePath: String, callback: Callback) {
        // Decoding runs in a coroutine off the bridge thread, and the callback fires from there
        // with a Boolean success flag first instead of a numeric code.
        GlobalScope.launch {
            var isSuccess = FileUtil.decoderBase64File(fileStr, filePath)
            callback.invoke(isSuccess, if (isSuccess) "成功" else "失败");
        }
    }

    @ReactMethod
    fun saveLatestDeviceModel(jsonStr: String, callback: Callback) {
        LocalJsonUtils.getInstance().saveLatestDeviceModel(reactContext, jsonStr)
        callback.invoke(0, "成功")
    }

    @ReactMethod
    fun saveWebData(data: String, key: String, callback: Callback) {
        if (data.isEmpty() || key.isEmpty()) {
            // An empty data or key is refused with code 14 and an empty message before anything is
            // stored.
            callback.invoke(14, "")
        } else {
            LocalJsonUtils.getInstance().saveWebData(reactContext, key, data)
            callback.invoke(0, "成功")
        }
    }

    @ReactMethod
    fun getWebData(key: String, callback: Callback) {
        // The stored string goes back as the third argument, and the status is 0 in every case.
        var jsonStr = LocalJsonUtils.getInstance().getWebData(reactContext, key)
        callback.invoke(0, "成功", jsonStr)
    }

    @ReactMethod
    fun isRoot(callback: Callback) {
        var commandResult = ShellUtils.execCmd("echo root", true)
        // Only an exit result of 0 from the echo command counts as rooted.
        val isRoot: Boolean = commandResult.result == 0
        callback.invoke(0, "成功", isRoot)
    }

    @ReactMethod
    fun steadyOnScreen(callback: Callback) {
        var act:Activity? = reactContext.currentActivity
        if (act != null) {
            // Window flags are changed on the UI thread, so the flag change and the callback both
            // run inside runOnUiThread.
            act.runOnUiThread(Runnable {
                act.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                callback.invoke(0, "成功")
            })
        }
    }

    @ReactMethod
    fun closeOnScreen(callback: Callback) {
        var act:Activity? = reactContext.currentActivity
        if (act != null) {
            act.runOnUiThread(Runnable {
                act.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                callback.invoke(0, "成功")
            })
        }
    }

    @ReactMethod
    fun controlPasswordSecure(startUp:Boolean, callback: Callback) {
        var act:Activity? = reactContext.currentActivity
        if (act != null) {
            // When startUp is true, FLAG_SECURE is set, which keeps the window out of screenshots
            // and screen recordings; when it is false, the flag is cleared.
            act.runOnUiThread(Runnable {
                if (startUp) {
                    act.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    act.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                callback.invoke(0, "成功")
            })
        }
    }

    @ReactMethod
    fun needToTurnOnTheFlash(isOn: Boolean, callback: Callback) {
        var result = FlashlightUtils.setFlashlightStatus(isOn)
        if (result) {
            callback.invoke(0, "成功")
        } else {
            // A failed flashlight change is reported as 0xff (255) with an unknown-error message.
            callback.invoke(0xff, "未知错误")
        }
    }

    @ReactMethod
    fun isWIFIEnable(callback: Callback) {
        val wifiManager = reactContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Unlike the other methods, this callback gets only the Boolean Wi-Fi state, with no
        // status code.
        callback.invoke(wifiManager.isWifiEnabled)
    }

    /**
     * These are the package names of the supported map apps, and each one is given its appName in
     * getInstalledMapApps.
     */
    val mapPackageNameList = arrayOf(
        "com.google.android.apps.maps",
        "com.baidu.BaiduMap",
        "com.autonavi.minimap"
    )

    @ReactMethod
    fun getInstalledMapApps(callback: Callback) {
        var mapAppArray = Arguments.createArray()
        // The geo: view intent serves only to find installed activities that can handle map URIs.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="))
        val pm = reactContext.packageManager
        val allAppsInfo = pm.queryIntentActivities(intent, 0)
        // Only matches whose package is in mapPackageNameList are kept, so an app is listed only
        // if it is both installed and able to handle the geo intent.
        for (appInfo in allAppsInfo.filter { mapPackageNameList.contains(it.activityInfo.packageName) }) {
            var mapAppItem = Arguments.createMap()
            mapAppItem.putString("packageName", appInfo.activityInfo.packageName)
            when (appInfo.activityInfo.packageName) {
                "com.google.android.apps.maps" -> {
                    mapAppItem.putString("appName", "googleMap")
                }
                "com.baidu.BaiduMap" -> {
                    mapAppItem.putString("appName", "baiduMap")
                }
                "com.autonavi.minimap" -> {
                    mapAppItem.putString("appName", "gaodeMap")
                }
            }
            mapAppArray.pushMap(mapAppItem)
        }
        // The callback gets status 0, an empty message and an array of packageName/appName maps.
        callback.invoke(0, "", mapAppArray)
    }

    @ReactMethod
    fun openMapAppWithPackageName(packageName: String, sourceApplication: String, targetName: String) {
        val intent = Intent()
        // 设置action
        intent.action = "android.intent.action.VIEW"
        // The new-task flag is needed because startActivity is called on the React application
        // context rather than on an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        var uri = Uri.parse("")
        // Each branch builds the URI scheme its target app reads, with targetName inserted as the
        // destination.
        when (packageName) {
            "com.google.android.apps.maps" -> {
                uri = Uri.parse("google.navigation:q=$targetName")
            }
            "com.baidu.BaiduMap" -> {
                uri = Uri.parse("baidumap://map/navi?location=,&coord_type=bd09ll&query=$targetName&src=andr.example.app")
            }
            "com.autonavi.minimap" -> {
                intent.addCategory("android.intent.category.DEFAULT")
                uri = Uri.parse("amapuri://route/plan/?did=&dlat=&dlon=&dname=$targetName&dev=0&t=0")
            }
        }

        intent.data = uri
        // Pinning the package means only the chosen app can open the intent.
        intent.setPackage(packageName)
        // resolveActivity returns null when that app cannot handle the intent, and then nothing
        // starts and no result reaches JavaScript.
        if (intent.resolveActivity(reactContext.packageManager) != null) {
            reactContext.startActivity(intent)
        }
    }
}
