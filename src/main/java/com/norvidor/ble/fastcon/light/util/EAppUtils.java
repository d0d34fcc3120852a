package com.norvidor.ble.fastcon.light.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * App-wide access to the Application, the open activities (tracked through lifecycle callbacks,
 * the last resumed one on top), resource lookups and did/type conversions for the cloud.
 */
public final class EAppUtils {
    private static Application sApp;
    private static final LinkedList<Activity> sActivities = new LinkedList<>();
    private static final Set<Activity> sStarted = new HashSet<>();

    private EAppUtils() {
    }

    public static synchronized void init(Application app) {
        if (sApp != null || app == null) {
            return;
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (sStarted) {
                    sStarted.add(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Activities opened before init are picked up here, once they resume.
                onActivityStarted(activity);
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (sStarted) {
                    sStarted.remove(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (sActivities) {
                    sActivities.remove(activity);
                }
                onActivityStopped(activity);
            }
        });
    }

    private static void toTop(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
            sActivities.addLast(activity);
        }
    }

    /** Before init has run (it runs on the app's init thread) the Application is taken from the framework. */
    public static Application getApp() {
        if (sApp == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                init((Application) app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sApp;
    }

    public static String getString(int resId) {
        return getApp().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return getApp().getString(resId, args);
    }

    /** The last resumed activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                Activity act = sActivities.get(i);
                if (!act.isFinishing() && !act.isDestroyed()) {
                    return act;
                }
            }
        }
        return null;
    }

    public static Context getTopActivityOrApp() {
        Activity act = getTopActivity();
        return act != null ? act : getApp();
    }

    public static List<Activity> getActivityList() {
        synchronized (sActivities) {
            return new ArrayList<>(sActivities);
        }
    }

    /** True while at least one activity of the app is started (visible). */
    public static boolean isAppForeground() {
        synchronized (sStarted) {
            return !sStarted.isEmpty();
        }
    }

    /** Finishes every open activity; the process itself is left to the system. */
    public static void exitApp() {
        for (Activity act : getActivityList()) {
            act.finish();
        }
    }

    /** The 12-character did padded with leading zeros to the 32-character cloud did. */
    public static String shortDid2Long(String did) {
        if (did == null || did.length() >= 32) {
            return did;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = did.length(); i < 32; i++) {
            sb.append('0');
        }
        return sb.append(did).toString();
    }

    /** Cloud product id: 24 zeros and the type as 4 little-endian bytes in hex (type 0xaac7 gives "...c7aa0000"). */
    public static String type2Pid(int type) {
        return String.format(Locale.ENGLISH, "000000000000000000000000%02x%02x%02x%02x",
                type & 0xFF, (type >> 8) & 0xFF, (type >> 16) & 0xFF, (type >>> 24) & 0xFF);
    }

    /** "aabbccddeeff" becomes "AA:BB:CC:DD:EE:FF"; null (virtual devices) gives "". */
    public static String did2Mac(String did) {
        if (did == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < did.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(did, i, Math.min(i + 2, did.length()));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    public static int getMipmapResId(String name) {
        return getApp().getResources().getIdentifier(name, "mipmap", getApp().getPackageName());
    }

    public static int getDrawableResId(String name) {
        return getApp().getResources().getIdentifier(name, "drawable", getApp().getPackageName());
    }
}
