/*
 * React Native module, registered as "SFRNDownloadFile", that downloads files with OkDownload into
 * the app's external files folder for each file type and reports every finished task to JS.
 * startDownloadWithConfigs turns the JS configs into FileInfo entries, getDownloadTask builds one
 * task per entry tagged with its FileInfo, and all tasks share the single listener. When a task
 * completes, taskEnd renames the file from its temporary hash name to "fileId.suffix" and emits an
 * "SFDownloadFiles" event. queryDownloadSuccessWithFileId looks for that same final name, so the
 * two must agree on the naming scheme.
 */
package com.evsavo.monitor_app_bluetooth.bridge.rn

import android.net.Uri

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.evsavo.monitor_app_bluetooth.utils.FileUtil
import com.evsavo.monitor_app_bluetooth.utils.LogUtil

import java.io.File
import java.io.IOException

class FileDownloadModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule() {

    private val TAG = "FileDownloadModule"

    /**
     * The parallel limit is a static setting on OkDownload's dispatcher, so it applies to every
     * download in the process, not only to this module's tasks.
     */
    init {
        // 同时运行的最大下载任务数
        DownloadDispatcher.setMaxParallelRunningCount(5)
    }

    /**
     * One listener instance serves every task enqueued here; only taskStart and taskEnd do any
     * work, and the other callbacks are empty.
     */
    private val listener = object : DownloadListener {
        override fun taskStart(task: DownloadTask) {
            LogUtil.i(TAG, "taskStart")
        }

        override fun connectTrialStart(
            task: DownloadTask,
            requestHeaderFields: MutableMap<String, MutableList<String>>
        ) {
        }

        override fun connectTrialEnd(
            task: DownloadTask,
            responseCode: Int,
            responseHeaderFields: MutableMap<String, MutableList<String>>
        ) {
        }

        override fun downloadFromBeginning(
            task: DownloadTask,
            info: BreakpointInfo,
            cause: ResumeFailedCause
        ) {
        }

        override fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {
        }

        override fun connectStart(
            task: DownloadTask,
            blockIndex: Int,
            requestHeaderFields: MutableMap<String, MutableList<String>>
        ) {
        }

        override fun connectEnd(
            task: DownloadTask,
            blockIndex: Int,
            responseCode: Int,
            responseHeaderFields: MutableMap<String, MutableList<String>>
        ) {
        }

        override fun fetchStart(task: DownloadTask, blockIndex: Int, contentLength: Long) {
        }

        override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
        }

