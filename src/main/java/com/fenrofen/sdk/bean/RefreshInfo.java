/*
 * Carries a set of serializable int readings: Wi-Fi strength, 4G strength, light status, siren
 * timeout and RGB light status. Every field starts at -1, and the getters return -1 until a setter
 * stores a value.
 */
package com.fenrofen.sdk.bean;

import java.io.Serializable;

public class RefreshInfo implements Serializable {

    /**
     * The -1 default separates a field that was never set from any value a setter stored, provided
     * -1 is not a real reading.
     */
    private int wifiStrength=-1;

    private int fourGStrength=-1;
    // 关灯状态
    private int lightStatus=-1;
    private int sirenTimeout=-1;
    // rgb
    private int rgbLightStatus=-1;
    public int getFourGStrength() {
        return fourGStrength;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public int getRgbLightStatus() {
        return rgbLightStatus;
    }

    public int getSirenTimeout() {
        return sirenTimeout;
    }

    public int getWifiStrength() {
        return wifiStrength;
    }

    public void setFourGStrength(int fourGStrength) {
        this.fourGStrength = fourGStrength;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public void setRgbLightStatus(int rgbLightStatus) {
        this.rgbLightStatus = rgbLightStatus;
    }

    public void setSirenTimeout(int sirenTimeout) {
        this.sirenTimeout = sirenTimeout;
    }

    public void setWifiStrength(int wifiStrength) {
        this.wifiStrength = wifiStrength;
    }
}
