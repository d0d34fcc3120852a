/*
 * Event that carries a family and an eventNeedCache flag, both stored exactly as passed.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import com.norvidor.ble.fastcon.light.bean.FamilyBean;

public class EventFamilyChanged {
    public FamilyBean familyBean;
    public boolean eventNeedCache;

    public EventFamilyChanged(FamilyBean familyBean, boolean eventNeedCache) {
        this.familyBean = familyBean;
        this.eventNeedCache = eventNeedCache;
    }
}
