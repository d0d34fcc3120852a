package com.norvidor.ble.fastcon.light.bean;

/** Light function settings: config lock and power-cut memory (0/1), slow-rise value. */
public class VLightBean {
    public int config_lock;
    public int slow_rise;
    public int pwr_cut;
}
