/*
 * Pairs an int enable value with a string t through plain getters and setters, and toString prints
 * both.
 */
package com.fenrofen.sdk.bean;

public class PatrolBean {

    private int enable;
    private String t;

    public int getEnable() {
        return enable;
    }

    public String getT() {
        return t;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setT(String t) {
        this.t = t;
    }

    @Override
    public String toString() {
        // t is wrapped in single quotes and enable is not, so a null t prints as 'null'.
        return "PatrolBean{" +
                "enable=" + enable +
                ", t='" + t + '\'' +
                '}';
    }
}
