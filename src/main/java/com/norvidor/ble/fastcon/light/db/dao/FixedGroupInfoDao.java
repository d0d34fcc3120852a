/*
 * Saves and reads FixedGroupInfo rows through ORMLite. A whole list is written in one transaction.
 * Reads select rows by the roomId column, either for one exact room or for the inclusive id range
 * that FloorManageHelper gives for a floor.
 */
package com.norvidor.ble.fastcon.light.db.dao;

import com.norvidor.ble.fastcon.light.db.base.EBaseDBHelper;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.FloorManageHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FixedGroupInfoDao extends BaseDaoImpl<FixedGroupInfo, Integer> {

    public FixedGroupInfoDao(EBaseDBHelper dbHelper) throws SQLException {
        super(dbHelper.getConnectionSource(), FixedGroupInfo.class);
    }

    public FixedGroupInfoDao(ConnectionSource connectionSource, Class<FixedGroupInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Creates or updates each item by its id inside a single transaction, so an exception from any
     * createOrUpdate rolls back the earlier writes; a null list just commits an empty transaction.
     */
    public void updateOrder(final List<FixedGroupInfo> devInfos) throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                if (devInfos != null) {
                    for (FixedGroupInfo devInfo : devInfos) {
                        FixedGroupInfoDao.this.createOrUpdate(devInfo);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Copies the result into a fresh ArrayList, so callers always get a non-null list they can
     * modify, even when no row matches.
     */
    public List<FixedGroupInfo> queryForRoom(int roomId) throws SQLException {
        List<FixedGroupInfo> groupInfos = new ArrayList<>();

        QueryBuilder<FixedGroupInfo,Integer> builder = queryBuilder();
        builder.where().eq("roomId",roomId);
        List<FixedGroupInfo> roomGroupInfos = query(builder.prepare());

        if (roomGroupInfos != null) {
            groupInfos.addAll(roomGroupInfos);
        }

        return groupInfos;
    }

    public List<FixedGroupInfo> queryForFloor(int floorId) throws SQLException {
        int[] roomIdRangeByFloor = FloorManageHelper.getRoomIdRangeByFloor(floorId);
        QueryBuilder<FixedGroupInfo,Integer> builder = queryBuilder();
        // SQL between includes both ends, so rooms whose id equals either bound are returned; the
        // helper's array must hold at least two entries.
        builder.where().between("roomId", roomIdRangeByFloor[0], roomIdRangeByFloor[1]);
        return query(builder.prepare());
    }
}
