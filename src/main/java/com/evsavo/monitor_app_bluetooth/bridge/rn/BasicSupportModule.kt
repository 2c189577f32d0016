/*
 * Exposes a set of device helpers to React Native: the status bar height, window flags, root and
 * Wi-Fi checks, the flashlight, local JSON storage through LocalJsonUtils, base64 file writing,
 * and launching installed map apps. Most methods answer through a Callback whose first argument is
 * a numeric status (0 on success, 14 for empty input in saveWebData, 0xFF for a flashlight
 * failure), followed by a message and sometimes a value. isWIFIEnable, base64ToZipWithFileStr and
 * getAppStartTime do not follow that pattern. Map support works in two steps: getInstalledMapApps
 * reports which packages from mapPackageNameList can handle a geo intent, and the two open methods
 * take one of those package names to build a navigation URI for that app.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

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
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.utils.FileUtil
import com.evsavo.monitor_app_bluetooth_1.utils.FlashlightUtils
import com.evsavo.monitor_app_bluetooth.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth_1.utils.ShellUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BasicSupportModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule() {

    /**
     * Matched exactly against activityInfo.packageName in getInstalledMapApps. The when branches
     * there and in both open methods repeat the same three strings, so a new entry here also needs
     * a branch in each of them to get an appName or a URI.
     */
    val mapPackageNameList = arrayOf("com.google.android.apps.maps", "com.baidu.BaiduMap", "com.autonavi.minimap")

    //APP 启动时间
    private var appStartTimestamp: Long = 0

    /**
     * Runs once per module instance, so appStartTimestamp holds the moment this native module was
     * constructed, in milliseconds since the epoch.
     */
    init {
        // 在APP模块创建时记录时间点
        appStartTimestamp = System.currentTimeMillis()
        appStartTimestamp = System.currentTimeMillis()
    }

    /**
     * JavaScript finds this module in NativeModules under this name, so renaming it breaks every
     * caller.
     */
    override fun getName(): String {
        return "SFBasicSupport"
    }

    /**
     * 获取状态栏高度
     */
    @ReactMethod
    fun getStatusBarHeight(callback: Callback) {
        var height = 0
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists.
        val resourceId: Int = reactContext.getResources().getIdentifier(
            "status_bar_height", "dimen",
            "android"
        )
        if (resourceId > 0) {
            // Converts the dimension to whole pixels, for example 24dp on a screen with density
            // 3.0 gives 72.
            height = reactContext.getResources().getDimensionPixelSize(resourceId)
            callback.invoke(0, "获取状态栏高度成功", height)
        }
    }

    /**
     * base64 文件保存
     */
    @ReactMethod
    fun base64ToZipWithFileStr(fileStr: String, filePath: String, callback: Callback) {
        // The decode and write run in a coroutine on the default dispatcher, so the bridge thread
        // is not held. The callback therefore fires later from a background thread, and its first
        // argument is a Boolean rather than a numeric status.
        GlobalScope.launch {
            val result = FileUtil.decoderBase64File(fileStr, filePath)
            callback.invoke(result, if (result) "成功" else "失败")
        }
    }

    /**
     * 保存最近管理的设备的型号
     */
    @ReactMethod
    fun saveLatestDeviceModel(jsonStr: String, callback: Callback) {
        LocalJsonUtils.getInstance().saveLatestDeviceModel(reactContext, jsonStr)
        callback.invoke(0, "成功")
    }

    /**
     * 保存网页信息
     */
    @ReactMethod
    fun saveWebData(data: String, key: String, callback: Callback) {
        // Checks the key and the value before touching storage; for example, saveWebData("",
        // "token") answers (14, "") and stores nothing.
        if (data.isEmpty() || key.isEmpty()) {
            callback.invoke(14, "")
            return
        }
        LocalJsonUtils.getInstance().saveWebData(reactContext, key, data)
        callback.invoke(0, "成功")
    }

    /**
     * 获取网页信息
     */
    @ReactMethod
    fun getWebData(key: String, callback: Callback) {
        // Passes whatever LocalJsonUtils returns for the key as the third argument, and the status
        // is always 0.
        val weData = LocalJsonUtils.getInstance().getWebData(reactContext, key)
        callback.invoke(0, "成功", weData)
    }

    /**
     * 判断手机是否ROOT
     */
    @ReactMethod
    fun isRoot(callback: Callback) {
        // Root is reported only when the command's result field equals 0.
        val isRoot = ShellUtils.execCmd("echo root", true).result == 0
        callback.invoke(0, "成功", isRoot)
    }

    /**
     * 常亮屏幕
     */
    @ReactMethod
    fun steadyOnScreen(callback: Callback) {
        // When no activity is in the foreground, currentActivity is null, the ?. skips the block,
        // and the callback is never invoked.
        val activity = reactContext.currentActivity
        // 窗口标志只能在 UI 线程修改
        activity?.runOnUiThread {
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            callback.invoke(0, "成功")
        }
    }

    /**
     * 关闭常亮
     */
    @ReactMethod
    fun closeOnScreen(callback: Callback) {
        val activity = reactContext.currentActivity
        activity?.runOnUiThread {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            callback.invoke(0, "成功")
        }
    }

    /**
     * 防截屏
     */
    @ReactMethod
    fun controlPasswordSecure(startUp: Boolean, callback: Callback) {
        val activity = reactContext.currentActivity
        activity?.runOnUiThread {
            if (startUp) {
                // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
                // displays; the else branch clears it to allow normal capture again.
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            callback.invoke(0, "成功")
        }
    }

    /**
     * 用于控制闪光灯当作一个光源
     */
    @ReactMethod
    fun needToTurnOnTheFlash(isOn: Boolean, callback: Callback) {
        // Only the Boolean from FlashlightUtils is used, so every failure is reported with the
        // single code 0xFF.
        val success = FlashlightUtils.setFlashlightStatus(isOn)
        if (success) {
            callback.invoke(0, "成功")
        } else {
            callback.invoke(0xFF, "未知错误")
        }
    }

    /**
     * 判断 WIFI 是否允许
     */
    @ReactMethod
    fun isWIFIEnable(callback: Callback) {
        val applicationContext = reactContext.applicationContext
        val manager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        callback.invoke(manager.isWifiEnabled)
    }

    /**
     * 获取已安装的地图app
     */
    @ReactMethod
    fun getInstalledMapApps(callback: Callback) {
        val array: WritableArray = Arguments.createArray()

        // The empty geo query only probes for handlers: every activity that can view a geo URI is
        // returned, and the filter below keeps only the packages in the list.
        val uri: Uri = Uri.parse("geo:0,0?q=")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val packageManager = reactContext.packageManager
        val presetList = packageManager.queryIntentActivities(
            intent, 0
        )

        val installedMapApps = presetList.filter { info ->
            mapPackageNameList.contains(info.activityInfo.packageName)
        }

        for (info in installedMapApps) {

            val appInfo: WritableMap = Arguments.createMap()
            appInfo.putString("packageName", info.activityInfo.packageName)

            // Maps each package to the short appName used on the JS side. The when has no else
            // branch because the filter lets through only these three packages.
            when (info.activityInfo.packageName) {
                "com.google.android.apps.maps" -> appInfo.putString("appName", "googleMap")
                "com.baidu.BaiduMap" -> appInfo.putString("appName", "baiduMap")
                "com.autonavi.minimap" -> appInfo.putString("appName", "gaodeMap")
            }

            array.pushMap(appInfo)
        }
        callback.invoke(0, "", array)
    }

    /**
     * 获取地图app正在使用的地址跟app包名一致则导航到对应app
     */
    @ReactMethod
    fun openMapAppWithPackageName(
        packageName: String,
        sourceApplication: String,
        targetName: String
    ) {

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the React
        // application context rather than from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        var uri: Uri = Uri.parse("")

        when (packageName) {
            "com.google.android.apps.maps" -> {
                // Uri.encode escapes the free-text destination, for example "Main St 5" becomes
                // Main%20St%205, so spaces and reserved characters cannot split the query.
                uri = Uri.parse("google.navigation:q=" + Uri.encode(targetName))
            }

            "com.baidu.BaiduMap" -> {
                uri =
                    Uri.parse("baidumap://map/navi?location=,&coord_type=bd09ll&query=${Uri.encode(targetName)}" + "&src=andr.sofarsolar.app")
            }

            "com.autonavi.minimap" -> {
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                uri =
                    Uri.parse("amapuri://route/plan/?did=&dlat=&dlon=&dname=${Uri.encode(targetName)}&dev=0&t=0")
            }

            else -> {}
        }

        intent.data = uri

        // setPackage pins the intent to the chosen app. The resolveActivity check below turns a
        // missing app, or one that cannot handle the URI, into a no-op instead of an
        // ActivityNotFoundException, and JS gets no result in either case.
        intent.setPackage(packageName)

        // 检查是否有应用程序可以处理该Intent
        if (intent.resolveActivity(reactContext.packageManager) != null) {
            // 启动Activity
            reactContext.startActivity(intent)
        }

    }

    /**
     * 传入地址打开已安装的地图app
     *
     * @latitude 纬度
     *
     * @longitude 经度
     *
     * @packageName 包名
     *
     * @title 标题
     *
     * @content 内容
     *
     * @sourceApplication 来源应用
     */
    @ReactMethod
    fun openMapAppWithLocation(
        latitude: Double,
        longitude: Double,
        packageName: String,
        title: String,
        content: String,
        sourceApplication: String
    ) {

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        var uri: Uri = Uri.parse("")
        when (packageName) {
            "com.google.android.apps.maps" -> {
                // Coordinates are written with Kotlin's Double formatting, for example latitude
                // 22.5 and longitude 114.0 give q=22.5,114.0; nothing is URI-encoded in this
                // method.
                uri = Uri.parse("google.navigation:q=$latitude,$longitude&d=")
            }

            "com.baidu.BaiduMap" -> {
                // This branch labels the coordinates wgs84, while openMapAppWithPackageName uses
                // bd09ll.
                uri = Uri.parse("baidumap://map/navi?location=$latitude,$longitude&coord_type=wgs84");
            }

            "com.autonavi.minimap" -> {
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                uri =
                    Uri.parse("amapuri://route/plan/?did=&dlat=$latitude&dlon=$longitude" + "&dname=&dev=1&t=0")
            }

            else -> {}
        }

        intent.data = uri

        intent.setPackage(packageName)

        // 检查是否有应用程序可以处理该Intent
        if (intent.resolveActivity(reactContext.packageManager) != null) {
            // 启动Activity
            reactContext.startActivity(intent)
        }

    }

    /**
     * 同步平台故障字典
     */
    @ReactMethod
    fun syncPlatformFaultData(jsonStr: String?) {
        // jsonStr may arrive as null from JS; it is passed to LocalJsonUtils without a check, and
        // nothing is reported back.
        LocalJsonUtils.getInstance().savePlatformFaultData(reactContext, jsonStr)
    }

    @ReactMethod
    fun getAppStartTime(callback: Callback) {
        // Sent as a decimal string of milliseconds rather than a number.
        callback.invoke(appStartTimestamp.toString())
    }
}
