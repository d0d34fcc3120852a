/*
 * A room or floor row with a display name, a sort order and an edited flag, stored by ORMLite with
 * its id as the key.
 */
package com.norvidor.ble.fastcon.light.db.data;

import com.norvidor.ble.fastcon.light.db.dao.RoomInfoDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间/楼层。id 0 为全部房间，32 的倍数为楼层，其余为楼层内的房间（见 FloorManageHelper）
 */
@DatabaseTable(tableName = "roomInfoTable", daoClass = RoomInfoDao.class)
public class RoomInfo {

    /**
     * Not generated: the caller picks the id, so setId changes which row a later update writes.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    /**
     * 显示排序
     */
    @DatabaseField
    private int order;

    /**
     * 是否被用户修改过
     */
    @DatabaseField
    private boolean changed;

    public RoomInfo() {
    }

    /**
     * order starts at 0 and changed at false.
     */
    public RoomInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
