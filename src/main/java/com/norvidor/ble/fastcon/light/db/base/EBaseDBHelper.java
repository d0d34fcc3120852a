/*
 * Wraps one SQLite file behind ORMLite. A subclass names its table classes, and creation, upgrade
 * and clearing all loop over that one list.
 */
package com.norvidor.ble.fastcon.light.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 一个数据库文件；子类列出其中的表
 */
public abstract class EBaseDBHelper extends OrmLiteSqliteOpenHelper {

    public EBaseDBHelper(Context context, String dbName, int version) {
        // A null cursor factory makes SQLiteOpenHelper use its default one.
        super(context, dbName, null, version);
    }

    protected abstract Class<?>[] getTables();

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : getTables()) {
                // IfNotExists lets onUpgrade reuse this loop on a file that already has tables. A
                // failure ends the loop and is only printed, so the tables after it are not
                // created.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Upgrading keeps all rows: it only adds missing tables and leaves the columns of existing
        // tables as they are.
        onCreate(database, connectionSource);
    }

    /**
     * 清空所有表
     */
    public void cleanDB() {
        try {
            for (Class<?> table : getTables()) {
                // Deletes every row but keeps the tables. As in onCreate, an exception stops the
                // loop, so the later tables stay full.
                TableUtils.clearTable(getConnectionSource(), table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
