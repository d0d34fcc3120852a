/*
 * Event that pairs the selected room with an int, fromHashCode, both stored as passed.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import com.norvidor.ble.fastcon.light.db.data.RoomInfo;

public class EventRoomSelected {
    public RoomInfo roomInfo;
    public int fromHashCode;

    public EventRoomSelected(RoomInfo roomInfo, int fromHashCode) {
        this.roomInfo = roomInfo;
        this.fromHashCode = fromHashCode;
    }
}
