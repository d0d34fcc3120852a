// Stand-in for BroadLink's BLSBleLight (BLE mesh SDK entry): command builders plus sends to the simulated mesh (BLESimMesh).
package cn.com.broadlink.blelight;

import android.content.Context;

import cn.com.broadlink.blelight.bean.BLECycleSceneInfo;
import cn.com.broadlink.blelight.bean.BLEDeviceInfo;
import cn.com.broadlink.blelight.bean.BLEGWTimerInfo;
import cn.com.broadlink.blelight.bean.BLETimerInfo;
import cn.com.broadlink.blelight.interfaces.OnDevHeartBeatCallback;
import cn.com.broadlink.blelight.interfaces.OnDevScanCallback;
import cn.com.broadlink.blelight.util.EConvertUtils;

import java.util.List;

/**
 * Light command layout (hex), as the app decodes it (SceneLightFragment, SceneContentLightActivity, DeviceInfo):
 * byte 0 = bit 7 power | bits 0-6 brightness (0..127; 0 = keep brightness, so 128 gives "80"/"00");
 * 1 byte = power/brightness only; 6 bytes = [byte 0, blue, red, green, warm, cool] (CW form: colour 0, RGB form:
 * warm/cool 0). Commands that address parts of a light ("compose" RGB+white lights, all parts, batches) lead with a
 * part byte, bit 0 = RGB part, bit 1 = white part: [parts, byte 0] or [parts, blue, red, green].
 * Sends return false only when the command cannot be built (invalid hex).
 */
public class BLSBleLight {
    private static final int PART_RGB = 0x01, PART_ALL = 0x03;

    public static void init(Context context) {
        BLESimMesh.load();
    }

    /** No permission model on the JVM: nothing to ask for. */
    public static void checkPermission() {
    }

    /** The stand-in talks to no server: nothing to keep. */
    public static void setServerInfo(String host, String license) {
    }

    public static void setPhoneKey(byte[] key) {
        BLESimMesh.sPhoneKey = key;
    }

    public static void resetSendCnt() {
        BLESimMesh.resetSendCnt();
    }

    public static void setNeedRemoteCtrl(boolean needRemote) {
        BLESimMesh.sRemote = needRemote;
    }

    public static boolean startBleReceiveService() {
        return BLESimMesh.startReceive();
    }

    public static void stopBleReceiveServiceDelay() {
        BLESimMesh.stopReceiveDelay();
    }

    public static void setOnHeartBeatCallback(OnDevHeartBeatCallback callback) {
        BLESimMesh.sHeartBeat = callback;
    }

    public static void setOnDevScanCallback(OnDevScanCallback callback) {
        BLESimMesh.sScan = callback;
    }

    // ---------------------------------------- devices ----------------------------------------

    public static void addDevice(BLEDeviceInfo dev) {
        BLESimMesh.addDevice(dev);
    }

    public static void removeAllDevice() {
        BLESimMesh.removeAllDevice();
    }

    public static boolean deleteDevice(int addr) {
        return BLESimMesh.reset(addr);
    }

    /** A free short address out of the pool, <= 0 when none is left. The flag selects nothing in the stand-in. */
    public static int generateOneDeviceAddr(boolean flag) {
        return BLESimMesh.takeAddr();
    }

    public static void sendStartScan() {
        BLESimMesh.scan();
    }

    public static boolean sendDiscRes(BLEDeviceInfo dev) {
        return BLESimMesh.bind(dev);
    }

    public static void updateOnlineState(String did, int state) {
        BLESimMesh.updateOnlineState(did, state);
    }

    // ---------------------------------------- control ----------------------------------------

    public static boolean controlWithDevice(int addr, String hexCmd) {
        byte[] cmd = EConvertUtils.hexStr2Bytes(hexCmd);
        return BLESimMesh.sendDev("control", addr, cmd, d -> BLESimMesh.applyState(d, cmd));
    }

