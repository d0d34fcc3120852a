/*
 * ORMLite DAO for DeviceInfo rows keyed by a String. It adds a batch upsert plus lookups and
 * deletes by room, by floor and by type. Each filter value goes through SelectArg, so it is bound
 * as a parameter rather than put into the SQL text. Floor queries turn a floor id into a roomId
 * range from FloorManageHelper and match it inclusively.
 */
package com.norvidor.ble.fastcon.light.db.dao;

import com.norvidor.ble.fastcon.light.db.base.EBaseDBHelper;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.FloorManageHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class BLEDeviceInfoDao extends BaseDaoImpl<DeviceInfo, String> {

    /**
     * For callers holding the family helper. The second constructor has the (ConnectionSource,
     * Class) form that ORMLite uses when it builds the daoClass named on the table.
     */
    public BLEDeviceInfoDao(EBaseDBHelper dbHelper) throws SQLException {
        super(dbHelper.getConnectionSource(), DeviceInfo.class);
    }

    public BLEDeviceInfoDao(ConnectionSource connectionSource, Class<DeviceInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 整个列表在一个事务内写入
     */
    public void updateOrder(final List<DeviceInfo> devInfos) throws SQLException {
        // One transaction: if any createOrUpdate throws, none of the rows are written.
        // createOrUpdate inserts new ids and updates existing ones. A null list commits an empty
        // transaction.
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                if (devInfos != null) {
                    for (DeviceInfo devInfo : devInfos) {
                        BLEDeviceInfoDao.this.createOrUpdate(devInfo);
                    }
                }
                return null;
            }
        });
    }

    /**
     * 追加到 outList，不清空
     */
    public void queryForRoomId(int roomId, List<DeviceInfo> outList) throws SQLException {
        QueryBuilder<DeviceInfo, String> builder = queryBuilder();
        builder.where().eq("roomId", new SelectArg(roomId));
        // Because it appends, repeated calls can collect several rooms into one list.
        outList.addAll(query(builder.prepare()));
    }

    /**
     * 楼层下的全部设备（含楼层本身的 id）
     */
    public List<DeviceInfo> queryForFloor(int floorId) throws SQLException {
        int[] range = FloorManageHelper.getRoomIdRangeByFloor(floorId);
        QueryBuilder<DeviceInfo, String> builder = queryBuilder();
        // between is SQL BETWEEN, which includes both range[0] and range[1].
        builder.where().between("roomId", new SelectArg(range[0]), new SelectArg(range[1]));
        return query(builder.prepare());
    }

    /**
     * Returns a new list, unlike queryForRoomId; it is empty when no row matches.
     */
    public List<DeviceInfo> queryForType(int type) throws SQLException {
        QueryBuilder<DeviceInfo, String> builder = queryBuilder();
        builder.where().eq("type", new SelectArg(type));
        return query(builder.prepare());
    }

    public int deleteForFloor(int floorId) throws SQLException {
        int[] range = FloorManageHelper.getRoomIdRangeByFloor(floorId);
        DeleteBuilder<DeviceInfo, String> builder = deleteBuilder();
        builder.where().between("roomId", new SelectArg(range[0]), new SelectArg(range[1]));
        // Returns the number of rows deleted, which is 0 when the floor has no devices. Room
        // scenes and rooms live in other tables and need their own deletes.
        return builder.delete();
    }

    public int deleteForRoomId(int roomId) throws SQLException {
        DeleteBuilder<DeviceInfo, String> builder = deleteBuilder();
        // Removes only the devices whose roomId equals the given id, so a floor's rooms are not
        // touched.
        builder.where().eq("roomId", new SelectArg(roomId));
        return builder.delete();
    }
}
