/*
 * Adapts the handshake's ResultBean reply to a callback, passing code, message and data through
 * unchanged.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.protocol.ResultBean

/**
    握手结果回调
 */
class SharkHandWithComplete(private val callback: (code: Int?, message: String?, data: Array<String>?) -> Unit):(ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        callback.invoke(it.code,it.message,it.data)
    }
}
