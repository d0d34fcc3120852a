/*
 * DAO for RoomSceneInfo rows keyed by sceneId. It upserts lists in one transaction and finds or
 * deletes scenes by room, or by a floor's roomId range. Floor queries use the same inclusive
 * BETWEEN on roomId as BLEDeviceInfoDao.
 */
package com.norvidor.ble.fastcon.light.db.dao;

import com.norvidor.ble.fastcon.light.db.base.EBaseDBHelper;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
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

public class RoomSceneInfoDao extends BaseDaoImpl<RoomSceneInfo, Integer> {

    public RoomSceneInfoDao(EBaseDBHelper dbHelper) throws SQLException {
        super(dbHelper.getConnectionSource(), RoomSceneInfo.class);
    }

    public RoomSceneInfoDao(ConnectionSource connectionSource, Class<RoomSceneInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * createOrUpdate works on sceneId, so a list holding an id that is already stored replaces
     * that row instead of adding one. A null list writes nothing.
     */
    public void updateOrder(final List<RoomSceneInfo> sceneInfos) throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                if (sceneInfos != null) {
                    for (RoomSceneInfo info : sceneInfos) {
                        RoomSceneInfoDao.this.createOrUpdate(info);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Primary-key lookup that returns null when no scene has this id.
     */
    public RoomSceneInfo queryForSceneId(int sceneId) throws SQLException {
        return queryForId(sceneId);
    }

    /**
     * 追加到 outList，不清空
     */
    public void queryForRoomId(int roomId, List<RoomSceneInfo> outList) throws SQLException {
        QueryBuilder<RoomSceneInfo, Integer> builder = queryBuilder();
        builder.where().eq("roomId", new SelectArg(roomId));
        outList.addAll(query(builder.prepare()));
    }

    /**
     * Removes only the room scenes. Their device commands in DeviceSceneInfo remain until they are
     * deleted there by sceneId.
     */
    public int deleteForRoomId(int roomId) throws SQLException {
        DeleteBuilder<RoomSceneInfo, Integer> builder = deleteBuilder();
        builder.where().eq("roomId", new SelectArg(roomId));
        return builder.delete();
    }

    /**
     * Returns a new list of the scenes whose roomId lies in the floor's inclusive range.
     */
    public List<RoomSceneInfo> queryForFloor(int floorId) throws SQLException {
        int[] range = FloorManageHelper.getRoomIdRangeByFloor(floorId);
        QueryBuilder<RoomSceneInfo, Integer> builder = queryBuilder();
        builder.where().between("roomId", new SelectArg(range[0]), new SelectArg(range[1]));
        return query(builder.prepare());
    }

    public int deleteForFloor(int floorId) throws SQLException {
        int[] range = FloorManageHelper.getRoomIdRangeByFloor(floorId);
        DeleteBuilder<RoomSceneInfo, Integer> builder = deleteBuilder();
        builder.where().between("roomId", new SelectArg(range[0]), new SelectArg(range[1]));
        // Returns the number of rows deleted.
        return builder.delete();
    }
}
