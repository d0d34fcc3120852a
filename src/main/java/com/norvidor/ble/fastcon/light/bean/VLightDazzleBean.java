package com.norvidor.ble.fastcon.light.bean;

/** Parameters of a dazzle (addressable LED strip) light. */
public class VLightDazzleBean {
    public int beads_type;
    public int beads_speed;
    public int beads_number;
    public int ic_type;
    public int beads_sort;
}
