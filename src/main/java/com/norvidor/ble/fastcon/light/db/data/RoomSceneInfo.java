/*
 * A room scene row holding its command, name, image and position within its room, stored by
 * ORMLite and passed as a Parcelable. Example of the key rule: room 2 with backColor 5 gets
 * sceneId 2 * 0x10000 + 5 = 131077.
 */
package com.norvidor.ble.fastcon.light.db.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvidor.ble.fastcon.light.db.dao.RoomSceneInfoDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间场景。sceneId = roomId * 0x10000 + backColor，重复创建默认场景时覆盖同一行
 */
@DatabaseTable(tableName = "roomSceneInfoTable", daoClass = RoomSceneInfoDao.class)
public class RoomSceneInfo implements Parcelable {

    /**
     * Not generated: two scenes whose rule gives the same id share one row.
     */
    @DatabaseField(id = true)
    public int sceneId;

    @DatabaseField
    public int roomId;

    /**
     * 0 内置全开全关，3 默认场景
     */
    @DatabaseField
    public int type;

    /**
     * 默认场景 xml 中的 id，决定背景色
     */
    @DatabaseField
    public int backColor;

    /**
     * Sort position among the scenes of the same room.
     */
    @DatabaseField
    public int orderInRoom;

    @DatabaseField
    public String name;

    /**
     * mipmap 资源名
     */
    @DatabaseField
    public String image;

    @DatabaseField
    public String command;

    /**
     * 是否被用户修改过
     */
    @DatabaseField
    public boolean isChanged;

    public RoomSceneInfo() {
    }

    protected RoomSceneInfo(Parcel in) {
        sceneId = in.readInt();
        roomId = in.readInt();
        type = in.readInt();
        backColor = in.readInt();
        orderInRoom = in.readInt();
        name = in.readString();
        image = in.readString();
        command = in.readString();
        // Parcel has no boolean read here, so the flag travels as one byte, with any nonzero value
        // meaning true.
        isChanged = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write in the same order as the Parcel constructor reads.
        dest.writeInt(sceneId);
        dest.writeInt(roomId);
        dest.writeInt(type);
        dest.writeInt(backColor);
        dest.writeInt(orderInRoom);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(command);
        // Writes 1 for true and 0 for false, to match the byte read in the constructor.
        dest.writeByte((byte) (isChanged ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomSceneInfo> CREATOR = new Creator<RoomSceneInfo>() {
        @Override
        public RoomSceneInfo createFromParcel(Parcel in) {
            return new RoomSceneInfo(in);
        }

        @Override
        public RoomSceneInfo[] newArray(int size) {
            return new RoomSceneInfo[size];
        }
    };
}
