/*
 * Handles the reply to one rule write. Result 0 moves on to the next entry through
 * SafetyRule4.writeRules, and any other result reports failure and stops the chain.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.utils.sendEvent

class WriteRulesStep(private val reactContext: ReactApplicationContext, private val fileCode: String, private val list: ArrayList<String>, private val index: Int, private val callback: (Int)->Unit) : (Int, String) -> Unit {
  public override fun invoke(i: Int, s: String) {
      if (i == 0) {
          // Continue with the next rule entry
          SafetyRule4.writeRules(reactContext, fileCode, list, index + 1, callback)
      } else {
          val w = Arguments.createMap().apply {
              putInt("code", 2)
              putString("msg", "安规写入失败")
          }
          sendEvent(reactContext, "SFCheckSatftyRuleFile", w)
          // Code 2 ends the chain here, because no further writeRules call is made on this path.
          callback(2)
      }
      Log.i("SafetyRule4", "success..." + i)
  }
}
