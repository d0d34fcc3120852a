// Stand-in for BroadLink's beacon-report callback: (device did, reported data as hex).
package cn.com.broadlink.blelight.interfaces;

public interface OnDevUploadCallback {
    void onCallback(String did, String dataHexStr);
}
