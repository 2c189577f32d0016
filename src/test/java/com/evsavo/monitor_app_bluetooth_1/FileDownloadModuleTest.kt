/*
 * Tests the `_1` tree's FileDownloadModule end to end against a local HTTP server that each test
 * instance starts and stops after the test. Three downloads start from one config array. Once
 * three SFDownloadFiles events have come, the test checks the failed download and the firmware
 * path. It then queries success, the folder listing, file contents and the app folder path.
 */
package com.evsavo.monitor_app_bluetooth_1

import com.facebook.react.bridge.Arguments
import com.liulishuo.okdownload.OkDownloadProvider
import com.sun.net.httpserver.HttpServer
import devices.HostEvents
import devices.runLooperUntil
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class FileDownloadModuleTest {
    // Serves /fw.bin and /rule.txt on a free loopback port; any other path is 404.
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = mapOf("/fw.bin" to byteArrayOf(0x01, 0xAB.toByte(), 0x7F), "/rule.txt" to "a=1\nb=2\n".toByteArray())[exchange.requestURI.path]
            // A length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun downloadsThenAnswersQueries() {
        // Android creates the manifest's providers at start (okdownload takes its Context there).
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        val events = HostEvents()
        val context = events.context()
        val module = FileDownloadModule(context)
        val url = "http://127.0.0.1:${server.address.port}"
        module.startDownloadWithConfigs(Arguments.fromJson(JSONArray(
            """[{"fileId":"fw1","fileUrl":"$url/fw.bin","fileType":"2"},{"fileId":"r1","fileUrl":"$url/rule.txt","fileType":"1"},
                {"fileId":"gone","fileUrl":"$url/gone.bin","fileType":"2"}]"""
        )) as com.facebook.react.bridge.ReadableArray)
        // Each file yields one event, whether it succeeds or fails, so three events mean that all
        // the downloads have ended.
        runLooperUntil(10000, 50, 50) { events("SFDownloadFiles").size >= 3 }
        val byId = events("SFDownloadFiles").associateBy { it.getString("fileId") }
        assertEquals(false, byId.getValue("gone").getBoolean("isSuccess"))
        val fw = byId.getValue("fw1").getString("filePath")
        // fileType 2 saves under firmware and keeps the URL's file name.
        assertEquals(true, fw.endsWith("/firmware/fw1.bin"))

        val results = ArrayList<Any?>()
        module.queryDownloadSuccessWithFileId("fw1", "2") { results.add(it.toList()) }
        module.queryDownloadSuccessWithFileId("gone", "2") { results.add(it.toList()) }
        // The type-2 folder lists only fw1.bin, because the failed gone.bin left no file there.
        module.getCurrentFolderDataWithFileType("2") { results.add(Arguments.toJson(it[0]).toString()) }
        module.getContentWithFilePath(fw) { results.add(it[0]) }
        module.getContentWithFilePath(byId.getValue("r1").getString("filePath")) { results.add(it[0]) }
        module.getAppFlolderPath { results.add(it[0]) }
        // fw1 is found at its path, and gone is not found, with an empty path. Binary content
        // reads as lower-case hex 01ab7f, text content loses its final newline, and the app folder
        // path is empty.
        assertEquals(listOf(listOf(true, fw), listOf(false, ""), "[\"fw1.bin\"]", "01ab7f", "a=1\nb=2", ""), results)
    }
}
