/*
 * Handles a reply in the rule-write chain. On success it requests the "safety" file info for
 * writing and passes the text on to WriteRuleFileInfoHandler. On failure it emits code 2 with a
 * write-failed message and resumes the loop.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent

class WriteRuleFileResultHandler(
    private val reactContext: ReactApplicationContext,
    private val text: String
) : (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        if (it.isSuccess()) {
            // The text is not used here; it only travels forward to WriteRuleFileInfoHandler.
            RWFile.getFileInfo(
                ModBusProtocol.funWriteFile,
                "safety",
                WriteRuleFileInfoHandler(text, reactContext)
            )
        } else {
            sendEvent(
                reactContext,
                "SFCheckSatftyRuleFile",
                Arguments.createMap().apply {
                    putInt("code", 2)
                    putString("msg", "安规写入失败")
                }
            )
            resumeLoop()
        }
    }
}
