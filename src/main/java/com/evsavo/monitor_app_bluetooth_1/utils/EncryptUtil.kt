package com.evsavo.monitor_app_bluetooth_1.utils

import java.io.File
import java.security.MessageDigest

object EncryptUtil {

    /** SHA-256 of the file as lower-case hex, as sha256sum prints it; a missing file gives "". */
    fun encryptSHA256File2String(filePath: String): String {
        val file = File(filePath)
        if (!file.isFile) return ""
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return ParseUtil.byte2Hex(digest.digest())
    }
}
