/*
 * Shows LENGTH_SHORT toasts with the Application context. A call made off the main thread is
 * posted to the main looper, where show runs its check again. The resource variants resolve their
 * text through EAppUtils before showing.
 */
package com.norvidor.ble.fastcon.light.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvidor.ble.fastcon.light.R;

/**
 * Short toasts on the main thread, from any thread.
 */
public final class EToastUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private EToastUtils() {
    }

    public static void show(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The Application context lets the toast show without depending on any activity
            // staying open.
            Toast.makeText(EAppUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // msg is captured now, and the toast appears once the main looper runs the post.
            sHandler.post(() -> show(msg));
        }
    }

    public static void show(int resId) {
        show(EAppUtils.getString(resId));
    }

    public static void showSuccess() {
        show(R.string.common_exe_success);
    }

    public static void showFail() {
        show(R.string.common_exe_fail);
    }
}
