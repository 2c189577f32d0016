/*
 * Carries a result code, message and data, and can report failures to an optional React Native
 * callback.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.three.bean

import com.facebook.react.bridge.Callback

/**
 * 通用Bean
 */
data class ResultBean(
    // 成功：0，其它失败
    var code: Int = -1,
    // 错误消息
    var message: String = "成功",
    var data: Array<String>? = null
) {
    fun isSuccess(callback: Callback? = null): Boolean {
        // Any nonzero code, including the default -1, calls the callback with code, message and
        // data; a success never calls it.
        if (code != 0) {
            callback?.invoke(code, message, data)
        }
        return code == 0
    }
}
