/*
 * Holds a protocol call's result, where only code 0 means success.
 */
package com.evsavo.monitor_app_bluetooth.protocol

import com.evsavo.monitor_app_bluetooth.protocol.middle.bean.CallbackBean

data class ResultBean(
    var code: Int = -1,
    var message: String = "成功",
    var data: Array<String>? = null,
    var sendStr: String? = "",
    var responseStr: String? = ""
) {
    /**
     * Callback receives this bean only on failure; default code -1 fails.
     */
    fun isSuccess(callback: ((ResultBean) -> Unit)? = null): Boolean {
        if (code != 0) {
            callback?.invoke(this)
        }
        return code == 0
    }

    /**
     * Same check, but passes code, message and data as a CallbackBean.
     */
    fun isSuccess2(callback: ((CallbackBean) -> Unit)? = null): Boolean {
        if (code != 0) {
            callback?.invoke(CallbackBean(code, message, data))
        }
        return code == 0
    }
}
