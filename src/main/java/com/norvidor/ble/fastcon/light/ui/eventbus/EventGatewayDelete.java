/*
 * Event that carries one gateway device, stored as passed to the constructor.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

public class EventGatewayDelete {
    public DeviceInfo mDevInfo;

    public EventGatewayDelete(DeviceInfo devInfo) {
        this.mDevInfo = devInfo;
    }
}
