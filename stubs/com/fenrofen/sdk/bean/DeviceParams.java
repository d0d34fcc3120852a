// Stand-in for the camera SDK's bean.DeviceParams: the camera parameters the app shows.
package com.fenrofen.sdk.bean;

public class DeviceParams {
    private String mac;
    private String timeZone;
    private String wifiName;
    private String ip;
    private int wifiStrength;

    public String getMac() {
        return mac;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getIp() {
        return ip;
    }

    public int getWifiStrength() {
        return wifiStrength;
    }
}
