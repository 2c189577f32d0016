package com.evsavo.monitor_app_bluetooth_1.utils

import android.util.Log

/**
 * Thin wrapper over android.util.Log, shared by both source trees.
 */
object LogUtil {

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
