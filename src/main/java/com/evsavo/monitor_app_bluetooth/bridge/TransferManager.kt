/*
 * Keeps a process-wide registry that maps each event name to a list of listeners, and hands event
 * data to those listeners. Registering creates a name's list the first time it is needed.
 * Notifying calls every listener in that list in the order it was registered. The map and its
 * lists are shared state with no synchronization.
 */
package com.evsavo.monitor_app_bluetooth.bridge

import com.evsavo.monitor_app_bluetooth.EventListener

import java.util.ArrayList
import java.util.HashMap

object TransferManager {
    //事件侦听器的注册表
    private val notifyListeners = HashMap<String, ArrayList<EventListener>>()

    /**
     * 注册要通知的侦听器
     * @param eventName 所注册的事件，就是事件id
     * @param listener 侦听器
     */
    fun registerNotifyListener(eventName: String, listener: EventListener) {
        // A list is created on first registration for a name. Duplicates are not checked, so a
        // listener registered twice is called twice per notify.
        if (notifyListeners[eventName] == null) {
            notifyListeners[eventName] = ArrayList()
        }
        val list = notifyListeners[eventName]
        list?.add(listener)
    } //注册需要通知的监听

    /**
     * 注销要通知的侦听器
     * @param eventName 所注销的事件，就是事件id
     * @param listener 侦听器
     */
    fun unRegisterNotifyListener(eventName: String, listener: EventListener) {
        if (notifyListeners.containsKey(eventName)) {
            val list = notifyListeners[eventName]
            // ArrayList.remove drops only the first matching entry, and an emptied list stays in
            // the map.
            list?.remove(listener)
        }
    }

    /**
     * 执行事件
     * @param eventName 事件id
     * @param data 所传数据
     */
    fun notify(eventName: String, data: Map<String, Any?>?) {
        // An unregistered name does nothing, and the data is passed on as given, including null.
        val list = notifyListeners[eventName]
        if (list != null) {
            for (listener in list) {
                listener.onEvent(data)
            }
        }
    } //向注册了该事件的监听者发送通知
}
