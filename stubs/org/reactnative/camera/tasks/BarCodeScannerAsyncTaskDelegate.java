// Stand-in for react-native-camera's BarCodeScannerAsyncTaskDelegate: the camera view that gets
// the decoded barcode.
package org.reactnative.camera.tasks;

import com.google.zxing.Result;

public interface BarCodeScannerAsyncTaskDelegate {
    void onBarCodeRead(Result barCode, int width, int height, byte[] imageData);

    void onBarCodeScanningTaskCompleted();
}