    public static boolean controlWithGroup(int groupId, int devType, String hexCmd) {
        byte[] cmd = EConvertUtils.hexStr2Bytes(hexCmd);
        return BLESimMesh.sendGroup("control", groupId, devType, cmd, d -> BLESimMesh.applyState(d, cmd));
    }

    public static boolean controlSetGroupAddr(int addr, int groupId) {
        return BLESimMesh.sendDev("set-room", addr, new byte[]{(byte) (groupId >> 8), (byte) groupId}, d -> {
            d.room = groupId;
            return true;
        });
    }

    /** Listed devices join the temp group 253 (the id returned); -1 when the list is too much data for one send. */
    public static int broadcastTempGroupId(int[] sortedAddrs) {
        return BLESimMesh.tempGroup(sortedAddrs);
    }

    /** Listed devices join group fixedId % 256; 0, or -1 when the list is too much data for one send. */
    public static int addFixGroupWithGroupId(int fixedId, int[] sortedAddrs) {
        return BLESimMesh.fixedGroup(fixedId, sortedAddrs, true);
    }

    /** Listed devices leave group fixedId % 256; 0, or -1 when the list is too much data for one send. */
    public static int removeFixGroupWithGroupId(int fixedId, int[] sortedAddrs) {
        return BLESimMesh.fixedGroup(fixedId, sortedAddrs, false);
    }

    /** Ids 200..252: above every room and floor id (floor 6 = 192, its rooms below), below the temp group 253. */
    public static int[] getFixedGroupIdPool(boolean flag) {
        int[] pool = new int[BLESimMesh.TEMP_GROUP - 200];
        for (int i = 0; i < pool.length; i++) {
            pool[i] = 200 + i;
        }
        return pool;
    }

    public static boolean controlCreateOrUpdateScene(int addr, int sceneId, String hexCmd) {
        return BLESimMesh.saveScene(addr, sceneId, EConvertUtils.hexStr2Bytes(hexCmd));
    }

    public static boolean controlDeleteScene(int addr, int sceneId) {
        return BLESimMesh.deleteScene(addr, sceneId);
    }

    public static boolean panelSceneExceptWithShortAddr(int addr, int sceneId) {
        return BLESimMesh.exceptScene(addr, sceneId);
    }

    public static boolean controlRoomScene(int sceneId) {
        return BLESimMesh.runScene(sceneId);
    }

    public static void removeRoomScene(int sceneId) {
        BLESimMesh.removeScene(sceneId);
    }

    /** Dynamic colour mode: [jiffies, modeFlag, mode...]; kind 0 = device address, 1 = group. */
    public static boolean controlLightScene(int kind, int target, int jiffies, byte[] mode, int modeFlag) {
        byte[] p = new byte[2 + mode.length];
        p[0] = (byte) jiffies;
        p[1] = (byte) modeFlag;
        System.arraycopy(mode, 0, p, 2, mode.length);
        return BLESimMesh.sendTo("dynamic-mode", kind, target, 0, p, d -> BLESimMesh.setting(d, "dynamic_mode", EConvertUtils.bytes2HexStr(p)));
    }

