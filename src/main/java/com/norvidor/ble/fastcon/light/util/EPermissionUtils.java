package com.norvidor.ble.fastcon.light.util;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class EPermissionUtils {
    private EPermissionUtils() {
    }

    /** Whether the app holds the permission; callable from any thread. */
    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(EAppUtils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
