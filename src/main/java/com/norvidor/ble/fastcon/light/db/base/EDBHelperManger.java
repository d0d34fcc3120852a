/*
 * Keeps one helper per helper class, all open on the current family's database file, and swaps
 * that file when the family changes. getHelper builds helpers lazily by reflection on mDbName.
 * openDatabase closes and drops every helper when the file name changes, so the next getHelper
 * opens the new file. switchDatabase updates StorageHelper's family state after switching the
 * file.
 */
package com.norvidor.ble.fastcon.light.db.base;

import android.content.Context;

import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个家庭一个数据库文件（按 FamilyBean.index 命名，同 common_pref 的规则）；getHelper 返回当前家庭库的 helper
 */
public class EDBHelperManger {
    private static final String DB_NAME = "ble_device";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static EDBHelperManger instance;

    /**
     * Helpers keyed by their class, all open on mDbName; reads and writes run under this object's
     * lock.
     */
    private final Map<Class<?>, EBaseDBHelper> mHelperMap = new HashMap<>();
    /**
     * Starts as the file of index 0, so family 0 needs no switch.
     */
    private String mDbName = DB_NAME + ".db";

    private EDBHelperManger() {
    }

    public static EDBHelperManger getInstance() {
        if (instance == null) {
            synchronized (EDBHelperManger.class) {
                if (instance == null) {
                    instance = new EDBHelperManger();
                }
            }
        }
        return instance;
    }

    public synchronized <T extends EBaseDBHelper> T getHelper(Context context, Class<T> clazz) {
        EBaseDBHelper helper = mHelperMap.get(clazz);
        if (helper == null) {
            try {
                // The class needs a public (Context, String) constructor, and any reflection
                // failure becomes an IllegalStateException. The application context keeps helpers
                // from holding on to an Activity.
                helper = clazz.getConstructor(Context.class, String.class).newInstance(context.getApplicationContext(), mDbName);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            mHelperMap.put(clazz, helper);
        }
        return clazz.cast(helper);
    }

    /**
     * 切到该家庭的数据库，关闭原来的库
     */
    private synchronized void openDatabase(FamilyBean familyBean) {
        // Example: index 0 gives ble_device.db and index 3 gives ble_device3.db.
        String dbName = DB_NAME + (familyBean.index != 0 ? familyBean.index : "") + ".db";
        // Same file: the open helpers stay in use.
        if (dbName.equals(mDbName)) {
            return;
        }
        for (EBaseDBHelper helper : mHelperMap.values()) {
            // Helpers fetched before this point refer to the closed file, so callers must call
            // getHelper again.
            helper.close();
        }
        mHelperMap.clear();
        mDbName = dbName;
    }

    public void switchDatabase(FamilyBean familyBean) {
        switchDatabase(familyBean, false, false, false);
    }

    public void switchDatabase(FamilyBean familyBean, boolean isFromMySceneActivity, boolean eventNeedCache, boolean ingoreCheckScene) {
        openDatabase(familyBean);
        // The file switch comes first, then StorageHelper, with the three flags passed through
        // unchanged.
        StorageHelper.switchFamily(familyBean, isFromMySceneActivity, eventNeedCache, ingoreCheckScene);
    }

    /**
     * 不发事件，由调用者通知
     */
    public void switchDatabaseSilent(FamilyBean familyBean) {
        openDatabase(familyBean);
        StorageHelper.switchFamily(familyBean, false, false, false, false);
    }
}
