/*
 * Installs a default uncaught-exception handler that chains onto the one present when init runs.
 * On a crash it writes the thread name and stack trace to a timestamped file in crashDir and
 * ignores any error from that writing. It then passes the exception to the earlier handler, so the
 * usual crash handling still follows.
 */
package com.norvidor.ble.fastcon.light.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to crashDir/crash_<time>.txt, then hands it to the handler that
 * was installed before.
 */
public final class ECrashUtils {
    private ECrashUtils() {
    }

    public static void init(final File crashDir) {
        // Captured before replacing it, so the new handler can pass every exception on afterwards.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                crashDir.mkdirs();
                // The name has one-second resolution, and FileWriter without append replaces a
                // file that already has the same name.
                String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                try (PrintWriter pw = new PrintWriter(new FileWriter(new File(crashDir, "crash_" + time + ".txt")))) {
                    pw.println("thread: " + thread.getName());
                    e.printStackTrace(pw);
                }
            } catch (Exception ignored) {
            }
            // With no earlier handler, the exception ends here once the file is written.
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
