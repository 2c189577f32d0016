/*
 * Receives the safety file info requested for writing. On code 0 it extracts the rule content from
 * the text and passes it to SafetyRule4.writeRules for the returned file name, with
 * WriteRuleCodeHandler taking the outcome. Otherwise it forwards the device's code and message in
 * an event and resumes the loop.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import unnamed.SaftyRuleUtlis

class WriteRuleFileInfoHandler(
    private val text: String,
    private val reactContext: ReactApplicationContext
) : (Int, String, String, Long) -> Unit {
    override fun invoke(
        code: Int,
        msg: String,
        file: String,
        crc: Long
    ) {
        if (code == 0) {
            // The content comes from the text supplied when the handler was created, not from the
            // file info.
            val content = SaftyRuleUtlis.getRuleContent(text)
            SafetyRule4.writeRules(
                reactContext,
                file,
                content,
                0,
                callback = WriteRuleCodeHandler(reactContext)
            )
        } else {
            // The event carries the code and message as received, unlike other failure paths,
            // which send fixed values.
            sendEvent(
                reactContext,
                "SFCheckSatftyRuleFile",
                Arguments.createMap().apply {
                    putInt("code", code)
                    putString("msg", msg)
                })
            resumeLoop()
        }
    }
}
