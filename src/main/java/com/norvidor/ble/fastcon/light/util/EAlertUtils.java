/*
 * Every public method passes through show, which sets the buttons and whether the dialog can be
 * dismissed. A zero cancel resource means no negative button, and cancelable false means back
 * presses and outside taps do not close it. When called off the main thread, show reposts itself
 * to the main looper. It then attaches the dialog to the activity EAppUtils reports on top at that
 * moment, not at the time of the call.
 */
package com.norvidor.ble.fastcon.light.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.norvidor.ble.fastcon.light.R;

/**
 * Message dialogs shown on the top activity, on the main thread whatever thread calls. Nothing is
 * shown when no activity is open.
 */
public final class EAlertUtils {
    /**
     * Handler on the main looper that moves off-thread calls to the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private EAlertUtils() {
    }

    /** Message with an OK button. */
    public static void showSimpleDialog(String msg, DialogInterface.OnClickListener ok) {
        show(null, msg, R.string.common_sure, 0, ok, null, true);
    }

    /**
     * A cancelTextRes of 0 drops the second button, and then cancel is never called.
     */
    public static void showSimpleDialog(String msg, int okTextRes, int cancelTextRes,
                                        DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        show(null, msg, okTextRes, cancelTextRes, ok, cancel, true);
    }

    /** Message with OK and Cancel; ok runs on OK only. */
    public static void showSimpleCancelDialog(String msg, DialogInterface.OnClickListener ok) {
        show(null, msg, R.string.common_sure, R.string.common_cancel, ok, null, true);
    }

    public static void showSimpleCancelDialog(String title, String msg, DialogInterface.OnClickListener ok) {
        show(title, msg, R.string.common_sure, R.string.common_cancel, ok, null, true);
    }

    /** A notice that only its OK button closes; ok runs then. */
    public static void showToastDialog(String msg, DialogInterface.OnClickListener ok) {
        show(null, msg, R.string.common_sure, 0, ok, null, false);
    }

    private static void show(final String title, final String msg, final int okRes, final int cancelRes,
                             final DialogInterface.OnClickListener ok, final DialogInterface.OnClickListener cancel,
                             final boolean cancelable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The reposted call runs every check again on the main thread, so the top activity is
            // chosen at that later moment.
            sHandler.post(() -> show(title, msg, okRes, cancelRes, ok, cancel, cancelable));
            return;
        }
        Activity act = EAppUtils.getTopActivity();
        // With no live activity the message is only logged, and ok never runs.
        if (act == null) {
            ELogUtils.w("EAlertUtils", "no activity to show: " + msg);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(okRes, ok);
        if (title != null) {
            builder.setTitle(title);
        }
        // 0 serves as the marker for no button, since a real resource id is never 0.
        if (cancelRes != 0) {
            builder.setNegativeButton(cancelRes, cancel);
        }
        builder.show();
    }
}
