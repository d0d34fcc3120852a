// Stand-in for BroadLink's heartbeat callback: (device address, product type, firmware version).
package cn.com.broadlink.blelight.interfaces;

public interface OnDevHeartBeatCallback {
    void onCallback(int addr, int type, String version);
}
