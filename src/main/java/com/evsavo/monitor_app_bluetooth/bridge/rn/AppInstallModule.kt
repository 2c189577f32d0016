/*
 * Bridges React Native JavaScript to three Android install paths: reporting a channel string,
 * checking for and running a Google Play in-app update, and installing a local APK after a SHA-256
 * check. checkUpdate must run before startUpdate, because startUpdate reads the manager and update
 * info that checkUpdate stores. Update progress goes back to JavaScript as "GoogleInstallState"
 * events. APK installs answer through the caller's callback, either at once or after the
 * unknown-sources settings screen returns through onActivityResult.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.evsavo.monitor_app_bluetooth_1.utils.AppUtil
import com.evsavo.monitor_app_bluetooth_1.utils.EncryptUtil
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

/**
 * Registers itself as an activity event listener during construction, so results from the settings
 * screen and the Play update flow reach onActivityResult.
 */
class AppInstallModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {
    /**
     * Holds the pending installApp continuation while the user is on the unknown-sources settings
     * screen; onActivityResult hands it to checkPer.
     */
    var requestResultCallback: ((Boolean) -> Unit)? = null

    companion object {
        const val TAG = "AppInstallModule"
        const val REQUEST_INSTALL_CODE = 1021;
        const val GOOGLE_REQUEST_UPDATE_CODE = 1022;
        /**
         * Lives in the companion, so every instance of the module shares it, and getPackageChannel
         * reports whatever it holds at call time.
         */
        var CHANNEL :String = ""
    }


    override fun getName(): String {
        return "SFRNAppInstall"
    }

    init {
        reactContext.addActivityEventListener(this);
    }


    @ReactMethod
    fun getPackageChannel(callback: Callback) {
        callback.invoke(CHANNEL)
    }

