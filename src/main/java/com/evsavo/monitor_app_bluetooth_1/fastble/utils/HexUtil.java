package com.evsavo.monitor_app_bluetooth_1.fastble.utils;

/**
 * Bytes to hex text and back. formatHexString gives lower-case digits.
 */
public class HexUtil {
    private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    /** Two hex digits per byte; null for null. */
    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        if (data == null) {
            return null;
        }
        char[] digits = toLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = digits[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = digits[data[i] & 0x0F];
        }
        return out;
    }

    public static String formatHexString(byte[] data) {
        return formatHexString(data, false);
    }

    /** Lower-case hex, bytes separated by one space when addSpace; null for null, "" for empty. */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (addSpace && i > 0) {
                sb.append(' ');
            }
            sb.append(DIGITS_LOWER[(data[i] >> 4) & 0x0F]).append(DIGITS_LOWER[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Hex text (either case, blanks ignored) to bytes; an odd count of digits is read with a
     * leading 0. Null for null or for a character that is not a hex digit.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        String hex = hexString.replaceAll("\\s", "");
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