        override fun fetchEnd(task: DownloadTask, blockIndex: Int, contentLength: Long) {
        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
            val fileInfo = task.tag
            // Tasks whose tag is not a FileInfo are only logged and produce no JS event.
            if (fileInfo is FileInfo) {
                val map = Arguments.createMap()
                val event = "SFDownloadFiles"
                var isSuccess = true
                var filePath = ""
                val fileId = fileInfo.fileId
                val fileType = fileInfo.fileType
                when (cause) {
                    EndCause.COMPLETED -> {
                        //下载完成
                        val fType = FileType.values().firstOrNull { it.type == fileType }?.suffix
                        val parentDir = task.parentFile
                        val targetPath = "${parentDir.path}/${fileId}.${fType}"
                        val newFile = File(targetPath)
                        val oldFile = task.file
                        // The rename happens only if the target stays inside the download folder,
                        // so a fileId such as "../a" that resolves outside it marks the download
                        // as failed.
                        if (isInsideDir(parentDir, newFile) && oldFile?.renameTo(newFile) == true) {
                            filePath = targetPath
                        } else {
                            isSuccess = false
                        }
                    }
                    else -> {
                        //未完成下载
                        isSuccess = false
                    }
                }
                map.putBoolean("isSuccess", isSuccess)
                map.putString("filePath", filePath)
                map.putString("fileId", fileId)
                map.putString("fileType", fileType)
                map.putString("event", event)

                // The event echoes fileId and fileType so JS can match it to the request, because
                // one listener reports all concurrent downloads.
                sendEvent(reactContext, event, map)
            }
            LogUtil.i(TAG, "taskEnd endCause=$cause realCause=$realCause")
        }

    }

    private val MAX_THREAD = 5

    /**
     * The separator is appended before comparing, so a sibling such as "/data/fw2" is not accepted
     * as inside "/data/fw". Canonical paths resolve ".." segments, and an IOException counts as
     * outside.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            val basePath = dir.canonicalPath
            file.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    @ReactMethod
    @Throws(IOException::class)
    fun getContentWithFilePath(filePath: String, callback: Callback) {
        var content: String?
        if (filePath.endsWith(FileType.firmware_Bin.suffix)
            || filePath.endsWith(FileType.firmware_Sofar.suffix)
        ) {
            //二进制
            content = FileUtil.getHexFromFile(filePath)
        } else {
            //文本
            content = FileUtil.getContentFromFile(filePath)
        }
        callback.invoke(content)
    }

    @ReactMethod
    fun getAppFlolderPath(callback: Callback) {
        // Always answers with an empty string.
        callback.invoke("")
    }


    @ReactMethod
    fun queryDownloadSuccessWithFileId(fileId: String, fileType: String, callback: Callback) {
        var isFileExist = false
        var filePath = ""

        val fileInfoT = FileType.values().firstOrNull { it.type == fileType }

        if (fileInfoT != null) {
            val fileDir = reactContext.getExternalFilesDir(fileInfoT.folder)
            var fList =
                fileDir?.listFiles { dir, name -> name == "${fileId}.${fileInfoT.suffix}" }
            if (!fList.isNullOrEmpty()) {
                isFileExist = true
                filePath = fList[0].path
            }
            // The callback gets (false, "") when the folder is missing or holds no match, and
            // otherwise (true, path of the first match).
            callback.invoke(isFileExist, filePath)
        }
    }

    @ReactMethod
    fun getCurrentFolderDataWithFileType(fileType: String, callback: Callback) {
        val jsArr = Arguments.createArray()
        // An unknown fileType leaves the array empty, but the callback is still invoked.
        FileType.values().firstOrNull { it.type == fileType }?.let {
            val fileDir = reactContext.getExternalFilesDir(it.folder)
            fileDir?.listFiles()?.forEach { f ->
                jsArr.pushString(f.name)
            }
        }
        callback.invoke(jsArr)
    }

    /**
     * RN调用下载
     */
    @ReactMethod
    fun startDownloadWithConfigs(configs: ReadableArray?) {
        val lsConfig = arrayListOf<FileInfo>().apply {
            if (configs != null)
                for (index in 0 until configs.size()) {
                    val map: ReadableMap = configs.getMap(index)
                    var fileId = "";
                    var fileUri = "";
                    var fileType = "";
                    // A key whose value is null leaves the field as "", and the JS key "fileUrl"
                    // fills the fileUri variable.
                    map.getString("fileId")?.let { fileId = it }
                    map.getString("fileUrl")?.let { fileUri = it }
                    map.getString("fileType")?.let { fileType = it }
                    add(FileInfo(fileId, fileUri, fileType))
                }
        }
        // A null or empty configs array enqueues nothing and sends no event; otherwise all tasks
        // are enqueued together.
        if (lsConfig.isNotEmpty()) {
            //下载
            DownloadTask.enqueue(getDownloadTask(lsConfig), listener)
        } else {
            LogUtil.e(TAG, "download list is empty")
        }
    }

    /**
     * JS reaches this module under this name, not under the class name.
     */
    override fun getName(): String {
        return "SFRNDownloadFile"
    }

    /**
     * 根据文件信息创建下载任务
     */
    private fun getDownloadTask(fileInfoList: List<FileInfo>): Array<DownloadTask?> {
        return fileInfoList.map { fileInfo ->
            val fileDir = reactContext.getExternalFilesDir(
                FileType.values().firstOrNull { it.type == fileInfo.fileType }?.folder
            )
            val fType = FileType.values().firstOrNull { it.type == fileInfo.fileType }?.suffix
            val uri = Uri.fromFile(fileDir!!)
            val task = DownloadTask.Builder(fileInfo.fileUrl, uri)
                .setFilename(fileInfo.fileId.hashCode().toString() + "." + "${fType}")
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .build()
                .apply {
                    // The FileInfo tag is what lets taskEnd recover fileId and fileType for the
                    // rename and the event.
                    tag = fileInfo
                }
            task
        }.toTypedArray()
    }


}