    @ReactMethod
    fun googlePlayIsInstall(callback: Callback) {
        // Looks up the package "com.android.vending"; a NameNotFoundException leaves packageInfo
        // null, which makes the result false.
        val pm: PackageManager = reactContext.getPackageManager()
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = pm.getPackageInfo("com.android.vending", 0)
        } catch (e: PackageManager.NameNotFoundException) {

        }
        val result = if (packageInfo == null) {
            false
        } else {
            // When the package is found, the result is true if applicationInfo is null or any of
            // nativeLibraryDir, publicSourceDir or sourceDir is empty or lacks "Services"; it is
            // false only when all three contain it.
            val applicationInfo = packageInfo.applicationInfo
            (applicationInfo == null
                    || applicationInfo.nativeLibraryDir.isNullOrEmpty()
                    || !applicationInfo.nativeLibraryDir.contains("Services")
                    || applicationInfo.publicSourceDir.isNullOrEmpty()
                    || !applicationInfo.publicSourceDir.contains("Services")
                    || applicationInfo.sourceDir.isNullOrEmpty()
                    || !applicationInfo.sourceDir.contains("Services"))
        }
        callback.invoke(result)
    }

    var mAppUpdateManager: AppUpdateManager? = null
    var mAppUpdateInfo: AppUpdateInfo? = null

    @ReactMethod
    fun checkUpdate(callback: Callback) {
        // Creates a fresh manager on every call, replacing any earlier one that startUpdate would
        // otherwise use.
        mAppUpdateManager = AppUpdateManagerFactory.create(reactContext)

        val appUpdateInfo = mAppUpdateManager?.appUpdateInfo
        // Only a success listener is attached, so if the update-info task fails the JavaScript
        // callback is never invoked.
        appUpdateInfo?.addOnSuccessListener { info ->
            LogUtil.i(
                TAG,
                "checkUpdate...appUpdateInfo.updateAvailability()=${info.updateAvailability()} versionCode=${info.availableVersionCode()}"
            )
            // Stored for startUpdate, which needs both this info and the manager; the callback
            // gets updateAvailability and availableVersionCode as two separate arguments.
            mAppUpdateInfo = info;
            callback.invoke(info.updateAvailability(), info.availableVersionCode())
        }
    }

    @ReactMethod
    @Throws(IntentSender.SendIntentException::class)
    fun startUpdate() {
        // Without a prior successful checkUpdate, a state of -1 with event PROCESS_ERROR is
        // reported and no flow starts.
        if (mAppUpdateManager == null || mAppUpdateInfo == null) {
            val params = Arguments.createMap()
            params.putInt("state", -1);
            params.putString("event", "PROCESS_ERROR");
            sendEvent(reactContext, "GoogleInstallState", params);
            return
        }
        LogUtil.i("AppUpdateService", "开始更新")
        //注册升级进度回调
        mAppUpdateManager?.registerListener(object : InstallStateUpdatedListener {
            override fun onStateUpdate(installState: InstallState) {
                when (installState.installStatus()) {
                    InstallStatus.DOWNLOADING -> {
                        val bytesDownloaded = installState.bytesDownloaded()
                        val totalBytesToDownload = installState.totalBytesToDownload()
                        LogUtil.i(TAG, "下载进度 bytesDownloaded=${bytesDownloaded}   totalBytesToDownload=${totalBytesToDownload}")
                        val params = Arguments.createMap()
                        params.putInt("state", InstallStatus.DOWNLOADING);
                        params.putString("event", "DOWNLOADING");
                        // Progress is a whole percentage computed in Long arithmetic and truncated
                        // by toInt: 512 of 2048 bytes gives 512*100/2048 = 25. A total of 0 or
                        // less yields 0 instead of dividing by zero.
                        params.putInt("progress", if (totalBytesToDownload > 0) (bytesDownloaded * 100 / totalBytesToDownload).toInt() else 0);
                        sendEvent(reactContext, "GoogleInstallState", params);
                    }
                    InstallStatus.DOWNLOADED -> {
                        //下载完成，等待安装
                        LogUtil.i(TAG, "下载完成")
                        // Unregisters before completeUpdate, so no later state reaches this
                        // listener; the manager is then set to null, and startUpdate reports
                        // PROCESS_ERROR until checkUpdate runs again.
                        mAppUpdateManager?.unregisterListener(this)
                        mAppUpdateManager?.completeUpdate();
                        mAppUpdateManager=null
                        val params = Arguments.createMap()
                        params.putInt("state", InstallStatus.DOWNLOADED);
                        params.putString("event", "DOWNLOADED");
                        sendEvent(reactContext, "GoogleInstallState", params);
                    }
                    InstallStatus.FAILED -> {
                        mAppUpdateManager?.unregisterListener(this)
                        val params = Arguments.createMap()
                        params.putInt("state", InstallStatus.FAILED);
                        params.putString("event", "FAILED");
                        sendEvent(reactContext, "GoogleInstallState", params);

                        LogUtil.e(TAG, "下载失败 installState.installStatus()=${installState.installStatus()}")
                    }
                    InstallStatus.CANCELED -> {
                        mAppUpdateManager?.unregisterListener(this)
                        val params = Arguments.createMap()
                        params.putInt("state", InstallStatus.CANCELED);
                        params.putString("event", "CANCELED");
                        sendEvent(reactContext, "GoogleInstallState", params);

                        LogUtil.i(TAG, "下载失败 installState.installStatus()=${installState.installStatus()}")
                    }
                    else -> {
                        val params = Arguments.createMap()
                        params.putInt("state", installState.installStatus());
                        params.putString("event", "OTHER_STATUS");
                        sendEvent(reactContext, "GoogleInstallState", params);

                        LogUtil.i(TAG, "installState.installStatus()=${installState.installStatus()}")
                    }
                }
            }
        })

        // 启动立即更新流程
        mAppUpdateManager?.startUpdateFlowForResult(
            mAppUpdateInfo!!,
            AppUpdateType.IMMEDIATE,
            //升级结果返回
            reactContext.currentActivity!!,
            GOOGLE_REQUEST_UPDATE_CODE
        )
        // Clearing the info means each update flow consumes one checkUpdate result; a second
        // startUpdate without a new check reports PROCESS_ERROR.
        mAppUpdateInfo = null;
    }


    /**
     * 验证Apk
     */


    @ReactMethod
    fun installApp(filePath: String, sha256: String, callback: Callback) {
        // The file's hash comes from EncryptUtil.encryptSHA256File2String and is compared with
        // sha256 through equals, so the letter case must match exactly.
        val localSha256 = EncryptUtil.encryptSHA256File2String(filePath)
        if (sha256.equals(localSha256)) {
            // If getInstallAppIntent returns null, nothing further happens and the callback is
            // never invoked.
            val install = AppUtil.getInstallAppIntent(reactContext, filePath)
            install?.let {
                checkPer(reactContext) {
                    if (it) { // 有权限
                        // Result codes sent to JavaScript are 0 when the install starts, 10002
                        // when permission is refused and 10000 when the hash does not match.
                        callback.invoke(0, "start install")
                        reactContext.startActivity(install)
                    } else { // 无权限, 前往授权
                        val packageURI = Uri.parse("package:" + reactContext.packageName)
                        val intent =
                            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                        // The answer arrives later in onActivityResult, which checks the permission
                        // again for requestResultCallback.
                        reactContext.startActivityForResult(
                            intent, REQUEST_INSTALL_CODE, Bundle()
                        )
                        // Assigned after the settings screen is launched and replacing any earlier
                        // continuation, so only the latest installApp call gets the answer.
                        requestResultCallback = { hasPermission: Boolean ->
                            if (hasPermission) {
                                callback.invoke(0, "start install")
                                reactContext.startActivity(install)
                            } else {
                                callback.invoke(10002, "No permission")
                            }
                        }
                    }
                }
            }
        } else {
            callback.invoke(10000, "SHA256 verification failed! SHA256=$sha256 localSHA256=$localSha256")
        }
    }


    /**
     * Returns the grant state and also passes it synchronously to callback when one is given.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun checkPermission(permission: String, minVersionCode: Int = 21, callback: ((Boolean) -> Unit)? = null): Boolean {
        // On devices below minVersionCode the permission counts as granted. With the default of
        // 21, a device on API 19 returns true without asking the system.
        val permissionCheck: Boolean = if (Build.VERSION.SDK_INT >= minVersionCode) {
            ContextCompat.checkSelfPermission(reactContext, permission) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            true
        }

        if (callback != null) {
            callback(permissionCheck)
        }

        return permissionCheck
    }



    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun checkPer(context: Context, callback: (Boolean) -> Unit) {
        // From API 26 on, canRequestPackageInstalls is consulted. Below API 26 the
        // callback always gets true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls reflects whether this app is allowed to install unknown
            // apps, so it is read fresh on every call.
            val hasPer: Boolean = context.packageManager.canRequestPackageInstalls()
            callback(hasPer)
        } else {
            callback(true)
        }
    }


    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_INSTALL_CODE -> {
                // resultCode is ignored for this request; the outcome comes from re-reading
                // canRequestPackageInstalls through checkPer.
                requestResultCallback?.let { checkPer(reactContext, it) }
            }
            GOOGLE_REQUEST_UPDATE_CODE -> {
                 // The Play update flow's result code is only logged; progress and failures arrive
                 // through the listener that startUpdate registers.
                 LogUtil.e("Update", "resultCode=" + resultCode)
            }
        }
    }

    /**
     * Left empty because ActivityEventListener requires it and this module does not use new
     * intents.
     */
    override fun onNewIntent(intent: Intent?) {

    }
}
