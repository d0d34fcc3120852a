package com.norvidor.ble.fastcon.light.bean;

/** A delay scene (gradual change) with its timing and colour-temperature parameters. */
public class SceneNewBean extends BaseSceneBean {
    public int id;
    public int time;
    public int start;
    public int interval;
    public int step;
    public int count;
    public int cold;
    public int warm;
}
