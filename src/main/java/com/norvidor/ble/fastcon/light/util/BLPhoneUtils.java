package com.norvidor.ble.fastcon.light.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class BLPhoneUtils {
    private BLPhoneUtils() {
    }

    /** ISO country code, upper case: from the SIM, else the network, else the locale. */
    public static String getCountryStrong() {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) EAppUtils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ENGLISH);
    }

    /** The system language code, e.g. "en" or "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
