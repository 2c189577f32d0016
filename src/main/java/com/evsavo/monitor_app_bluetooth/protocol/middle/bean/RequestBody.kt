/*
 * Carries a request's id, node id, function name and string parameters, which toDataMap returns as
 * a map keyed by the property names.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle.bean

import java.util.HashMap

class RequestBody {
    var requestId: String? = ""
    var nodeId: String? = ""
    var functionName: String? = ""
    var params: HashMap<String, String>? = HashMap()

    override fun toString(): String {
        return "requestId=$requestId, nodeId=$nodeId, functionName=$functionName, params=$params"
    }

    /**
     * The params map goes in by reference, so later edits to it show through.
     */
    fun toDataMap(): MutableMap<String, Any?> {
        return mutableMapOf("requestId" to requestId, "nodeId" to nodeId, "functionName" to functionName, "params" to params)
    }
}
