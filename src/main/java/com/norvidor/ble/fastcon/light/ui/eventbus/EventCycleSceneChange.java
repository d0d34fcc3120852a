/*
 * Event that carries a cycle scene, stored exactly as passed to the constructor.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

import cn.com.broadlink.blelight.bean.BLECycleSceneInfo;

public class EventCycleSceneChange {
    public BLECycleSceneInfo cycleSceneInfo;

    public EventCycleSceneChange(BLECycleSceneInfo cycleSceneInfo) {
        this.cycleSceneInfo = cycleSceneInfo;
    }
}
