// Stand-in for BroadLink's scan callback: one call per unbound device that answered a scan.
package cn.com.broadlink.blelight.interfaces;

import cn.com.broadlink.blelight.bean.BLEDeviceInfo;

public interface OnDevScanCallback {
    void onCallback(BLEDeviceInfo info);
}
