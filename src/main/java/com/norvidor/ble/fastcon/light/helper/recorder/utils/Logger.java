/*
 * Writes Android error log entries with optional printf-style arguments.
 */
package com.norvidor.ble.fastcon.light.helper.recorder.utils;

import android.util.Log;

public class Logger {
    /** Logs String.format(format, args) as an error. */
    public static void e(String tag, String format, Object... args) {
        // With no arguments the text is logged as it is, so a lone % in a plain message cannot
        // make String.format throw.
        Log.e(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
