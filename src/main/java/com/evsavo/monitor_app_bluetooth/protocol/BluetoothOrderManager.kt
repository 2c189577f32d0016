/*
 * Polls the connected device in rounds. resume takes the next entry from a level-sorted read list
 * loaded from the database and sends it over Bluetooth; nextOrder then advances the index and
 * relaunches resume on a single-thread dispatcher. Successful replies are saved to the database on
 * an IO coroutine. After the last entry, step becomes 2 and a main-looper Handler starts the next
 * round three seconds later. pause, stop and resumeLoop halt, reset and restart polling, while
 * loadStatus reports step changes every 500 ms.
 */
package com.evsavo.monitor_app_bluetooth.protocol

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.evsavo.monitor_app_bluetooth.DeviceInfo
import com.evsavo.monitor_app_bluetooth.db.DbManager
import com.evsavo.monitor_app_bluetooth.db.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth.protocol.action.four.RWFile
import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.LogUtil
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.Protocol

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

object BluetoothOrderManager {

    private val TAG = "BluetoothOrderManager"
    /**
     * Filled from the database by resume whenever empty, so clearing it in stop forces a reload
     * next round.
     */
    internal val orderList = ArrayList<InterfaceBean>()
    /**
     * Needed by level 99 safety reads; an empty value makes getG4SafetyFileCode fetch it again.
     */
    var G4SafetyFileCode = ""
    var deviceInfo = ArrayList<Map<String, Any?>>()
    private val WAITE_TIME: Long = 3000     // 每次轮训间隔时间 毫秒
    private val WAITE = 1002
    private val LOAD_STATUS = 1003
    /**
     * Last step sent to the loadStatus callback; -1 makes the first check report.
     */
    var lastStep = -1

    /**
     * 轮询进度，2 表示一轮轮询已结束
     * */
    var step = 0
        set(value) {
            // Only stop lowers it; resume raises 0 to 1 at the first entry above level 1 and sets
            // 2 at each round end.
            field = value
            LogUtil.i(TAG, "set step=$value")
        }

    /**
     * 执行轮训
     */
    var isLoop = false
        set(value) {
            LogUtil.i(TAG, "set isLoop=$value")
            field = value
        }

    /**
     * 停止轮询
     * */
    var stopLooper = false
        set(value) {
            // Cleared only by resumeLoop; while true, resume returns at once and nextOrder stops
            // advancing.
            LogUtil.i(TAG, "set stopLooper=$value")
            field = value
        }

    private var currLoopIndex: Int = 0
    private fun isG4(): Boolean {
        return DeviceInfo.getInstance().currProtocol == Protocol.FOUR
    }

    /**
     * One worker thread, so coroutines launched here by resume, pause and stop never run in
     * parallel.
     */
    var threadContext: ExecutorCoroutineDispatcher = newSingleThreadContext("orderLooper")
    /**
     * Callbacks waiting for the in-flight read to end; running them halts the loop until
     * resumeLoop.
     */
    private var mOrderFinishCallbackList = ArrayList<() -> Unit>()

    /**
     * Runs on the main looper: WAITE relaunches resume on threadContext, and LOAD_STATUS calls
     * loadStatus again with the callback carried in msg.obj.
     */
    private val mHandle = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                WAITE -> {
                    GlobalScope.launch(threadContext) {
                        resume()
                    }
                }

