/*
 * Decodes Base64 text into a file and reads files back as hex text or as plain text.
 * decoderBase64File decodes through base64Decode before it opens the output. The two
 * getHexFromFile variants read all bytes from an asset or a path and pass them to
 * ParseUtil.byte2Hex. On failure, the decoder reports any exception as false, the path readers
 * turn only a missing file into "", and the asset reader lets IOException reach the caller.
 */
package com.evsavo.monitor_app_bluetooth.utils

import android.content.Context
import android.util.Base64
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream

object FileUtil {

    fun decoderBase64File(base64Code: String, targetPath: String): Boolean {
        Log.e("FilUtil", "targetPath=$targetPath")
        var out: OutputStream? = null
        try {
            // Decoding runs before the output stream opens, so malformed Base64 returns false
            // without creating or truncating the target. Empty input writes a zero-length file and
            // returns true.
            val buffer = base64Decode(base64Code)
            out = FileOutputStream(targetPath)
            out.write(buffer)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            out?.close()
        }
    }

    fun base64Decode(input: String): ByteArray {
        if (input.isEmpty()) {
            return ArrayList<Byte>().toByteArray()
        }
        return Base64.decode(input, Base64.NO_WRAP)
    }

    /**
     * 获取文件中的16进制字符串
     * @param context Context 上下文
     * @param fileName String 文件名
     */
    @Throws(IOException::class)
    fun getHexFromFile(context: Context, fileName: String): String {
        // use closes the asset stream after readBytes, even when reading throws.
        val bytes = context.assets.open(fileName).use { it.readBytes() }

        var hexString = ParseUtil.byte2Hex(bytes)

        return hexString
    }

    /**
     * 获取文件中的16进制字符串
     * @param filePath String 文件路径
     */
    fun getHexFromFile(filePath: String): String {
        try {
            // Only FileNotFoundException is caught; any other IOException from reading passes to
            // the caller.
            val bytes = FileInputStream(File(filePath)).use { it.readBytes() }

            var hexString = ParseUtil.byte2Hex(bytes)

            return hexString
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }


    /**
     * 获取文字内容
     * @param filePath String 文件路径
     */
    @Throws(IOException::class)
    fun getContentFromFile(
        filePath: String
    ): String {
        try {
            val sBuilder = StringBuilder()
            val stream = FileInputStream(File(filePath))
            // InputStreamReader uses the platform default charset, and closing the reader through
            // use also closes the file stream.
            val reader = BufferedReader(InputStreamReader(stream))
            reader.use {
                var line: String? = reader.readLine()
                while (line != null) {
                    sBuilder.append(line)
                    line = reader.readLine()
                    // A newline is added only between lines, so "a\nb\n" comes back as "a\nb" and
                    // "\r\n" endings become "\n".
                    if (line != null) {
                        sBuilder.append("\n")
                    }
                }
            }

            return sBuilder.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }
}
