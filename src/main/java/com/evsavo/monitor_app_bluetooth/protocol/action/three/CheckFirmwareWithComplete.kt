/*
 * Adapts the download integrity check's ResultBean reply to a three-argument callback, passing
 * code, message and data through unchanged.
 */
package com.evsavo.monitor_app_bluetooth.protocol.action.three

import com.evsavo.monitor_app_bluetooth.protocol.ResultBean

/**
校验下载的完整性
 */
class CheckFirmwareWithComplete(private  val callback: (code: Int?, message: String?, data: Array<String>?) ->Unit) :(ResultBean) ->Unit{

    override fun invoke(it: ResultBean) {
        callback.invoke(it.code,it.message,it.data)
    }
}
