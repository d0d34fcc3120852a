// Stand-in for the camera SDK's bean.CameraInfo: the camera fields the app reads.
package com.fenrofen.sdk.bean;

/**
 * Getters only: no code here sets the fields, so each returns null or 0.
 */
public class CameraInfo {
    private String deviceID;
    private String deviceName;
    private String deviceVersionID;
    private String firmID;
    private String mac;
    private String bps2;
    private int bps;
    private int vst;
    private int vtk;

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceVersionID() {
        return deviceVersionID;
    }

    public String getFirmID() {
        return firmID;
    }

    public String getMac() {
        return mac;
    }

    public String getBps2() {
        return bps2;
    }

    public int getBps() {
        return bps;
    }

    public int getVst() {
        return vst;
    }

    public int getVtk() {
        return vtk;
    }
}
