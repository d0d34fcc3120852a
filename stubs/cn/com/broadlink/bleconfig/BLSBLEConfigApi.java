// Stand-in for BroadLink's BLE config SDK (gateway Wi-Fi setup over BLE), answered by the simulated mesh.
package cn.com.broadlink.bleconfig;

import android.content.Context;

import cn.com.broadlink.blelight.BLESimMesh;

public class BLSBLEConfigApi {
    /** Nothing to set up: the simulated mesh is loaded by BLSBleLight.init. */
    public static void init(Context context) {
    }

    /** Sends Wi-Fi ssid/pwd to the gateway did (null = the new gateway near the phone); 0 = taken, -1 = no answer. */
    public static int configWifi(String did, String ssid, String pwd) {
        return BLESimMesh.configWifi(did, ssid, pwd);
    }
}
