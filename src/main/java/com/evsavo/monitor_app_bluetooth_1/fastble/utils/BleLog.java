/*
 * Thin wrappers over android.util.Log that write at four levels under the tag FastBle. Each method
 * writes nothing when the shared public flag isPrint is false or the message is null.
 */
package com.evsavo.monitor_app_bluetooth_1.fastble.utils;

import android.util.Log;

/**
 * Log输出工具类
 */

public final class BleLog {
    private static final String defaultTag = "FastBle";

    /**
     * 是否打印
     */
    public static boolean isPrint = true;

    public static void d(String msg) {
        if (isPrint && null != msg) {
            Log.d(defaultTag, msg);
        }
    }

    public static void i(String msg) {
        if (isPrint && null != msg) {
            Log.i(defaultTag, msg);
        }
    }

    public static void w(String msg) {
        if (isPrint && null != msg) {
            Log.w(defaultTag, msg);
        }
    }

    public static void e(String msg) {
        if (isPrint && null != msg) {
            Log.e(defaultTag, msg);
        }
    }
}
