/*
 * Handles the reply to the rule-info read started by ReadSafetyRuleStarter. A successful reply
 * with data is stored in the background. The first two data words become a country-region-version
 * key. RWFile is then asked for the "safety" file info, and ReadSafetyRuleFileHandler carries the
 * chain on with the key, the info line and both shared builders. A failed or data-less reply only
 * resumes the loop.
 */
package com.evsavo.monitor_app_bluetooth_1.protocol.four.action

import com.facebook.react.bridge.ReactApplicationContext
import com.evsavo.monitor_app_bluetooth_1.protocol.four.resumeLoop
import com.evsavo.monitor_app_bluetooth_1.protocol.three.bean.ResultBean
import com.evsavo.monitor_app_bluetooth_1.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth_1.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth_1.utils.ModBusProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReadSafetyRuleResultHandler(
    private val reactContext: ReactApplicationContext,
    private val builder: StringBuilder,
    private val result: StringBuilder
) : (ResultBean) -> Unit {
    override fun invoke(resultBean: ResultBean) {
        if (resultBean.isSuccess() && resultBean.data != null) {
            // The update runs on the IO dispatcher and is not awaited, so the file request below
            // can start before it finishes.
            GlobalScope.launch(Dispatchers.IO) { updateSafetyRuleValue(resultBean) }
            // data[0]: country in the first two hex digits, region in the rest; data[1]: version
            val ruleCountry = zeroPadding(
                ParseUtil.hexStringToDecimal(resultBean.data!![0]?.substring(0, 2)).toInt(),
                2
            )
            // Example: data[0] = "0A03" gives country 10 from "0A" and region 3 from "03", each
            // then padded to two digits by zeroPadding.
            val ruleRegion = zeroPadding(
                ParseUtil.hexStringToDecimal(resultBean.data!![0]?.substring(2)).toInt(),
                2
            )
            val ruleVer = ParseUtil.hexStringToDecimal(resultBean.data!![1])
            // The info line ends in a newline; it goes, together with the "country-region-version"
            // file key, to ReadSafetyRuleFileHandler.
            val ruleInfo = "COUNTRY&Region&Ver:$ruleCountry,$ruleRegion,$ruleVer,\n"
            val file = "$ruleCountry-$ruleRegion-$ruleVer"
            RWFile.getFileInfo(
                ModBusProtocol.funReadFile,
                "safety",
                ReadSafetyRuleFileHandler(
                    reactContext,
                    file,
                    builder,
                    result,
                    resultBean,
                    ruleInfo
                )
            )
        } else {
            // Reached when the reply failed or carried no data; nothing is read, and control goes
            // back to the loop.
            resumeLoop()
        }
    }
}
