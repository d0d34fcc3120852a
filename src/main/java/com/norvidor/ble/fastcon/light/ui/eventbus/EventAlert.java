package com.norvidor.ble.fastcon.light.ui.eventbus;

/**
 * Alert banner entry: id is the string id of the alert kind (0 only refreshes the banner), tip
 * its text; a null tip withdraws the alert.
 */
public class EventAlert {
    public int id;
    public boolean enable;
    public String tip;

    public EventAlert(int id, String tip) {
        this.id = id;
        this.tip = tip;
        this.enable = tip != null;
    }
}
