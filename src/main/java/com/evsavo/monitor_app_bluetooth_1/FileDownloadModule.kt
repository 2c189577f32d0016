/*
 * Exposes file download and lookup to React Native under the name SFRNDownloadFile_1.
 * startDownloadWithConfigs turns JavaScript config maps into FileInfo records and builds one
 * okdownload task per record, saved under a hashed name in the type's external files folder. It
 * enqueues the tasks with a shared listener. When a task ends, the listener renames the file to
 * fileId.suffix and emits an SFDownloadFiles event with the outcome. The query methods find those
 * renamed files by the same folder and naming rule.
 */
package com.evsavo.monitor_app_bluetooth_1

import android.net.Uri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.evsavo.monitor_app_bluetooth_1.utils.FileUtil
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import java.io.File
import java.io.FilenameFilter
import java.io.IOException

class FileDownloadModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule() {

    private val TAG = "FileDownloadModule"
    /**
     * Declared above init so it already holds its value when init reads it.
     */
    private val MAX_THREAD = 5

    override fun getName(): String {
        return "SFRNDownloadFile_1"
    }

    /**
     * The limit is set on okdownload's static dispatcher, so it applies to every download in the
     * process.
     */
    init {
        DownloadDispatcher.setMaxParallelRunningCount(MAX_THREAD)
    }

    @ReactMethod
    @Throws(IOException::class)
    fun getContentWithFilePath(filePath: String, callback: Callback) {
        // Paths ending in the firmware or G4 firmware suffix are returned as hex; any other path
        // is read as text.
        callback.invoke(
            if (!filePath.endsWith(FileType.firmware.suffix) && !filePath.endsWith(
                    FileType.G4_Firmware.suffix
                )
            ) {
                FileUtil.getContentFromFile(filePath)
            } else {
                FileUtil.getHexFromFile(filePath)
            }
        )
    }

    @ReactMethod
    fun getAppFlolderPath(callback: Callback) {
        // Always answers with an empty string.
        callback.invoke("")
    }

    @ReactMethod
    fun queryDownloadSuccessWithFileId(fileId: String, fileType: String, callback: Callback) {
        // An unknown fileType matches no entry, so the callback is not invoked at all.
        FileType.values().find { it.type == fileType }?.apply {
            val folder = reactContext.getExternalFilesDir(folder)
            // Matches the name that taskEnd gives a finished download. For example, fileId "abc"
            // with type "2" is looked up as abc.bin in the firmware folder.
            val name = "${fileId}.${suffix}"
            if (folder != null) {
                val arrFile =
                    folder.listFiles(FilenameFilter { dir, fileName -> fileName == name })
                if (arrFile != null && arrFile.isNotEmpty()) {
                    val file = arrFile[0]
                    // The filter requires an exact name, so at most one file can match.
                    callback.invoke(true, file.path)
                } else {
                    callback.invoke(false, "")
                }
            } else {
                callback.invoke(false, "")
            }
        }
    }

    @ReactMethod
    fun getCurrentFolderDataWithFileType(fileType: String, callback: Callback) {
        val array = Arguments.createArray()
        // Lists every entry in the type's folder under its stored name. An unknown type or a
        // missing folder gives an empty array.
        FileType.values().find { it.type == fileType }?.apply {
            val folder = reactContext.getExternalFilesDir(this.folder)
            if (folder != null && folder.listFiles() != null) {
                folder.listFiles().forEach {
                    array.pushString(it.name)
                }
            }
        }
        callback.invoke(array)
    }

    @ReactMethod
    fun startDownloadWithConfigs(array: ReadableArray?) {
        val fileInfoList = arrayListOf<FileInfo>()
        // A null array yields no records; missing string values become empty strings.
        array?.apply {
            for (i in 0 until size()) {
                val map = getMap(i)
                val id = map.getString("fileId") ?: ""
                val url = map.getString("fileUrl") ?: ""
                val type = map.getString("fileType") ?: ""
                fileInfoList.add(FileInfo(id, url, type))
            }
        }
        // Empty input is only logged, and nothing is enqueued.
        if (fileInfoList.isNotEmpty()) {
            // All tasks go in one batch and share the listener below, which receives taskEnd once
            // per task.
            DownloadTask.enqueue(getDownloadTask(fileInfoList), listener)
        } else {
            LogUtil.e(TAG, "download list is empty")
        }
    }

    /**
     * Only taskStart and taskEnd do anything; the other callbacks are required by DownloadListener
     * and are left empty.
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
            // Tasks without a FileInfo tag emit no event; getDownloadTask sets one on every task
            // it builds.
            if (task.tag != null) {
                if (task.tag is FileInfo) {
                    val map = Arguments.createMap()
                    val info = (task.tag as FileInfo)
                    when (cause) {
                        EndCause.COMPLETED -> {
                            val type = FileType.values().find { it.type == info.fileType }
                            // Builds the target as fileId plus the type suffix, for example
                            // firmware/abc.bin. An unknown type makes the suffix the string
                            // "null".
                            val newPath = "${task.parentFile.path}/${info.fileId}." +
                                    "${type?.suffix}"
                            val oldFile = task.file
                            // The rename happens only if the target resolves inside the download
                            // folder, so a fileId containing "../" or separators cannot move the
                            // file elsewhere.
                            if (isInsideFolder(task.parentFile, File(newPath)) &&
                                oldFile?.renameTo(File(newPath)) == true
                            ) {
                                map.putBoolean("isSuccess", true)
                                map.putString("filePath", newPath)
                            } else {
                                LogUtil.e(TAG, "cannot move download to target path for fileId=${info.fileId}")
                                map.putBoolean("isSuccess", false)
                                map.putString("filePath", "")
                            }
                        }
                        else -> {
                            // Any EndCause other than COMPLETED reports failure with an empty
                            // path.
                            map.putBoolean("isSuccess", false)
                            map.putString("filePath", "")
                        }
                    }
                    map.putString("fileId", info.fileId)
                    map.putString("fileType", info.fileType)
                    map.putString("event", "SFDownloadFiles")
                    // The event name is also repeated inside the payload under "event".
                    reactContext.sendEvent("SFDownloadFiles", map)
                }
            }
            LogUtil.i(TAG, "taskEnd endCause=$cause realCause=$realCause")
        }

    }

    /**
     * Appending the separator stops a sibling such as "firmware2" from counting as inside
     * "firmware". canonicalPath resolves ".." segments, and an IOException counts as outside.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        return try {
            val basePath = folder.canonicalPath + File.separator
            file.canonicalPath.startsWith(basePath)
        } catch (e: IOException) {
            false
        }
    }

    private fun getDownloadTask(fileInfoList: List<FileInfo>): Array<DownloadTask> {
        val array = fileInfoList.map { info ->
            val type = FileType.values().find { it.type == info.fileType }
            // An unknown type passes null, which Android resolves to the app's top-level external
            // files directory. If external storage is unavailable, !! throws before anything is
            // enqueued.
            val parentFile = reactContext.getExternalFilesDir(type?.folder)!!
            val parent = Uri.fromFile(parentFile)
            val task = DownloadTask.Builder(info.fileUrl, parent)
                .setFilename("${info.fileId.hashCode()}.${type?.suffix}")
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .build()
            // The tag is how taskEnd recovers the fileId and type for renaming and for the event.
            task.tag = info
            task
        }
        return array.toTypedArray()
    }

}
