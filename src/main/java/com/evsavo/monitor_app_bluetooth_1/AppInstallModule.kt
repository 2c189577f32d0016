/*
 * Exposes app-update and APK-install operations to React Native, and listens for activity results
 * to finish flows that leave the app. The Play path runs googlePlayIsInstall, then checkUpdate,
 * which caches an AppUpdateManager and AppUpdateInfo in fields, then startUpdate, which consumes
 * them and reports progress to JavaScript as GoogleInstallState events. The direct path,
 * installApp, verifies a file's SHA-256. When the unknown-sources permission is missing,
 * installApp parks its continuation in requestResultCallback until onActivityResult receives
 * REQUEST_INSTALL_CODE and re-checks. startUpdate must follow a successful checkUpdate, otherwise
 * it only emits an error event.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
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
import com.google.android.play.core.install.model.UpdateAvailability
import com.evsavo.monitor_app_bluetooth_1.utils.AppUtil
import com.evsavo.monitor_app_bluetooth_1.utils.EncryptUtil
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent

class AppInstallModule(val reactContext: ReactApplicationContext):
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {

    /**
     * Holds one pending continuation for installApp's permission request. A later installApp that
     * also needs permission replaces it, and onActivityResult invokes it after re-checking the
     * permission.
     */
    var requestResultCallback: ((Boolean) -> Unit)? = null

    companion object {
        /**
         * Request code attached to the unknown-sources settings screen so onActivityResult can
         * resume installApp.
         */
        const val REQUEST_INSTALL_CODE = 1021

        //检测google更新
        const val GOOGLE_REQUEST_UPDATE_CODE = 1022

        const val TAG = "AppInstallModule"

        /**
         * getPackageChannel returns this as-is; MainApplication.onCreate sets it from the manifest.
         */
        var CHANNEL:String = ""
    }

    init {
        // Without this registration onActivityResult would receive neither the settings result nor
        // the Play update result.
        reactContext.addActivityEventListener(this)
    }

    override fun getName(): String {
        // JavaScript reaches this module under this name in NativeModules.
        return "SFRNAppInstall_1"
    }

    /**
     * Required by ActivityEventListener; new intents need no handling here.
     */
    override fun onNewIntent(intent: Intent?) {

    }

    override fun onActivityResult(activity: Activity?,requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            // Whether permission was granted is re-read from PackageManager rather than taken from
            // resultCode, then handed to the continuation that installApp stored.
            REQUEST_INSTALL_CODE ->{
                //android 8.x
                checkPer(reactContext) { requestResultCallback?.invoke(it) }
            }
            // The Play update result is only logged; progress and outcome reach JavaScript through
            // the listener registered in startUpdate.
            GOOGLE_REQUEST_UPDATE_CODE ->{
                //Google自带更新
                LogUtil.e("Update","resultCode=$resultCode")
            }
        }
    }


    @ReactMethod
    fun test(callback: Callback) {
        // Runs the Play update flow on the native side. Each Kotlin lambda receives the argument
        // array the called method passes to its callback, so it[0] is in turn the channel, the
        // installed flag, and the availability constant.
        getPackageChannel {
            if(it[0] == "google"){
                googlePlayIsInstall {
                    if(it[0] == true){
                        checkUpdate {
                            if(it[0] == UpdateAvailability.UPDATE_AVAILABLE){
                                startUpdate()
                            }else{
                                LogUtil.i(TAG,"无需更新")
                            }
                        }
                    }else{
                        LogUtil.e(TAG,"请先安装google play")
                    }
                }
            }else{
                //服务器更新逻辑执行
                LogUtil.i(TAG,"执行服务器更新逻辑")
            }
        }
    }

    /**
     * 获取版本渠道
     */
    @ReactMethod
    fun getPackageChannel(callback: Callback){
        // Passes whatever CHANNEL holds at call time, including its initial value if it was never
        // set.
        callback(CHANNEL)
    }

    /**
     * 检测是否有Google Play
     */
    @ReactMethod
    fun googlePlayIsInstall(callback: Callback){
        // Starts true, so a package whose ApplicationInfo is null counts as installed.
        var isInstalled: Boolean = true
        try {
            val packageInfo: PackageInfo = reactContext.packageManager.getPackageInfo("com.android.vending",0)
            val appInfo: ApplicationInfo? = packageInfo.applicationInfo
            // Reports absent only when all three paths are non-empty and contain "Services". For
            // example, if sourceDir lacks it, all() is false and isInstalled stays true.
            appInfo?.let {
                //三个路径均包含"Services"时视为未安装
                isInstalled = listOf(
                    it.nativeLibraryDir,
                    it.publicSourceDir,
                    it.sourceDir
                ).all { it.isNullOrEmpty().not() && it.contains("Services")}.not()
            }
        }catch (e:PackageManager.NameNotFoundException){
            // A package that cannot be found at all counts as not installed.
            isInstalled = false
        }
        callback(isInstalled)
    }

    var mAppUpdateManager: AppUpdateManager? = null

    var mAppUpdateInfo: AppUpdateInfo? = null

    /**
     * 检测是否有Google更新
     */
    @ReactMethod
    fun checkUpdate(callback: Callback){
        // A fresh manager is created on every call and replaces any earlier one; startUpdate then
        // uses it.
        mAppUpdateManager = AppUpdateManagerFactory.create(reactContext)
        // Only a success listener is attached, so the JavaScript callback fires only once the info
        // has been retrieved.
        mAppUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            LogUtil.i(TAG,"checkUpdate...appUpdateInfo.updateAvailability()=${appUpdateInfo.updateAvailability()} versionCode=${appUpdateInfo.availableVersionCode()}")
            // Cached for startUpdate, which clears it after starting a flow.
            mAppUpdateInfo = appUpdateInfo
            //availableVersionCode 更新版本
            //updateAvailability 更新状态
            callback(appUpdateInfo.updateAvailability(),appUpdateInfo.availableVersionCode())
        }
    }

    /**
     * 更新
     */
    @ReactMethod
    fun startUpdate(){
        // Handles a call made before a successful checkUpdate, or after a previous flow consumed
        // the info or finished. JavaScript then gets state -1 with PROCESS_ERROR.
        if(mAppUpdateManager == null || mAppUpdateInfo == null){
            val params = Arguments.createMap().apply {
                putInt("state",-1)
                putString("event","PROCESS_ERROR")
            }
            reactContext.sendEvent("GoogleInstallState",params)
            return
        }
        LogUtil.i("AppUpdateService","开始更新")
        // Forwards each install status as a GoogleInstallState event carrying the status constant
        // and an event name. It unregisters itself on FAILED, DOWNLOADED and CANCELED, but stays
        // registered for every other status.
        mAppUpdateManager?.registerListener(object : InstallStateUpdatedListener{
            override fun onStateUpdate(installState: InstallState) {
                installState.let {
                    when(it.installStatus()){
                        InstallStatus.DOWNLOADING ->{
                            //下载中
                            val bytesDownloaded = it.bytesDownloaded() //已下载
                            val totalBytesToDownload = it.totalBytesToDownload() //总大小
                            LogUtil.i(TAG,"下载进度 bytesDownloaded=${bytesDownloaded}   totalBytesToDownload=${totalBytesToDownload}")
                            val param = Arguments.createMap().apply {
                                putInt("state", InstallStatus.DOWNLOADING)
                                putString("event","DOWNLOADING")
                                // The percentage is computed in Long and then truncated. For
                                // example, 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                                // 10,000,000 = 25, and a total of 0 reports 0 instead of dividing
                                // by zero.
                                putInt("progress",if(totalBytesToDownload > 0) (bytesDownloaded * 100 / totalBytesToDownload).toInt() else 0)
                            }
                            reactContext.sendEvent("GoogleInstallState",param)
                        }
                        InstallStatus.FAILED ->{
                            //下载失败
                            val param = Arguments.createMap().apply {
                                putInt("state", InstallStatus.FAILED)
                                putString("event","FAILED")
                            }
                            reactContext.sendEvent("GoogleInstallState",param)
                            LogUtil.e(TAG,"下载失败 installState.installStatus()=${installState.installStatus()}")
                            mAppUpdateManager?.unregisterListener(this)
                        }
                        InstallStatus.DOWNLOADED ->{
                            //下载完成
                            LogUtil.i(TAG,"下载完成")
                            mAppUpdateManager?.unregisterListener(this)
                            // completeUpdate asks Play to install the downloaded update. The
                            // manager is then dropped, so any further update needs a new
                            // checkUpdate.
                            mAppUpdateManager?.completeUpdate() //安装完成
                            mAppUpdateManager = null
                            val params = Arguments.createMap().apply {
                                putInt("state", InstallStatus.DOWNLOADED)
                                putString("event","DOWNLOADED")
                            }
                            reactContext.sendEvent("GoogleInstallState",params)
                        }
                        InstallStatus.CANCELED ->{
                            //下载取消
                            val params = Arguments.createMap().apply {
                                putInt("state", InstallStatus.CANCELED)
                                putString("event","CANCELED")
                            }
                            reactContext.sendEvent("GoogleInstallState",params)
                            LogUtil.i(TAG,"下载失败 installState.installStatus()=${installState.installStatus()}")
                            mAppUpdateManager?.unregisterListener(this)
                        }
                        else -> {
                            val params = Arguments.createMap().apply {
                                putInt("state", it.installStatus())
                                putString("event","OTHER_STATUS")
                            }
                            reactContext.sendEvent("GoogleInstallState",params)
                            LogUtil.i(TAG,"installState.installStatus()=${installState.installStatus()}")
                        }
                    }
                }
            }

        })

        // IMMEDIATE runs Play's full-screen update flow, and its result arrives in
        // onActivityResult under GOOGLE_REQUEST_UPDATE_CODE. The info was checked above; the
        // current activity is asserted non-null.
        mAppUpdateManager?.startUpdateFlowForResult(
            mAppUpdateInfo!!,
            AppUpdateType.IMMEDIATE,
            reactContext.currentActivity!!,
            GOOGLE_REQUEST_UPDATE_CODE)

        // Cleared so this AppUpdateInfo is not reused; a repeat call needs checkUpdate first.
        mAppUpdateInfo = null
    }

    //普通安装
    @ReactMethod
    fun installApp(filePath:String,SHA256:String,callback: Callback){
        // Hashes the file on disk. The result is compared as an exact string with the value
        // JavaScript sent, so case and format must match.
        val localSHA256 = EncryptUtil.encryptSHA256File2String(filePath)
        if(SHA256 != localSHA256){
            // Code 10000 reports the mismatch, and no install is attempted.
            callback(10000,"SHA256 verification failed! SHA256=${SHA256} localSHA256=${localSHA256}")
            return
        }
        // If no install intent can be built, nothing runs and the callback is never called.
        AppUtil.getInstallAppIntent(reactContext,filePath)?.let {installIntent ->
            checkPer(reactContext) {
                if(it){
                    callback(0,"start install")
                    reactContext.startActivity(installIntent)
                }else{
                    //请求权限
                    reactContext.startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${reactContext.packageName}")),
                        REQUEST_INSTALL_CODE,
                        Bundle()
                    )
                    // Assigned after the settings screen is launched. The result comes back later
                    // through onActivityResult, which calls this with the re-checked permission; a
                    // denial reports 10002.
                    requestResultCallback = {
                        if(it){
                            callback(0,"start install")
                            reactContext.startActivity(installIntent)
                        }else{
                            callback(10002,"No permission")
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the permission only when SDK_INT is at or above minVersionCode (21 by default); below
     * that it counts as granted. The same result is passed to callback and returned.
     */
    private fun checkPermission(permission: String,minVersionCode: Int = 21,callback: ((Boolean) -> Unit)? = null):Boolean{
        var permissionGranted = true
        if(Build.VERSION.SDK_INT >= minVersionCode){
            permissionGranted = ContextCompat.checkSelfPermission(reactContext,permission) == PackageManager.PERMISSION_GRANTED
        }
        callback?.invoke(permissionGranted)
        return permissionGranted
    }

    private fun checkPer(context: Context,callback: (Boolean) -> Unit){
        // From API level O on, the unknown-sources permission is queried. Older levels are
        // treated as allowed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The answer goes to callback synchronously, so callers continue within the same call.
            callback.invoke(context.packageManager.canRequestPackageInstalls())
        }else{
            callback.invoke(true)
        }
    }
}
