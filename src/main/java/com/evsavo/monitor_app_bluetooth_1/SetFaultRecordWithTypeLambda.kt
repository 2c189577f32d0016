/*
 * Captures fault-record type, num and page with a callback, and forwards them to a ModBusModule3
 * when invoked.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.three.ModBusModule3

/**
 * 设置设备故障记录类型显示
 */
internal class SetFaultRecordWithTypeLambda(private val type: Int, private val num: Int, private val page: Int, private val callback: Callback): (ModBusModule3) -> Unit {
    /**
     * Arguments keep their constructor order: type, num, page, then callback.
     */
    override fun invoke(t: ModBusModule3) {
        t.setFaultRecordWithType(type, num, page, callback)
    }

}
