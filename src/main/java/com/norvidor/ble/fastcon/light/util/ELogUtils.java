/*
 * Forwards to android.util.Log at the matching level. String.valueOf turns a null message into
 * "null", because Log rejects a null message.
 */
package com.norvidor.ble.fastcon.light.util;

import android.util.Log;

/**
 * Logging through android.util.Log, each with a tag and a message.
 */
public final class ELogUtils {
    private ELogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
