/*
 * Reads a barcode from one camera frame with ML Kit and reports it to a React Native camera
 * delegate as a ZXing Result. decode maps a scan rectangle, given as fractions of the camera view,
 * onto the frame and renders a greyscale bitmap of that region or of the whole frame.
 * detectInImage then scans the bitmap asynchronously, so delegate calls arrive later from the
 * task's listeners. The scanner is closed when its task completes, so an instance can run only one
 * detection.
 */
package com.belnelor.RCTCamera

import android.graphics.Bitmap
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.reactnative.camera.tasks.BarCodeScannerAsyncTaskDelegate

class AnalyzerManager(
    delegate: BarCodeScannerAsyncTaskDelegate, imageData: ByteArray,
    width: Int, height: Int,
    limitScanArea: Boolean, scanAreaX: Float, scanAreaY: Float,
    scanAreaWidth: Float, scanAreaHeight: Float,
    cameraViewWidth: Int, cameraViewHeight: Int,
    ratio: Float
) {
    private val TAG = AnalyzerManager::class.java.simpleName
    /**
     * Only Code 128 and QR codes are requested, so decode maps every format other than CODE_128 to
     * QR_CODE.
     */
    private val mDetector: BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_CODE_128, Barcode.FORMAT_QR_CODE)
            .build()
    )

    private val mImageData: ByteArray
    private val mWidth: Int
    private val mHeight: Int
    private val mDelegate: BarCodeScannerAsyncTaskDelegate?
    private val mLimitScanArea: Boolean
    private val mScanAreaX: Float
    private val mScanAreaY: Float
    private val mScanAreaWidth: Float
    private val mScanAreaHeight: Float
    private val mCameraViewWidth: Int
    private val mCameraViewHeight: Int
    private val mRatio: Float

    fun decode() {
        // Maps the scan area from camera view coordinates to image coordinates
        val height = (mCameraViewHeight / mRatio).toInt()
        // Y is scaled by the view width and shifted by half the gap between the derived height and
        // that width; for example, a view of 1080x1920 with ratio 1.5 gives height 1280, and
        // scanAreaY 0.5 gives 540 + 100 = 640. The half-gap uses integer division, so an odd gap
        // loses half a pixel.
        val justifiedAreaCenterY: Float =
            mScanAreaY * mCameraViewWidth + (height - mCameraViewWidth) / 2
        // Continuing the example, 640 / 1280 = 0.5, which a 480-row frame turns into
        // barcodelocateY 240.
        val actualAreaCenterY: Float = justifiedAreaCenterY / height.toFloat()

        val barcodelocateX: Int = (mScanAreaX * mWidth).toInt()
        val barcodelocateY: Int = (actualAreaCenterY * mHeight).toInt()
        val barcodeW: Int = (mScanAreaWidth * mWidth).toInt()
        // Uses the same width-based scaling as Y: 0.5 * 1080 / 1280 * 480 = 202.5, truncated to
        // 202.
        val barcodeH: Int =
            ((mScanAreaHeight * mCameraViewWidth).toFloat() / height
                .toFloat() * mHeight).toInt()
        val bitmap: Bitmap = if (mLimitScanArea)
            BitmapUtil.renderCroppedGreyscaleBitmap(
                mImageData,
                mWidth,
                mHeight,
                barcodelocateX,
                barcodelocateY,
                barcodeW,
                barcodeH
            )
        else BitmapUtil.renderCroppedGreyscaleBitmap(mImageData, mWidth, mHeight, 0, 0, mWidth, mHeight)
        detectInImage(bitmap,
            { result: List<Barcode> ->
                if (!result.isEmpty()) {
                    // Only the first detected barcode is reported.
                    val format: BarcodeFormat =
                        if (result[0].format == Barcode.FORMAT_CODE_128) BarcodeFormat.CODE_128
                        else BarcodeFormat.QR_CODE
                    val fResult: Result =
                        Result(result[0].displayValue, null, null, format)
                    mDelegate?.onBarCodeRead(fResult, mWidth, mHeight, mImageData)
                }
                // Completion is reported whether or not a barcode was read, so the delegate can
                // accept the next frame.
                mDelegate?.onBarCodeScanningTaskCompleted()
            },
            { e: Exception? -> mDelegate?.onBarCodeScanningTaskCompleted() })
    }

    init {
        mDelegate = delegate
        mImageData = imageData
        mWidth = width
        mHeight = height
        mLimitScanArea = limitScanArea
        mScanAreaX = scanAreaX
        mScanAreaY = scanAreaY
        mScanAreaWidth = scanAreaWidth
        mScanAreaHeight = scanAreaHeight
        mCameraViewWidth = cameraViewWidth
        mCameraViewHeight = cameraViewHeight
        mRatio = ratio
    }

    fun detectInImage(
        bitmap: Bitmap,
        onSuccess: (List<Barcode>) -> Unit,
        onFailure: (Exception?) -> Unit
    ) {
        // Rotation 0 means the bitmap must already be upright for detection to work.
        val image: InputImage = InputImage.fromBitmap(bitmap, 0)
        val task: Task<List<Barcode>> = mDetector.process(image)
        task
            .addOnSuccessListener { result: List<Barcode>? ->
                Log.w(TAG, "addOnSuccessListener result=" + result)
                if (result != null && !result.isEmpty()) {
                    onSuccess(result) // Task completed successfully
                } else {
                    // An empty or null result is routed to onFailure, so onSuccess only ever gets
                    // a non-empty list.
                    onFailure(null)
                }
            }
            .addOnFailureListener { e: Exception ->
                // Task failed with an exception
                Log.w(TAG, "addOnFailureListener e=" + e)
                onFailure(e)
            }
            .addOnCompleteListener { mDetector.close() }
    }
}
