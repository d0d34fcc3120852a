package com.norvidor.ble.fastcon.light.bean;

/** A named virtual group of a device, e.g. one panel key. */
public class VGroupBean {
    public String name;

    public VGroupBean() {
    }

    public VGroupBean(String name) {
        this.name = name;
    }
}
