package com.norvidor.ble.fastcon.light.bean;

/**
 * A gateway cloud timer as the app shows it: local time, week days (0-6, none = once) and the
 * target (type 0 device, 1 fixed group, 2 scene) with its command payload in hex.
 */
public class CloudTimerBean {
    public String id;
    public String name;
    public boolean enable;
    public int hour;
    public int min;
    public int[] week;
    public int type;
    public int devAddr;
    public String payload;
    public int icon;
    public int devType;
    public int roomId;
    public int groupId;
    public int groupKind;
    public int sceneId;
}
