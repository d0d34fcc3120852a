/*
 * One device's command in one scene, stored by ORMLite and passed between components as a
 * Parcelable. sceneId links the row to a scene, did to a device and key to a panel key.
 */
package com.norvidor.ble.fastcon.light.db.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvidor.ble.fastcon.light.db.dao.DeviceSceneInfoDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备在某个场景中的命令，一个场景一台设备一行
 */
@DatabaseTable(tableName = "deviceSceneInfoTable", daoClass = DeviceSceneInfoDao.class)
public class DeviceSceneInfo implements Parcelable {

    /**
     * Set by the database on create and 0 until then, so an object parcelled before saving carries
     * rowId 0.
     */
    @DatabaseField(generatedId = true)
    public int rowId;

    @DatabaseField
    public int sceneId;

    @DatabaseField
    public String did;

    @DatabaseField
    public String command;

    /**
     * 面板按键序号，-1 表示非按键
     */
    @DatabaseField
    public int key;

    public DeviceSceneInfo() {
    }

    /**
     * Leaves rowId at 0 so that create gets a generated id.
     */
    public DeviceSceneInfo(int sceneId, String did, String command, int key) {
        this.sceneId = sceneId;
        this.did = did;
        this.command = command;
        this.key = key;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every field read after it.
     */
    protected DeviceSceneInfo(Parcel in) {
        rowId = in.readInt();
        sceneId = in.readInt();
        did = in.readString();
        command = in.readString();
        key = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowId);
        dest.writeInt(sceneId);
        dest.writeString(did);
        dest.writeString(command);
        dest.writeInt(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects and arrays.
     */
    public static final Creator<DeviceSceneInfo> CREATOR = new Creator<DeviceSceneInfo>() {
        @Override
        public DeviceSceneInfo createFromParcel(Parcel in) {
            return new DeviceSceneInfo(in);
        }

        @Override
        public DeviceSceneInfo[] newArray(int size) {
            return new DeviceSceneInfo[size];
        }
    };
}
