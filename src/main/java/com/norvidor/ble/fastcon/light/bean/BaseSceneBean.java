package com.norvidor.ble.fastcon.light.bean;

/** A light mode entry: name is a string resource, icon a drawable/mipmap resource. */
public class BaseSceneBean {
    public int name;
    public int icon;
}
