/*
 * Runs once the safety file's info is known. A zero code starts the rule read chain at index 0. A
 * nonzero code reports the error to JavaScript. Either way resumeLoop is called when the work is
 * done.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent
import unnamed.SaftyRuleUtlis

class ReadSafetyRuleFileHandler(
    private val reactContext: ReactApplicationContext,
    private val ver: String,
    private val builder: StringBuilder,
    private val result: StringBuilder,
    private val bean: ResultBean,
    private val header: String,
) : (Int, String, String, Long) -> Unit {
    override fun invoke(code: Int, errorMsg: String, fileCode: String, len: Long) {
        if (code == 0) {
            SafetyRule4.readDeviceRules(
                reactContext,
                0,
                fileCode,
                ver,
                builder,
                result
            ) {
                if (it == 0) {
                    // The checksum is taken over the first two entries of bean.data followed by
                    // everything the chain appended to builder, so builder must hold the complete
                    // data at this point.
                    val cs = SaftyRuleUtlis.getCS(bean.data!![0] + bean.data!![1] + builder)
                    val map: WritableMap = Arguments.createMap()
                    map.putInt("code", 0)
                    map.putString("msg", "读取成功")
                    map.putString(
                        "data",
                        header + result + cs
                    )
                    map.putBoolean("isEnd", true)
                    map.putString("ver", "")
                    map.putDouble("progress", 1.0)
                    reactContext.sendEvent("SFReadSafetyRules", map)
                }
                // resumeLoop runs after success and after failure alike, so the next queued work
                // proceeds in both cases.
                resumeLoop()
            }

        } else {
            val map: WritableMap = Arguments.createMap()
            map.putInt("code", code)
            map.putString("msg", errorMsg)
            map.putBoolean("isEnd", true)
            map.putString("ver", ver)
            map.putDouble("progress", 0.0)
            reactContext.sendEvent("SFReadSafetyRules", map)
            resumeLoop()
        }
    }
}
