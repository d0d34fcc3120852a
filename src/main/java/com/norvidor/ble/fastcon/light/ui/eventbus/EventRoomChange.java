/*
 * Event that carries one room, stored as passed to the constructor.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import com.norvidor.ble.fastcon.light.db.data.RoomInfo;

public class EventRoomChange {
    public RoomInfo roomInfo;

    public EventRoomChange(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }
}
