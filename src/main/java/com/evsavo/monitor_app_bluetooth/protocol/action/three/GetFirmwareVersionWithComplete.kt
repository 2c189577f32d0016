/*
 * Adapts the firmware version query's ResultBean reply to a callback, forwarding code, message and
 * data exactly as received.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.protocol.ResultBean

/**
获取固件版本
 */
class GetFirmwareVersionWithComplete(private val callback: (code: Int?, message: String?, data: Array<String>?) ->Unit):(ResultBean) ->Unit{

    override fun invoke(it: ResultBean) {
        this.callback.invoke(it.code,it.message,it.data)
    }
}
