// Stand-in for BroadLink's BLEFastconHelper: device-type tests, light settings, queries and gateway frames over the simulated mesh (BLESimMesh).
package cn.com.broadlink.blelight.helper;

import cn.com.broadlink.blelight.BLESimMesh;
import cn.com.broadlink.blelight.interfaces.OnAlexaStateCallback;
import cn.com.broadlink.blelight.interfaces.OnDevStateCallback;
import cn.com.broadlink.blelight.interfaces.OnDevUploadCallback;
import cn.com.broadlink.blelight.util.EConvertUtils;

import java.util.Calendar;

public class BLEFastconHelper {
    private static final BLEFastconHelper INSTANCE = new BLEFastconHelper();

    public static BLEFastconHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isBeaconDev(int type) {
        return BLESimMesh.isBeacon(type);
    }

    /** Relay switch panel. The tree names no type for it (43756 is the air conditioner, group kind 4): the stand-in's own. */
    public static boolean isRelayPanel(int type) {
        return type == 43757;
    }

    /** Smart pad, a device the app refuses to open. The tree names no type for it (43518 is the MetaPad): the stand-in's own. */
    public static boolean isSmartPad(int type) {
        return type == 43519;
    }

    /** The simulated mesh has no gateway remote-debug link: sends always go over local BLE. */
    public boolean isGatewayRemoteDebugMode() {
        return false;
    }

    public void initAddressQueueWithDevList() {
        BLESimMesh.resetPool();
    }

    public void startScanBLEDevices() {
        BLESimMesh.startReceive();
    }

    public void startCloseBLETimer() {
        BLESimMesh.stopReceiveDelay();
    }

    public void setOnAlexaStateCallback(OnAlexaStateCallback callback) {
        BLESimMesh.sAlexa = callback;
    }

    public void setOnDevStateCallback(OnDevStateCallback callback) {
        BLESimMesh.sState = callback;
    }

    public void setOnDevUploadCallback(OnDevUploadCallback callback) {
        BLESimMesh.setUpload(callback);
    }

    public void queryDeviceStatusWithAddrs(int[] addrs, byte mask) {
        BLESimMesh.queryState(addrs, mask);
    }

    /** Broadcasts the phone time: [year % 100, month, day, hour, minute, second, weekday 0 = Sunday]. */
    public void broadcastAppTimeSync() {
        Calendar c = Calendar.getInstance();
        byte[] p = {(byte) (c.get(Calendar.YEAR) % 100), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND),
                (byte) (c.get(Calendar.DAY_OF_WEEK) - 1)};
        BLESimMesh.sendAll("time-sync", p, d -> true);
    }

    // kind 0 = target is a device address, 1 = a group address. b1/b2 are passed as (false, true) by every caller;
    // the stand-in only carries them in the payload.

    public void controlLightCfgLock(int kind, int target, boolean enable, boolean b1, boolean b2) {
        BLESimMesh.sendTo("cfg-lock", kind, target, 0, flags(enable ? 1 : 0, b1, b2), d -> BLESimMesh.setting(d, "cfg_lock", enable ? 1 : 0));
    }

    public void controlLightPwrCut(int kind, int target, boolean enable, boolean b1, boolean b2) {
        BLESimMesh.sendTo("pwr-cut", kind, target, 0, flags(enable ? 1 : 0, b1, b2), d -> BLESimMesh.setting(d, "pwr_cut", enable ? 1 : 0));
    }

    public void controlLightSlowRise(int kind, int devType, int target, int seconds, boolean b1, boolean b2) {
        BLESimMesh.sendTo("slow-rise", kind, target, devType, flags(seconds, b1, b2), d -> BLESimMesh.setting(d, "slow_rise", seconds));
    }

    private static byte[] flags(int value, boolean b1, boolean b2) {
        return new byte[]{(byte) value, (byte) (b1 ? 1 : 0), (byte) (b2 ? 1 : 0)};
    }

    // Gateway (cloud timer) frames, as CloudTimerConvertHelper.sdk2App decodes them: byte 0 low nibble = address
    // bits 8-11, bytes 1-3 reserved (0), byte 4 = (len << 4) | cmdType, then len bytes from byte 5.

    private static String frame(int addrHigh, int cmdType, byte[] head, byte[] payload) {
        int len = head.length + payload.length;
        byte[] f = new byte[5 + len];
        f[0] = (byte) (addrHigh & 0x0F);
        f[4] = (byte) ((len << 4) | cmdType);
        System.arraycopy(head, 0, f, 5, head.length);
        System.arraycopy(payload, 0, f, 5 + head.length, payload.length);
        return EConvertUtils.bytes2HexStr(f);
    }

    /** cmdType 2: [addr low, payload...]. */
    public String getSingleControlPayload(int addr, byte[] payload) {
        return frame(addr >> 8, 2, new byte[]{(byte) addr}, payload);
    }

    /** cmdType 3: [devType (2 bytes), group id, payload...]. */
    public String getGroupControlPayload(int groupId, int devType, byte[] payload) {
        return frame(0, 3, new byte[]{(byte) (devType >> 8), (byte) devType, (byte) groupId}, payload);
    }

    /** cmdType 11: [scene id (3 bytes)]. */
    public String getScenePayload(int sceneId) {
        return frame(0, 11, BLESimMesh.sceneId(sceneId, new byte[0]), new byte[0]);
    }
}
