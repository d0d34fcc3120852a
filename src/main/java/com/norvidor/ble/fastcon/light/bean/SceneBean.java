package com.norvidor.ble.fastcon.light.bean;

/** A light scene mode from R.xml.scene_rgb / scene_cw: id, jump (colour change) flag and mode bytes. */
public class SceneBean extends BaseSceneBean {
    public int id;
    public boolean isJump;
    public byte[] mode;
}
