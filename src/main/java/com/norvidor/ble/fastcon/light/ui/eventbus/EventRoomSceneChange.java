/*
 * Event that carries one room scene, stored exactly as passed to the constructor.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;

public class EventRoomSceneChange {
    public RoomSceneInfo roomSceneInfo;

    public EventRoomSceneChange(RoomSceneInfo roomSceneInfo) {
        this.roomSceneInfo = roomSceneInfo;
    }
}
