// Stand-in for BroadLink's device-state reply callback: status 0 = ok, data = the state bytes.
package cn.com.broadlink.blelight.interfaces;

public interface OnDevStateCallback {
    void onCallback(int status, byte[] data);
}
