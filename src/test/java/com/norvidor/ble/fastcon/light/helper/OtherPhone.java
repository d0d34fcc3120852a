package com.norvidor.ble.fastcon.light.helper;

import android.content.Context;

import com.norvidor.ble.fastcon.light.util.EPreferencesUtils;

/** Share tests: the member's phone, i.e. the app as newly installed there, with its own family and mesh key. */
public final class OtherPhone {
    private OtherPhone() {
    }

    /** Wipes what the owner's phone stored and makes the default family, as the privacy dialog's Agree does. */
    public static void start(Context app) {
        StorageHelper.clearAll(false);
        StorageHelper.clearGlobal();
        EPreferencesUtils.clearAll(app);
        FloorManageHelper.createDefaultFamily();
    }
}
