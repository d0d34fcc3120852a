/*
 * Binds a family's device database to its five ORMLite tables. EBaseDBHelper creates and clears
 * exactly the classes that getTables returns. EDBHelperManger builds this helper through its
 * (Context, String) constructor, passing the current family's file name.
 */
package com.norvidor.ble.fastcon.light.db;

import android.content.Context;

import com.norvidor.ble.fastcon.light.db.base.EBaseDBHelper;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;

/**
 * 家庭的设备库：设备、房间、场景、设备场景、群组
 */
public class DBDeviceHelper extends EBaseDBHelper {
    /**
     * Passed on as the SQLiteOpenHelper version. Raising it makes onUpgrade run, and that only
     * creates tables that are missing.
     */
    private static final int DB_VERSION = 1;

    public DBDeviceHelper(Context context, String dbName) {
        super(context, dbName, DB_VERSION);
    }

    @Override
    protected Class<?>[] getTables() {
        // A class added here is created by onCreate and onUpgrade and emptied by cleanDB, in this
        // order.
        return new Class<?>[]{DeviceInfo.class, RoomInfo.class, RoomSceneInfo.class, DeviceSceneInfo.class, FixedGroupInfo.class};
    }
}
