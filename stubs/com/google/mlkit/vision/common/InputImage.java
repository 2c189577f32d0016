// Stand-in for ML Kit's InputImage: holds the bitmap that BarcodeScanner decodes.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Only rotation 0 is used by the project, so the bitmap is taken as it is. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
