/*
 * Stateless helpers that decode Base64 into a file and read files or assets into hex strings or
 * text. Hex conversion is delegated to ParseUtil.byte2Hex. Failures are handled differently per
 * method: some return false or an empty string, while others let IOException propagate.
 */
package com.evsavo.monitor_app_bluetooth_1.utils

import android.content.Context
import android.util.Base64
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

object FileUtil {

    /**
     * 对base64String解码并输出到targetPath
     */
    fun decoderBase64File(base64Code: String, targetPath: String):Boolean {
        Log.e("FilUtil","targetPath=$targetPath")
        var out: OutputStream? = null
        try {
            // A malformed Base64 string throws here, before the target file is opened, and ends in
            // the catch returning false.
            val buffer =base64Decode(base64Code)
            out = FileOutputStream(targetPath)
            out.write(buffer)
            return  true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            out?.close()
        }
        return false
    }

   /**
     * 把base64字符串解码为byte数组
     */
    fun base64Decode(input: String): ByteArray {
        if (input.isEmpty())
            // Empty input yields a zero-length array, so decoderBase64File still creates or
            // truncates the target file to zero bytes.
            return ArrayList<Byte>().toByteArray()
        return Base64.decode(input,Base64.NO_WRAP)
    }

    /**
     * 将Assets目录下的文件中的内容解析成16进制字符串
     */
    @Throws(IOException::class)
    fun getHexFromFile(context: Context, fileName: String): String {
        val inputStream: InputStream = context.assets.open(fileName)
        return inputStream.use { ParseUtil.byte2Hex(it.readBytes()) }
    }

    /**
     * 将文件中的内容解析成16进制字符串
     */
    fun getHexFromFile(filePath: String): String {
        try {
            val file = File(filePath)
            val inputStream= FileInputStream(file)
            // Only a missing file is caught and turned into an empty string; a read failure inside
            // readBytes still propagates as IOException.
            return inputStream.use { ParseUtil.byte2Hex(it.readBytes()) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return ""

    }

    /**
     * 获取指定文件[filePath]中的内容
     */
    @Throws(IOException::class)
    fun getContentFromFile(filePath: String): String {
        try {
            val sb = StringBuilder()
            val file = File(filePath)
            val instream: InputStream = FileInputStream(file)
            val inputreader = BufferedReader(InputStreamReader(instream))
            inputreader.use {
                var line: String? = inputreader.readLine()
                while (line != null) {
                    sb.append(line)
                    line = inputreader.readLine()
                    // Newlines are appended only between lines, so "a\nb\n" comes back as "a\nb",
                    // losing the final line break.
                    if (line != null) {
                        sb.append("\n")
                    }
                }
            }
            return sb.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Reached only when the file does not exist; an empty existing file also returns "", so
        // callers cannot tell the two apart.
        return ""
    }

}
