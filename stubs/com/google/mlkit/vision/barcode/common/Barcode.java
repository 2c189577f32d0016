// Stand-in for ML Kit's Barcode: the format and text of one decoded barcode.
package com.google.mlkit.vision.barcode.common;

public class Barcode {
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    private final String displayValue;

    public Barcode(int format, String displayValue) {
        this.format = format;
        this.displayValue = displayValue;
    }

    public int getFormat() {
        return format;
    }

    public String getDisplayValue() {
        return displayValue;
    }
}
