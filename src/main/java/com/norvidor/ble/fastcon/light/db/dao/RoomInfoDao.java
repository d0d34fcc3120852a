/*
 * DAO for RoomInfo rows keyed by an id that marks all rooms, a floor or a room. It upserts a
 * reordered list in one transaction. It reads or deletes floors through FloorManageHelper: floor
 * ids are picked from GROUP_ID_ARRAY, and a floor's rooms come from an inclusive id range.
 */
package com.norvidor.ble.fastcon.light.db.dao;

import com.norvidor.ble.fastcon.light.db.base.EBaseDBHelper;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.FloorManageHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RoomInfoDao extends BaseDaoImpl<RoomInfo, Integer> {

    public RoomInfoDao(EBaseDBHelper dbHelper) throws SQLException {
        super(dbHelper.getConnectionSource(), RoomInfo.class);
    }

    public RoomInfoDao(ConnectionSource connectionSource, Class<RoomInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Each room is written with createOrUpdate inside one transaction, so a new order is saved for
     * all rooms or for none. A null list writes nothing.
     */
    public void updateOrder(final List<RoomInfo> roomInfos) throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                if (roomInfos != null) {
                    for (RoomInfo info : roomInfos) {
                        RoomInfoDao.this.createOrUpdate(info);
                    }
                }
                return null;
            }
        });
    }

    /**
     * 追加 id 为楼层 id（32 的正整数倍）的行
     */
    public void queryAllFloor(List<RoomInfo> outList) throws SQLException {
        List<Object> floorIds = new ArrayList<>();
        // Asks only for ids in GROUP_ID_ARRAY that isFloor accepts; a floor row saved under any
        // other id is not returned.
        for (int id : FloorManageHelper.GROUP_ID_ARRAY) {
            if (FloorManageHelper.isFloor(id)) {
                // Each id is wrapped in a SelectArg so the IN clause binds it as a parameter.
                floorIds.add(new SelectArg(id));
            }
        }
        QueryBuilder<RoomInfo, Integer> builder = queryBuilder();
        builder.where().in("id", floorIds);
        outList.addAll(query(builder.prepare()));
    }

    /**
     * 追加楼层（含楼层本身）及其房间
     */
    public void queryForFloor(int floorId, List<RoomInfo> outList) throws SQLException {
        int[] range = FloorManageHelper.getRoomIdRangeByFloor(floorId);
        QueryBuilder<RoomInfo, Integer> builder = queryBuilder();
        // BETWEEN includes both ends of the range.
        builder.where().between("id", new SelectArg(range[0]), new SelectArg(range[1]));
        outList.addAll(query(builder.prepare()));
    }

    public int deleteForFloor(int floorId) throws SQLException {
        int[] range = FloorManageHelper.getRoomIdRangeByFloor(floorId);
        DeleteBuilder<RoomInfo, Integer> builder = deleteBuilder();
        // Deletes the floor row together with its rooms. Devices and room scenes of the floor are
        // in other tables and need their own deleteForFloor calls.
        builder.where().between("id", new SelectArg(range[0]), new SelectArg(range[1]));
        return builder.delete();
    }
}
