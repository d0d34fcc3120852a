package com.norvidor.ble.fastcon.light.bean;

/** Whether the curtain's upper and lower limits are set. */
public class VCurtainBean {
    public boolean up;
    public boolean down;
}