    /** Timed scene, each value as 2 bytes big-endian; kind 0 = device address, 1 = group. */
    public static boolean controlDelayScene(int kind, int target, int id, int time, int start, int interval, int step,
                                            int count, int cold, int warm) {
        int[] values = {id, time, start, interval, step, count, cold, warm};
        byte[] p = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            p[i * 2] = (byte) (values[i] >> 8);
            p[i * 2 + 1] = (byte) values[i];
        }
        return BLESimMesh.sendTo("delay-scene", kind, target, 0, p, d -> BLESimMesh.setting(d, "delay_scene", EConvertUtils.bytes2HexStr(p)));
    }

    /** Sets a timer on the device (timer.index < 0 = a new one). */
    public static boolean controlSetTimer(int addr, BLETimerInfo timer) {
        return BLESimMesh.setTimer(addr, timer);
    }

    public static boolean controlDeleteTimer(int addr, int index) {
        return BLESimMesh.deleteTimer(addr, index);
    }

    /** Reads the device's timers (blocking); null when the device does not answer. */
    public static List<BLETimerInfo> queryTimerList(int addr) {
        return BLESimMesh.queryTimers(addr);
    }

    // Gateway tables (blocking; gwDid = the gateway's did; null / false = no answer).

    public static List<BLEGWTimerInfo> queryGatewayTimerList(String gwDid) {
        return BLESimMesh.gwTimers(gwDid);
    }

    /** Adds (timer.id empty: the gateway sets a new id) or replaces the timer with timer.id. */
    public static boolean setGatewayTimer(String gwDid, BLEGWTimerInfo timer) {
        return BLESimMesh.setGwTimer(gwDid, timer);
    }

    public static boolean deleteGatewayTimer(String gwDid, String timerId) {
        return BLESimMesh.deleteGwTimer(gwDid, timerId);
    }

    public static List<BLECycleSceneInfo> queryGatewayCycleSceneList(String gwDid) {
        return BLESimMesh.cycleScenes(gwDid);
    }

    /** Adds (info.id < 0: the gateway sets a free slot) or replaces slot info.id. */
    public static boolean setGatewayCycleScene(String gwDid, BLECycleSceneInfo info) {
        return BLESimMesh.setCycleScene(gwDid, info);
    }

    public static boolean deleteGatewayCycleScene(String gwDid, int id) {
        return BLESimMesh.deleteCycleScene(gwDid, id);
    }

    public static void controlQueryAlexaState(int addr) {
        BLESimMesh.queryAlexa(addr);
    }

    public static void controlSetAlexaState(int addr, int state) {
        BLESimMesh.sendDev("alexa-set", addr, new byte[]{(byte) state}, d -> BLESimMesh.setting(d, "alexa", state));
    }

    public static boolean controlSetBackLight(int addr, int bright) {
        return BLESimMesh.sendDev("back-light", addr, new byte[]{(byte) bright}, d -> BLESimMesh.setting(d, "back_light", bright));
    }

    public static boolean controlClearRm(int addr) {
        return BLESimMesh.sendDev("clear-remotes", addr, new byte[0], d -> true);
    }

    // ---------------------------------------- command builders ----------------------------------------

    private static int state(boolean pwr, int bright) {
        return (pwr ? 0x80 : 0x00) | (bright & 0x7F);
    }

    private static String hex(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) bytes[i];
        }
        return EConvertUtils.bytes2HexStr(b);
    }

    public static String generateLightCommandWithState(boolean pwr) {
        return hex(state(pwr, 0));
    }

    public static String generateLightCommandWithState(boolean pwr, int bright) {
        return hex(state(pwr, bright));
    }

    public static String generateLightCommandWithState(boolean pwr, int bright, int warm, int cool) {
        return hex(state(pwr, bright), 0, 0, 0, warm, cool);
    }

    public static String generateLightCommandWithState(boolean pwr, int bright, int r, int g, int b) {
        return hex(state(pwr, bright), b, r, g, 0, 0);
    }

    public static String generateBatchLightCommandWithState(boolean pwr) {
        return hex(PART_ALL, state(pwr, 0));
    }

    public static String generateBatchLightCommandWithState(boolean pwr, int bright) {
        return hex(PART_ALL, state(pwr, bright));
    }

    public static String generateComposeCommandWithState(boolean pwr) {
        return hex(PART_RGB, state(pwr, 0));
    }

    public static String generateComposeCommandWithState(boolean pwr, int bright) {
        return hex(PART_RGB, state(pwr, bright));
    }

    public static String generateComposeCommandWithState(int r, int g, int b) {
        return hex(PART_RGB, b, r, g);
    }

    public static String generateLightAllCommandWithState(boolean pwr) {
        return hex(PART_ALL, state(pwr, 0));
    }
}
