/*
 * Every accessor reads sPrefName at call time, so after switchFamily all reads and writes go to
 * the new family's file, and no SharedPreferences object is kept per family. Each write uses
 * apply, which updates the in-memory values at once and saves to disk in the background.
 */
package com.norvidor.ble.fastcon.light.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the current family. Family index 0 uses the file "common_pref", any other
 * index "common_pref" plus the index (as StorageHelper.readKeyInPref reads them); switchFamily
 * changes the file.
 */
public final class EPreferencesUtils {
    private static final String PREF_NAME = "common_pref";
    /**
     * volatile so that a switch made on one thread is seen by the next access on any other thread.
     */
    private static volatile String sPrefName = PREF_NAME;

    private EPreferencesUtils() {
    }

    public static void switchFamily(int familyIndex) {
        // e.g. switchFamily(2) selects "common_pref2", and switchFamily(0) returns to
        // "common_pref".
        sPrefName = familyIndex != 0 ? PREF_NAME + familyIndex : PREF_NAME;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(sPrefName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    /** Wipes the current family's file only. */
    public static void clearAll(Context context) {
        // With apply, reads made right after this already see the file as empty, before the disk
        // write finishes.
        sp(context).edit().clear().apply();
    }
}
