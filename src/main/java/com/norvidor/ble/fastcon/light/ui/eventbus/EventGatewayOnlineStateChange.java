/*
 * Event that pairs a gateway device with an int state. No range is checked for the state here.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

public class EventGatewayOnlineStateChange {
    public DeviceInfo mDevInfo;
    public int state;

    public EventGatewayOnlineStateChange(DeviceInfo devInfo, int state) {
        this.mDevInfo = devInfo;
        this.state = state;
    }
}
