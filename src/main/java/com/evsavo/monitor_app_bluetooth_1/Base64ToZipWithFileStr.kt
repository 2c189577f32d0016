/*
 * Decodes the receiver Base64 text into filePath via FileUtil, then passes the boolean result and
 * a matching status label to callback.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth_1.utils.FileUtil

fun String.base64ToZipWithFileStr(filePath: String, callback: Callback) {
    val base64ToZip = FileUtil.decoderBase64File(this, filePath)
    callback.invoke(base64ToZip, if (base64ToZip) "成功" else "失败")
}
