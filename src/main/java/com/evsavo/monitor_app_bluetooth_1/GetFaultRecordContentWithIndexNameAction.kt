/*
 * Holds an index name, a count and a callback, and passes all three unchanged to readRecorderInfo
 * on the ModBusModule4 it receives.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.protocol.four.ModBusModule4

class GetFaultRecordContentWithIndexNameAction(private val indexName:String,private val num:Int,private val callback: Callback) : (ModBusModule4) -> Unit {
    override fun invoke(module: ModBusModule4) {
        module.readRecorderInfo(indexName,num,callback)
    }
}
