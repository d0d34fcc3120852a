/*
 * A fixed group row, stored by ORMLite and passed as a Parcelable. fixedId is a key chosen by the
 * app, not one the database generates. Example of the room rule: the light group (kind 1) of room
 * 5 gets fixedId 1 * 256 + 5 = 261.
 */
package com.norvidor.ble.fastcon.light.db.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvidor.ble.fastcon.light.db.dao.FixedGroupInfoDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * 固定群组。房间默认群组 fixedId = kind * 256 + roomId，自定义群组取自 SDK 的 id 池
 */
@DatabaseTable(tableName = "fixedGroupInfoTable", daoClass = FixedGroupInfoDao.class)
public class FixedGroupInfo implements Parcelable {

    /**
     * Not generated: createOrUpdate with an existing fixedId overwrites that row, while create
     * with a duplicate id breaks the primary key.
     */
    @DatabaseField(id = true)
    public int fixedId;

    /**
     * 1 灯，2 窗帘，3 面板，4 空调，5 网关，6 传感器
     */
    @DatabaseField
    public int kind;

    @DatabaseField
    public int roomId;

    @DatabaseField
    public String name;

    /**
     * 自定义群组包含的设备 did
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<String> containDidList = new ArrayList<>();

    public FixedGroupInfo() {
    }

    protected FixedGroupInfo(Parcel in) {
        fixedId = in.readInt();
        kind = in.readInt();
        roomId = in.readInt();
        name = in.readString();
        // createStringArrayList rebuilds the list that writeStringList wrote; the reads must stay
        // in the order of writeToParcel.
        containDidList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fixedId);
        dest.writeInt(kind);
        dest.writeInt(roomId);
        dest.writeString(name);
        dest.writeStringList(containDidList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FixedGroupInfo> CREATOR = new Creator<FixedGroupInfo>() {
        @Override
        public FixedGroupInfo createFromParcel(Parcel in) {
            return new FixedGroupInfo(in);
        }

        @Override
        public FixedGroupInfo[] newArray(int size) {
            return new FixedGroupInfo[size];
        }
    };
}
