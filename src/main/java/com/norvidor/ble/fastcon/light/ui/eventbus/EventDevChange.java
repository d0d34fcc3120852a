/*
 * Event that carries one device, stored as passed to the constructor.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

public class EventDevChange {
    public DeviceInfo mDevInfo;

    public EventDevChange(DeviceInfo devInfo) {
        this.mDevInfo = devInfo;
    }
}
