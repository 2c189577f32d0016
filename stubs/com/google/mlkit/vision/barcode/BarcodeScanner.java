// Stand-in for ML Kit's BarcodeScanner: hands the image to zxing core, which decodes it for real.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner {
    private final MultiFormatReader reader = new MultiFormatReader();

    BarcodeScanner(BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int format : options.formats) {
            // Any requested format other than CODE_128 is searched for as a QR code, whereas ML
            // Kit looks for each format as given.
            formats.add(format == Barcode.FORMAT_CODE_128 ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** Completes with the barcodes found: an empty list when there is none. */
    public Task<List<Barcode>> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
            int format = result.getBarcodeFormat() == BarcodeFormat.CODE_128
                    ? Barcode.FORMAT_CODE_128 : Barcode.FORMAT_QR_CODE;
            // At most one barcode is reported and the task is already complete when returned,
            // whereas ML Kit can find several in one image.
            return Tasks.forResult(Collections.singletonList(new Barcode(format, result.getText())));
        } catch (ReaderException e) {
            return Tasks.forResult(Collections.<Barcode>emptyList());
        } finally {
            reader.reset();
        }
    }

    /** Releases the scanner; zxing's reader holds nothing to free. */
    public void close() {
    }
}
