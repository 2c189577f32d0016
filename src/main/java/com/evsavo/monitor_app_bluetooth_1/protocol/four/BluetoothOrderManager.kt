/*
 * Polls a list of register ranges over Bluetooth one at a time, sorted by level, and stores each
 * successful reply in the database. After a full pass it waits three seconds on a main-thread
 * Handler, then starts the next pass. resume sends the entry at currLoopIndex. The write callback
 * advances the index and re-enters through resumeLoop on threadContext. pause runs its callback at
 * once when idle, or parks it for the next step to invoke instead of continuing.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.evsavo.monitor_app_bluetooth_1.protocol.four.bean.InterfaceBean
import com.evsavo.monitor_app_bluetooth_1.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth_1.utils.LogUtil
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.Protocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

object BluetoothOrderManager {
    private const val TAG = "BluetoothOrderManager"

    /**
     * 完成当前指令后的回调
     */
    internal var currOrderFinishCallback: ((BluetoothOrderManager) -> Unit)? = null

    /**
     * True while a pass is running; pause uses it to choose between finishing at once and
     * deferring.
     */
    private var isLoop = false
    internal fun setLoop(isLoop: Boolean) {
        LogUtil.i(TAG, "set isLoop=${this.isLoop}")
        this.isLoop = isLoop
    }

    var stopLooper = false

    /**
     * 当前循环的角标
     */
    private var currLoopIndex = 0

    /**
     * Filled from the database only while empty and never cleared here, so later interface changes
     * are not picked up.
     */
    private val orderList = ArrayList<InterfaceBean>()

    suspend fun resume() {
        if (stopLooper) {
            LogUtil.w(TAG, "stopLooper=${stopLooper} 不执行轮询，直接返回")
            return
        }
        setLoop(true)
        if (orderList.isNullOrEmpty()) {
            orderList.addAll(getLoopInterfaceList())
        }
        if (orderList.isNullOrEmpty()) {
            LogUtil.w(TAG, "startLoop... orderList isNullOrEmpty")
            setLoop(false)
            return
        }
        // End of pass: with 4 entries, after index 3 completes the index is 4, so it resets to 0
        // and schedules WAITE 3000 ms later.
        if (orderList.size <= currLoopIndex) {
            currLoopIndex = 0
            setLoop(false)
            LogUtil.i(TAG, "startLoop...一次轮询结束")
            mHandle.removeMessages(WAITE)
            mHandle.sendEmptyMessageDelayed(WAITE, WAITE_TIME)
            return
        } else if (currOrderFinishCallback != null) {
            LogUtil.i(TAG, "pause loop part 1")
            currOrderFinishCallback?.invoke(this)
            currOrderFinishCallback = null
            setLoop(false)
            return
        } else {
            val bean = orderList[currLoopIndex]
            val protocol = ModBusProtocol().getCode(bean.startAddress!!, bean.registerCount!!)
            BluetoothSource.getInstance().write(protocol, protocolVersion = Protocol.FOUR) {
                // The index advances before the result is checked, so a failed entry is skipped
                // rather than retried.
                currLoopIndex++
                if (it.isSuccess()) {
                    //更新数据库
                    GlobalScope.launch(Dispatchers.IO) {
                        DbManager.updateValue(
                            bean.startAddress!!,
                            bean.tableName!!,
                            it.data
                        )
                    }
                    if (currOrderFinishCallback != null) {
                        LogUtil.i(TAG, "pause loop part 2")
                        currOrderFinishCallback?.invoke(this)
                        currOrderFinishCallback = null
                        setLoop(false)
                        return@write
                    }
                } else if (it.code == 15) {
                    LogUtil.w(TAG, "loop error 有指令正在执行")
                    setLoop(false)
                    return@write
                } else if (it.code == 10000) {
                    setLoop(false)
                }
                if (!stopLooper) {
                    resumeLoop()
                } else {
                    setLoop(false)
                    Log.w(TAG, "stopLooper=${stopLooper} 停止继续轮询")
                }
            }
        }
    }

    private suspend fun getLoopInterfaceList(): List<InterfaceBean> {
        return DbManager.getAllInterface().sortedBy { it.level }
    }

    const val WAITE = 1002
    private const val WAITE_TIME = 3000L
    /**
     * A WAITE message restarts polling after the pause between passes.
     */
    val mHandle: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    WAITE -> {
                        resumeLoop()
                    }
                }
            }
        }

    fun pause(finish: (BluetoothOrderManager) -> Unit) {
        LogUtil.i(TAG, "pause... isLoop=${isLoop}")
        // Dropping a pending restart keeps the loop idle once the callback has run.
        mHandle.removeMessages(WAITE)
        if (!isLoop) {
            finish.invoke(this)
        } else {
            currOrderFinishCallback = finish
        }
    }

    /**
     * Every resumeLoop coroutine runs on this one dedicated thread.
     */
    var threadContext: ExecutorCoroutineDispatcher = newSingleThreadContext("orderLooper")

    /**
     * Any parked pause callback is discarded without being invoked.
     */
    fun stop() {
        stopLooper = true
        mHandle.removeMessages(WAITE)
        currOrderFinishCallback = null
    }
}
