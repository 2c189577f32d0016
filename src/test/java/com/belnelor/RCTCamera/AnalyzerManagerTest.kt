/*
 * Checks under Robolectric that AnalyzerManager decodes barcodes drawn into a raw greyscale frame
 * and reports them to its delegate. frame paints ZXing matrices black onto a white 400-pixel
 * square. scan decodes once, idles the main looper and asserts exactly one completion. The tests
 * read a QR code, then a Code 128, then scan areas that hold one code or none.
 */
package com.belnelor.RCTCamera

import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.Code128Writer
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.reactnative.camera.tasks.BarCodeScannerAsyncTaskDelegate
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnalyzerManagerTest {
    private val size = 400

    private class Delegate : BarCodeScannerAsyncTaskDelegate {
        var result: Result? = null
        var completed = 0

        override fun onBarCodeRead(barCode: Result, width: Int, height: Int, imageData: ByteArray) {
            result = barCode
        }

        override fun onBarCodeScanningTaskCompleted() {
            completed++
        }
    }

    /**
     * A white greyscale camera frame (one byte a pixel) with the codes drawn black at their places.
     */
    private fun frame(vararg codes: Triple<BitMatrix, Int, Int>): ByteArray {
        val data = ByteArray(size * size) { 0xFF.toByte() }
        for ((matrix, left, top) in codes) {
            for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
                // Pixels are stored row by row: pixel (left+x, top+y) is at (top+y)*400 + left+x,
                // so the QR's top-left pixel maps to index 4010.
                if (matrix[x, y]) data[(top + y) * size + left + x] = 0
            }
        }
        return data
    }

    private fun scan(data: ByteArray, limit: Boolean, x: Float = 0f, y: Float = 0f, w: Float = 0f, h: Float = 0f): Delegate {
        val delegate = Delegate()
        AnalyzerManager(delegate, data, size, size, limit, x, y, w, h, size, size, 1f).decode()
        // Runs what decode posted to the main looper, so the delegate holds its results before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, delegate.completed)
        return delegate
    }

    /**
     * Drawn at 180×180 from (10,10) and at 360×80 from (20,280), both codes fit inside the
     * 400-pixel frame without overlapping.
     */
    private val qr = Triple(QRCodeWriter().encode("SN:ABC123", BarcodeFormat.QR_CODE, 180, 180), 10, 10)
    private val code128 = Triple(Code128Writer().encode("STICK-0042", BarcodeFormat.CODE_128, 360, 80), 20, 280)

    @Test
    fun readsQrCode() {
        val result = scan(frame(qr), false).result!!
        assertEquals("SN:ABC123", result.text)
        assertEquals(BarcodeFormat.QR_CODE, result.barcodeFormat)
    }

    @Test
    fun readsCode128() {
        val result = scan(frame(code128), false).result!!
        assertEquals("STICK-0042", result.text)
        assertEquals(BarcodeFormat.CODE_128, result.barcodeFormat)
    }

    @Test
    fun scanAreaLimitsWhatIsRead() {
        val data = frame(qr, code128)
        // The area over the lower band holds only the Code 128.
        val lower = scan(data, true, 0f, 0.65f, 1f, 0.3f).result!!
        assertEquals("STICK-0042", lower.text)
        // An empty area reads nothing, and the task still completes.
        assertNull(scan(data, true, 0.5f, 0.05f, 0.45f, 0.4f).result)
    }
}
