/*
 * Carries a reply's request id, node id, function name, numeric result, code, parameters and
 * message, which toString and toDataMap render in that order.
 */
package com.evsavo.monitor_app_bluetooth.protocol.middle.bean

class ResponseBody {
    var requestId: String = ""
    var nodeId: String = ""
    var functionName: String = ""
    var result: Int = 1
    var code: String = ""
    /**
     * Unlike the other fields, this stays null until assigned, and toDataMap passes that null
     * through.
     */
    var params: Map<String, Any>? = null
    var selfMsg: String = ""

    override fun toString(): String {
        return "requestId=$requestId,nodeId=$nodeId,functionName=$functionName,result=$result," +
                "code=$code,params=$params,selfMsg=$selfMsg"
    }

    fun toDataMap(): MutableMap<String, Any?> {
        return mutableMapOf(
            "requestId" to requestId,
            "nodeId" to nodeId,
            "functionName" to functionName,
            "result" to result,
            "code" to code,
            "params" to params,
            "selfMsg" to selfMsg)
    }
}