                LOAD_STATUS -> {
                    loadStatus(msg.obj as (CallbackBean) -> Unit)
                }

            }
        }
    }

    suspend fun resume() {
        if (stopLooper) {
            LogUtil.w(TAG, "stopLooper=$stopLooper" + " 不执行轮询，直接返回")
            return
        }
        mHandle.removeMessages(WAITE)
        isLoop = true

        if (orderList.isEmpty()) {
            orderList.addAll(getLoopInterfaceList())
        }
        if (orderList.isNullOrEmpty()) {
            LogUtil.w(TAG, "startLoop... orderList isNullOrEmpty")
            isLoop = false
            return
        }
        // Round done, e.g. size 5 and index 5: reset the index to 0, mark step 2, and schedule the
        // next round after WAITE_TIME.
        if (orderList.size <= currLoopIndex) {
            currLoopIndex = 0
            isLoop = false
            step = 2
            LogUtil.i(TAG, "startLoop...一次轮询结束")
            mHandle.run {
                removeMessages(WAITE)
                sendEmptyMessageDelayed(WAITE, WAITE_TIME)// 轮训下一圈
            }
            return
        }

        // Queued pause callbacks run on Main and the loop halts without reading, keeping
        // currLoopIndex for the next resume.
        if (mOrderFinishCallbackList.isNotEmpty()) {
            LogUtil.i(TAG, "pause loop part 1")
            mOrderFinishCallbackList.forEach {
                GlobalScope.launch(Dispatchers.Main) {
                    it()
                }
            }
            mOrderFinishCallbackList.clear()
            isLoop = false
            return
        }

        val bean = orderList[currLoopIndex]
        if (step < 2 && bean.level > 1) {
            step = 1
        }

        when (bean.level) {
            // Under FOUR this refreshes deviceInfo; otherwise the entry is read only for its
            // project, e.g. project 7 reads table t_7 and skips t_8.
            0 -> {
                if (isG4()) getG4DeviceInfo {
                    nextOrder()
                } else getProjectNum {
                    if (bean.tableName?.endsWith("_$it") == true) { // 与项目ID对应才执行
                        readDataFromDevice(bean)
                    } else {
                        nextOrder()
                    }
                }
            }

            // Level sorting runs this before the level 99 safety reads that need the cached file
            // code; a failed fetch still advances.
            98 -> { // 读安规前转文件ID
                getG4SafetyFileCode {
                    nextOrder()
                }
            }

            else -> {
                readDataFromDevice(bean)
            }
        }

    }

    /**
     * The reply goes to handleRequestResult, which stores it and advances the loop.
     */
    internal fun readDataFromDevice(bean: InterfaceBean) {
        getProtocolCode(bean) { code ->
            BluetoothSource.getInstance().write(
                code,
                protocolVersion = DeviceInfo.getInstance().currProtocol
            ) { result ->
                handleRequestResult(result, bean)
            }
        }
    }

    /**获取项目id*/
    private fun getProjectNum(callback: (Int?) -> Unit) {
        // Read once from register 136 and cached; the callback gets null when no value has been
        // read.
        if (DeviceInfo.getInstance().currProjectNum != null) {
            callback(DeviceInfo.getInstance().currProjectNum)
            return
        }
        val signCode = ModBusProtocol().getCode(
            136,
            1
        )
        BluetoothSource.getInstance().write(signCode) { result ->
            if (result.isSuccess()) {
                result.data?.get(0)?.let {
                    DeviceInfo.getInstance().currProjectNum = ParseUtil.hexStringToDecimal(it)
                    LogUtil.e(TAG, "currProjectNum=${DeviceInfo.getInstance().currProjectNum}")
                }
            }
            callback(DeviceInfo.getInstance().currProjectNum)
        }
    }

    /**
     * 处理轮询指令的应答，成功时保存数据
     * */
    internal fun handleRequestResult(result: ResultBean, bean: InterfaceBean) {
        if (result.isSuccess()) {
            GlobalScope.launch(Dispatchers.IO) { // 数据在另一线程存
                if (bean.level == 99) {
                    // Safety values are keyed by infoId in the fixed four_saftyRule table; all
                    // others by startAddress in the bean's own table.
                    DbManager.updateValue(bean.infoId!!, "four_saftyRule", result.data)
                } else {
                    DbManager.updateValue(bean.startAddress!!, bean.tableName!!, result.data)
                }
            }

        } else {
            // 15 =  有指令正在执行
            if (result.code == 15) {
                LogUtil.w(TAG, "loop error 有指令正在执行")
                isLoop = false
                return
            }
        }
        // Reached on success and on failures other than 15, so a failed read is skipped, not
        // retried; code 15 halts polling until resumeLoop with the index unchanged.
        nextOrder()
    }

    internal fun nextOrder() {
        // Advancing before the pause check lets a resumed loop continue after the read that just
        // finished.
        if (!stopLooper) currLoopIndex++
        if (mOrderFinishCallbackList.isNotEmpty()) {
            LogUtil.i(TAG, "pause loop part 2")
            mOrderFinishCallbackList.forEach {
                GlobalScope.launch(Dispatchers.Main) {
                    it()
                }
            }
            mOrderFinishCallbackList.clear()
            isLoop = false
            return
        }
        if (!stopLooper) {
            GlobalScope.launch(threadContext) {
                resume()
            }
        } else {
            isLoop = false
            Log.w(TAG, "stopLooper=$stopLooper" + " 停止继续轮询")
        }
    }

    private fun getProtocolCode(bean: InterfaceBean, callback: (String) -> Unit) {
        if (bean.level == 99) { // 安规参数
            // Both values are doubled: infoId 10 with registerCount 3 gives start 20 and count 6.
            val startAddress = bean.infoId!! * 2
            val registerCount = bean.registerCount!! * 2
            callback(
                ModBusProtocol().getG4FileReadCode(
                    startAddress,
                    registerCount,
                    G4SafetyFileCode
                )
            )
        } else {
            callback(
                ModBusProtocol().getCode(bean.startAddress!!, bean.registerCount!!)
            )
        }
    }

    fun getG4SafetyFileCode(finish: (fileCode: String) -> Unit) {
        // On failure, finish gets an empty code and nothing is cached, so the next round retries.
        if (G4SafetyFileCode.isNotEmpty()) {
            finish(G4SafetyFileCode)
        } else {
            RWFile.getFileInfo(ModBusProtocol.funReadFile, "safety") { status, _, fileCode, _ ->
                if (status == 0) {
                    G4SafetyFileCode = fileCode
                    finish(G4SafetyFileCode)
                } else {
                    finish("")
                }
            }
        }
    }

    private fun getG4DeviceInfo(finish: () -> Unit) {
        RWFile.readDeviceInfo("87", ArrayList()) { _, _, data ->
            deviceInfo.clear()
            deviceInfo.addAll(data)
            finish()
        }
    }

    private suspend fun getLoopInterfaceList(): List<InterfaceBean> {
        // Any protocol other than FOUR uses the THREE list; sortedBy is stable, so entries of
        // equal level keep their database order.
        return if (DeviceInfo.getInstance().currProtocol != Protocol.FOUR) {
            DbManager.getAllInterface(Protocol.THREE).sortedBy { it.level }
        } else {
            DbManager.getAllInterface(Protocol.FOUR).sortedBy { it.level }
        }
    }

    fun pause(finish: () -> Unit) {
        GlobalScope.launch(threadContext) {
            LogUtil.i(TAG, "pause... isLoop=$isLoop")
            // If no order is in flight, finish runs at once; otherwise it runs when the current
            // order ends. Either way the next round's pending start is dropped.
            mHandle.removeMessages(WAITE)
            // An immediate finish runs on threadContext, while a queued one is later launched on
            // Main.
            if (!isLoop) {
                finish()
            } else {
                mOrderFinishCallbackList.add(finish)
            }
        }

    }


    fun stop() {
        GlobalScope.launch(threadContext) {
            // stopLooper stays true until resumeLoop; orderList is then reloaded and the safety
            // file code fetched again.
            stopLooper = true
            isLoop = false
            mHandle.removeMessages(WAITE)
            mOrderFinishCallbackList.clear()
            orderList.clear()
            G4SafetyFileCode = ""
            deviceInfo.clear()
            mHandle.removeMessages(LOAD_STATUS)
            step = 0
            lastStep = -1
            currLoopIndex = 0
        }
    }


    /**
     * 加载状态，step 变化时回调，一轮轮询结束前定时重新检查
     * */
    fun loadStatus(callback: (CallbackBean) -> Unit) {
        mHandle.removeMessages(LOAD_STATUS)
        if (step < 2) { // 下次执行需要通过状态判断，所以延迟发送消息执行
            // Reports only changes: steps 0, 0, 1, 2 across checks give callbacks 0, 1, 2, then
            // the rechecks stop.
            if (step != lastStep) {
                callback(CallbackBean(data = mapOf("step" to "$step")))
                lastStep = step
            }

            val message = Message()
            message.what = LOAD_STATUS
            message.obj = callback
            mHandle.sendMessageDelayed(message, 500)
        } else {
            callback(CallbackBean(data = mapOf("step" to "$step")))
        }
    }


}

/**
 * 开启指令队列轮询
 */
fun resumeLoop() {
    // Ignored while disconnected; otherwise continues from currLoopIndex only if no round is in
    // flight, clearing stopLooper first since resume returns while it is set.
    if (DeviceInfo.bluetoothIsConnected()) {
        GlobalScope.launch(BluetoothOrderManager.threadContext) {
            if (!BluetoothOrderManager.isLoop) {
                BluetoothOrderManager.stopLooper = false
                BluetoothOrderManager.resume()
            } else {
                LogUtil.w(
                    "resumeLoop",
                    "isLoop=${BluetoothOrderManager.isLoop} 已在轮询中"
                )
            }
        }
    }
}

/**
 * 暂停指令队列轮询
 */
fun pauseLoop(finish: () -> Unit) {
    BluetoothOrderManager.pause(finish)
}
