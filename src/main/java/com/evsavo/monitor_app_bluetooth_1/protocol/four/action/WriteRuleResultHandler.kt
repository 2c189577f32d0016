/*
 * Ends the write chain. A reply code of 0 launches notifyRuleCheckPassed, and the loop is resumed
 * in every case.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WriteRuleResultHandler(private val reactContext: ReactApplicationContext) :
    (ResultBean) -> Unit {
    override fun invoke(it: ResultBean) {
        if (it.code == 0) {
            GlobalScope.launch {
                notifyRuleCheckPassed(reactContext)
            }
        }
        // The launch is not awaited, so the loop resumes before the delayed success event is sent.
        resumeLoop()
    }
}
