/*
 * DAO for DeviceSceneInfo rows, the per-device commands of a scene, keyed by the generated rowId.
 * Rows are looked up and deleted by scene, by device did, or by did plus panel key. Deleting a
 * scene or a device therefore removes only that scene's or that device's rows. createList inserts
 * a batch in one transaction.
 */
package com.norvidor.ble.fastcon.light.db.dao;

import com.norvidor.ble.fastcon.light.db.base.EBaseDBHelper;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DeviceSceneInfoDao extends BaseDaoImpl<DeviceSceneInfo, Integer> {

    public DeviceSceneInfoDao(EBaseDBHelper dbHelper) throws SQLException {
        super(dbHelper.getConnectionSource(), DeviceSceneInfo.class);
    }

    public DeviceSceneInfoDao(ConnectionSource connectionSource, Class<DeviceSceneInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 整个列表在一个事务内新建
     */
    public void createList(final List<DeviceSceneInfo> list) throws SQLException {
        // create always inserts because rowId is generated, so calling this twice with the same
        // data duplicates the rows. A null list fails inside the transaction, so nothing is
        // committed.
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                for (DeviceSceneInfo info : list) {
                    DeviceSceneInfoDao.this.create(info);
                }
                return null;
            }
        });
    }

    /**
     * 追加到 outList，不清空
     */
    public void queryForSceneId(int sceneId, List<DeviceSceneInfo> outList) throws SQLException {
        QueryBuilder<DeviceSceneInfo, Integer> builder = queryBuilder();
        builder.where().eq("sceneId", new SelectArg(sceneId));
        outList.addAll(query(builder.prepare()));
    }

    /**
     * Appends in the same way as queryForSceneId, but filtered on did.
     */
    public void queryForDId(String did, List<DeviceSceneInfo> outList) throws SQLException {
        QueryBuilder<DeviceSceneInfo, Integer> builder = queryBuilder();
        builder.where().eq("did", new SelectArg(did));
        outList.addAll(query(builder.prepare()));
    }

    /**
     * num 为面板按键序号（key）
     */
    public DeviceSceneInfo queryForDidAndNum(String did, int num) throws SQLException {
        QueryBuilder<DeviceSceneInfo, Integer> builder = queryBuilder();
        builder.where().eq("did", new SelectArg(did)).and().eq("key", new SelectArg(num));
        // Returns only the first match, or null when there is none. The query has no ORDER BY, so
        // if several scenes bind the same key, which one is returned is not fixed.
        return queryForFirst(builder.prepare());
    }

    public int deleteForSceneId(int sceneId) throws SQLException {
        DeleteBuilder<DeviceSceneInfo, Integer> builder = deleteBuilder();
        builder.where().eq("sceneId", new SelectArg(sceneId));
        return builder.delete();
    }

    /**
     * rowId is the generated key, so this removes exactly one row or none.
     */
    public int deleteForRowId(int rowId) throws SQLException {
        return deleteById(rowId);
    }

    public int deleteForDid(String did) throws SQLException {
        DeleteBuilder<DeviceSceneInfo, Integer> builder = deleteBuilder();
        builder.where().eq("did", new SelectArg(did));
        return builder.delete();
    }

    /**
     * Removes one device's commands from one scene and keeps its rows in other scenes.
     */
    public int deleteForDidAndSceneId(String did, int sceneId) throws SQLException {
        DeleteBuilder<DeviceSceneInfo, Integer> builder = deleteBuilder();
        builder.where().eq("did", new SelectArg(did)).and().eq("sceneId", new SelectArg(sceneId));
        return builder.delete();
    }

    /**
     * Clears one panel key binding. Passing key -1 would match every non-key row of the device.
     */
    public int deleteForDidAndNum(String did, int num) throws SQLException {
        DeleteBuilder<DeviceSceneInfo, Integer> builder = deleteBuilder();
        builder.where().eq("did", new SelectArg(did)).and().eq("key", new SelectArg(num));
        return builder.delete();
    }
}
