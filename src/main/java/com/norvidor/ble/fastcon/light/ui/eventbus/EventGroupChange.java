/*
 * Event that carries one fixed group. GroupDetailActivity reads a null mGroupInfo as a possible
 * deletion.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;

public class EventGroupChange {
    public FixedGroupInfo mGroupInfo;

    public EventGroupChange(FixedGroupInfo groupInfo) {
        this.mGroupInfo = groupInfo;
    }
}
