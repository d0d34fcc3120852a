package com.norvidor.ble.fastcon.light.helper;

import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomSelected;

import org.greenrobot.eventbus.EventBus;

/**
 * The room selected on the device and scene tabs, shared by the screens they open. New scenes are
 * built in this room too.
 */
public class RoomCacheHelper {
    private static volatile RoomInfo sRoomInfo;

    /**
     * 未选择时为"全部"（id 0），与 getRoomId 一致
     */
    public static RoomInfo getRoomInfo() {
        RoomInfo room = sRoomInfo;
        return room == null ? StorageHelper.roomQueryById(null, 0) : room;
    }

    /**
     * 未选择时为 0（全部）
     */
    public static int getRoomId() {
        RoomInfo room = sRoomInfo;
        return room == null ? 0 : room.getId();
    }

    /**
     * fromHashCode 标记发出者，其自身收到 EventRoomSelected 时跳过
     */
    public static void setRoomInfo(RoomInfo roomInfo, int fromHashCode) {
        sRoomInfo = roomInfo;
        EventBus.getDefault().post(new EventRoomSelected(roomInfo, fromHashCode));
    }

    public static RoomInfo getSceneRoomInfo() {
        return sRoomInfo;
    }
}
