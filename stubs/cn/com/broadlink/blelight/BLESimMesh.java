// Stand-in for the radio side of BroadLink's BLE mesh SDK: a simulated mesh that BLSBleLight and BLEFastconHelper delegate to.
package cn.com.broadlink.blelight;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.blelight.bean.BLECycleSceneInfo;
import cn.com.broadlink.blelight.bean.BLEDeviceInfo;
import cn.com.broadlink.blelight.bean.BLEGWTimerInfo;
import cn.com.broadlink.blelight.bean.BLETimerInfo;
import cn.com.broadlink.blelight.interfaces.OnAlexaStateCallback;
import cn.com.broadlink.blelight.interfaces.OnDevHeartBeatCallback;
import cn.com.broadlink.blelight.interfaces.OnDevScanCallback;
import cn.com.broadlink.blelight.interfaces.OnDevStateCallback;
import cn.com.broadlink.blelight.interfaces.OnDevUploadCallback;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The simulated devices are input: the JSON file named by the system property ble.sim.devices (none when the
 * property is unset or empty), read by BLSBleLight.init (which starts a fresh mesh) or on first use. Format, a JSON
 * array with one object per device near the phone:
 * <pre>
 * [{"did": "a4c138000001", "type": 43050, "version": "1.1.16788010.54",
 *   "name": "Desk", "key": "1a2b3c4d", "state": "e4", "alexa": 0}, ...]
 * </pre>
 * did (12 hex), type (product type, e.g. 43050 light, 43499 curtain, 43461 panel, 43500 gateway) and version (as
 * DeviceInfo reads it: "x.factory.featureMask.level") are required. Optional: name, key, token (a gateway's cloud
 * token) and extendInfo (the device's extra data as JSON text, e.g. a sensor hub's lines), reported by a scan;
 * state (hex of the state bytes the device holds before any command: what a state query or a beacon report gives)
 * and alexa (0 off / 1 on / 2 clear). A device without state or alexa does not answer that query until a command
 * sets it.
 * <p>
 * Every device starts unbound: a scan (sendStartScan) reports it with an address offered from the pool, and a bind
 * reply (sendDiscRes) or BLSBleLight.addDevice with its did binds it. A bound device takes the commands sent to its
 * address, to a group it belongs to (0 = all, its room, a floor id holding its room, the temp group 253, other
 * groups it joined) or to everyone, keeps the state/scenes/settings they set, and answers each command it takes
 * with a heartbeat (address, product type, version). Replies reach the app only while the receive service runs.
 * Every command is logged with android.util.Log under the tag BLE-SIM (target address and hex payload).
 */
public final class BLESimMesh {
    static final String TAG = "BLE-SIM";
    static final int MAX_ADDR = 0xFFF;
    static final int TEMP_GROUP = 253;
    private static final long STOP_DELAY_MS = 3000;
    private static final int KIND_DEV = 0, KIND_GROUP = 1, KIND_ALL = 2;

    public static class Dev {
        String did, name, key, version, token, extendInfo;
        int type;
        int addr, offered, room;
        byte[] state = new byte[0];
        final Set<Integer> groups = new HashSet<>();
        final Map<Integer, byte[]> scenes = new HashMap<>();
        final Set<Integer> excepts = new HashSet<>();
        final Map<String, Object> settings = new HashMap<>();
        final List<BLETimerInfo> timers = new ArrayList<>();
        final List<BLEGWTimerInfo> gwTimers = new ArrayList<>();
        final List<BLECycleSceneInfo> cycleScenes = new ArrayList<>();
    }

    public interface Act {
        /** Applies a command to one addressed device; false = the device does not take it. */
        boolean on(Dev d);
    }

    private static List<Dev> sDevs;
    private static final Map<Integer, BLEDeviceInfo> sTable = new HashMap<>();
    private static final Set<Integer> sTaken = new TreeSet<>();
    private static boolean sReceiving;
    private static long sStopAt;
    private static int sSendCnt;
    public static volatile boolean sRemote = true;
    public static volatile byte[] sPhoneKey;
    public static volatile OnDevHeartBeatCallback sHeartBeat;
    public static volatile OnDevScanCallback sScan;
    public static volatile OnAlexaStateCallback sAlexa;
    public static volatile OnDevStateCallback sState;
    public static volatile OnDevUploadCallback sUpload;

    public static synchronized void load() {
        sDevs = new ArrayList<>();
        sTable.clear();
        sTaken.clear();
        String path = System.getProperty("ble.sim.devices");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            JSONArray array = JSON.parseArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < array.size(); i++) {
                JSONObject js = array.getJSONObject(i);
                Dev d = new Dev();
                d.did = js.getString("did");
                d.type = js.getIntValue("type");
                d.version = js.getString("version");
                d.name = js.getString("name");
                d.key = js.getString("key");
                d.token = js.getString("token");
                d.extendInfo = js.getString("extendInfo");
                byte[] state = EConvertUtils.hexStr2Bytes(js.getString("state"));
                d.state = state == null ? d.state : state;
                if (js.containsKey("alexa")) {
                    d.settings.put("alexa", js.getIntValue("alexa"));
                }
                sDevs.add(d);
            }
            Log.i(TAG, "loaded " + sDevs.size() + " simulated devices from " + path);
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + path, e);
        }
    }

    private static List<Dev> devs() {
        if (sDevs == null) {
            load();
        }
        return sDevs;
    }

    private static Dev byAddr(int addr) {
        for (Dev d : devs()) {
            if (d.addr != 0 && d.addr == addr) {
                return d;
            }
        }
        return null;
    }

    private static Dev byDid(String did) {
        for (Dev d : devs()) {
            if (d.did != null && d.did.equalsIgnoreCase(did)) {
                return d;
            }
        }
        return null;
    }

    /** The version of the simulated device with this did (what the cloud sees of a device near the phone), or null. */
    public static synchronized String versionOf(String did) {
        Dev d = byDid(did);
        return d == null ? null : d.version;
    }

    /** Beacon (advert-reporting) devices: door and motion sensors. */
    public static boolean isBeacon(int type) {
        return type == 43505 || type == 43516;
    }

    public static boolean isLight(int type) {
        return type == 43049 || type == 43050 || type == 43051 || type == 43168 || type == 43169 || type == 43709;
    }

    /** Group 0 = all, the room, a floor id (32, 64, ...) holding the room, or a group the device joined. */
    private static boolean inGroup(Dev d, int group, int devType) {
        boolean floor = group > 0 && group % 32 == 0 && d.room / 32 + 1 == group / 32;
        boolean type = devType == 0 || devType == d.type || isLight(devType) && isLight(d.type);
        return type && (group == 0 || group == d.room || floor || d.groups.contains(group));
    }

    // ---------------------------------------- receive service ----------------------------------------

    public static synchronized boolean startReceive() {
        sReceiving = true;
        sStopAt = 0;
        return true;
    }

    public static synchronized void stopReceiveDelay() {
        sStopAt = SystemClock.uptimeMillis() + STOP_DELAY_MS;
    }

    private static boolean receiving() {
        return sReceiving && (sStopAt == 0 || SystemClock.uptimeMillis() < sStopAt);
    }

    private static void heartbeat(Dev d) {
        OnDevHeartBeatCallback cb = sHeartBeat;
        if (cb != null && receiving()) {
            cb.onCallback(d.addr, d.type, d.version);
        }
        OnDevUploadCallback up = sUpload;
        if (up != null && receiving() && isBeacon(d.type) && d.state.length > 0) {
            up.onCallback(d.did, EConvertUtils.bytes2HexStr(d.state));
        }
    }

    // ---------------------------------------- commands ----------------------------------------

    private static void log(String op, String target, byte[] payload) {
        Log.i(TAG, String.format(Locale.ENGLISH, "#%d %s %s hex=%s%s", ++sSendCnt, op, target,
                EConvertUtils.bytes2HexStr(payload), sRemote ? "" : " (no remote)"));
    }

    /**
     * Sends payload to a device address (KIND_DEV), a group address with a product-type filter (KIND_GROUP, devType
     * 0 = any, a light type = every light) or every device (KIND_ALL); each bound device addressed applies act and,
     * when it takes the command, heartbeats.
     */
    public static synchronized boolean send(String op, int kind, int target, int devType, byte[] payload, Act act) {
        if (payload == null) {
            return false;
        }
        log(op, kind == KIND_DEV ? "addr=" + target : kind == KIND_GROUP ? "group=" + target + " type=" + devType : "addr=all", payload);
        for (Dev d : devs()) {
            boolean hit = d.addr != 0 && (kind == KIND_ALL || (kind == KIND_DEV ? d.addr == target : inGroup(d, target, devType)));
            if (hit && act.on(d)) {
                heartbeat(d);
            }
        }
        return true;
    }

    public static boolean sendDev(String op, int addr, byte[] payload, Act act) {
        return send(op, KIND_DEV, addr, 0, payload, act);
    }

    public static boolean sendGroup(String op, int group, int devType, byte[] payload, Act act) {
        return send(op, KIND_GROUP, group, devType, payload, act);
    }

    public static boolean sendAll(String op, byte[] payload, Act act) {
        return send(op, KIND_ALL, 0, 0, payload, act);
    }

    /** kind 0 = target is a device address, 1 = a group address. */
    public static boolean sendTo(String op, int kind, int target, int devType, byte[] payload, Act act) {
        return kind == 0 ? sendDev(op, target, payload, act) : sendGroup(op, target, devType, payload, act);
    }

    /** A state command: one byte sets power (bit 7) and brightness (bits 0-6; 0 = keep) and keeps the rest. */
    public static boolean applyState(Dev d, byte[] p) {
        if (p.length == 1 && d.state.length > 0) {
            d.state = d.state.clone();
            d.state[0] = (byte) ((p[0] & 0x7F) == 0 ? (d.state[0] & 0x7F) | (p[0] & 0x80) : p[0]);
        } else {
            d.state = p.clone();
        }
        return true;
    }

    public static boolean setting(Dev d, String name, Object value) {
        d.settings.put(name, value);
        return true;
    }

    // ---------------------------------------- scan, bind, device table ----------------------------------------

    private static boolean isUsed(int addr) {
        if (sTaken.contains(addr) || sTable.containsKey(addr) || byAddr(addr) != null) {
            return true;
        }
        for (Dev d : devs()) {
            if (d.offered == addr) {
                return true;
            }
        }
        return false;
    }

    /** Lowest free short address; 0 when the pool is empty. */
    private static int freeAddr() {
        for (int addr = 1; addr <= MAX_ADDR; addr++) {
            if (!isUsed(addr)) {
                return addr;
            }
        }
        return 0;
    }

    public static synchronized int takeAddr() {
        int addr = freeAddr();
        if (addr > 0) {
            sTaken.add(addr);
        }
        return addr;
    }

    /** Pool = every address not held by the device table, a bound device or a scan offer. */
    public static synchronized void resetPool() {
        sTaken.clear();
    }

    public static synchronized void scan() {
        log("scan", "addr=all", new byte[0]);
        OnDevScanCallback cb = sScan;
        if (cb == null || !receiving()) {
            return;
        }
        for (Dev d : devs()) {
            if (d.addr != 0) {
                continue;
            }
            if (d.offered == 0 && (d.offered = freeAddr()) == 0) {
                continue;
            }
            BLEDeviceInfo info = new BLEDeviceInfo();
            info.did = d.did;
            info.type = d.type;
            info.version = d.version;
            info.name = d.name;
            info.key = d.key;
            info.token = d.token;
            info.extendInfo = d.extendInfo;
            info.addr = d.offered;
            info.createTime = System.currentTimeMillis();
            cb.onCallback(info);
        }
    }

    /** Bind reply [addr (2 bytes), room, mesh key]: the unbound device with dev.did takes address dev.addr and room dev.groupId. */
    public static synchronized boolean bind(BLEDeviceInfo dev) {
        byte[] key = sPhoneKey == null ? new byte[0] : sPhoneKey;
        byte[] p = new byte[3 + key.length];
        p[0] = (byte) (dev.addr >> 8);
        p[1] = (byte) dev.addr;
        p[2] = (byte) dev.groupId;
        System.arraycopy(key, 0, p, 3, key.length);
        log("bind did=" + dev.did, "addr=" + dev.addr, p);
        Dev d = byDid(dev.did);
        if (d != null && (d.addr == 0 || d.addr == dev.addr)) {
            d.addr = dev.addr;
            d.room = dev.groupId;
            d.offered = 0;
            heartbeat(d);
        }
        return true;
    }

    /** The SDK's table of known devices; a simulated device with the same did is bound at that address. */
    public static synchronized void addDevice(BLEDeviceInfo dev) {
        sTable.put(dev.addr, dev);
        Dev d = byDid(dev.did);
        if (d != null) {
            d.addr = dev.addr;
            d.room = dev.groupId;
            d.offered = 0;
        }
    }

    public static synchronized void removeAllDevice() {
        sTable.clear();
    }

    /** Resets the device at addr to factory state (unbound, no room, groups, scenes or settings). */
    public static synchronized boolean reset(int addr) {
        sTable.remove(addr);
        return sendDev("reset", addr, new byte[0], d -> {
            d.addr = d.room = 0;
            d.groups.clear();
            d.scenes.clear();
            d.excepts.clear();
            d.settings.clear();
            d.timers.clear();
            d.gwTimers.clear();
            d.cycleScenes.clear();
            return false;
        });
    }

    public static synchronized void updateOnlineState(String did, int state) {
        for (BLEDeviceInfo info : sTable.values()) {
            if (TextUtils.equals(info.did, did)) {
                info.onlineState = state;
            }
        }
    }

    public static synchronized void resetSendCnt() {
        sSendCnt = 0;
    }

    // ---------------------------------------- groups given as address lists ----------------------------------------

    /** [group, first addr (2 bytes), bitmap of first..last]; null when the bitmap needs more than 11 bytes. */
    private static byte[] addrList(int group, int[] sortedAddrs) {
        if (sortedAddrs.length == 0) {
            return new byte[]{(byte) group};
        }
        int first = sortedAddrs[0];
        int bitmapLen = (sortedAddrs[sortedAddrs.length - 1] - first) / 8 + 1;
        if (bitmapLen > 11) {
            return null;
        }
        byte[] p = new byte[3 + bitmapLen];
        p[0] = (byte) group;
        p[1] = (byte) (first >> 8);
        p[2] = (byte) first;
        for (int addr : sortedAddrs) {
            p[3 + (addr - first) / 8] |= 1 << ((addr - first) % 8);
        }
        return p;
    }

    private static boolean contains(int[] addrs, int addr) {
        for (int a : addrs) {
            if (a == addr) {
                return true;
            }
        }
        return false;
    }

    /** Listed devices join the temp group, the others leave it; 253 or -1 when the list does not fit. */
    public static int tempGroup(int[] sortedAddrs) {
        boolean sent = sendAll("temp-group", addrList(TEMP_GROUP, sortedAddrs), d -> {
            boolean listed = contains(sortedAddrs, d.addr);
            if (listed) {
                d.groups.add(TEMP_GROUP);
            } else {
                d.groups.remove(TEMP_GROUP);
            }
            return listed;
        });
        return sent ? TEMP_GROUP : -1;
    }

    /** Listed devices join (or leave) group fixedId % 256; 0, or -1 when the list does not fit. */
    public static int fixedGroup(int fixedId, int[] sortedAddrs, boolean join) {
        int group = fixedId & 0xFF;
        boolean sent = sendAll(join ? "join-group" : "leave-group", addrList(group, sortedAddrs), d -> {
            boolean listed = contains(sortedAddrs, d.addr);
            if (listed && join) {
                d.groups.add(group);
            } else if (listed) {
                d.groups.remove(group);
            }
            return listed;
        });
        return sent ? 0 : -1;
    }

    // ---------------------------------------- scenes ----------------------------------------

    public static byte[] sceneId(int sceneId, byte[] tail) {
        byte[] p = new byte[3 + tail.length];
        p[0] = (byte) (sceneId >> 16);
        p[1] = (byte) (sceneId >> 8);
        p[2] = (byte) sceneId;
        System.arraycopy(tail, 0, p, 3, tail.length);
        return p;
    }

    /** Stores cmd as scene sceneId; an empty cmd stores the device's current state. */
    public static boolean saveScene(int addr, int sceneId, byte[] cmd) {
        return sendDev("scene-save", addr, cmd == null ? null : sceneId(sceneId, cmd), d -> {
            d.scenes.put(sceneId, cmd.length == 0 ? d.state.clone() : cmd.clone());
            d.excepts.remove(sceneId);
            return true;
        });
    }

    public static boolean deleteScene(int addr, int sceneId) {
        return sendDev("scene-delete", addr, sceneId(sceneId, new byte[0]), d -> {
            d.scenes.remove(sceneId);
            d.excepts.remove(sceneId);
            return true;
        });
    }

    public static boolean exceptScene(int addr, int sceneId) {
        return sendDev("scene-except", addr, sceneId(sceneId, new byte[0]), d -> {
            d.scenes.remove(sceneId);
            d.excepts.add(sceneId);
            return true;
        });
    }

    /** Every device holding scene sceneId (and not excepted from it) applies what it stored. */
    public static boolean runScene(int sceneId) {
        return sendAll("scene-run", sceneId(sceneId, new byte[0]), d -> {
            byte[] cmd = d.scenes.get(sceneId);
            return cmd != null && !d.excepts.contains(sceneId) && applyState(d, cmd);
        });
    }

    public static boolean removeScene(int sceneId) {
        return sendAll("scene-remove", sceneId(sceneId, new byte[0]),
                d -> d.scenes.remove(sceneId) != null | d.excepts.remove(sceneId));
    }

    // ---------------------------------------- timers ----------------------------------------

    private static BLETimerInfo timer(Dev d, int index) {
        for (BLETimerInfo t : d.timers) {
            if (t.index == index) {
                return t;
            }
        }
        return null;
    }

    /** Sends a request to one device; true when it took it and its answer came back (receive service on). */
    private static synchronized boolean ask(String op, int addr, byte[] payload, Act act) {
        boolean[] answered = {false};
        sendDev(op, addr, payload, d -> answered[0] = act.on(d) && receiving());
        return answered[0];
    }

    /** Stores the timer at its index; index < 0 = a new timer at the lowest free index. */
    public static boolean setTimer(int addr, BLETimerInfo t) {
        byte[] p = {(byte) t.index, (byte) (t.enable ? 1 : 0), (byte) t.hour, (byte) t.min, (byte) (t.pwr ? 1 : 0), (byte) t.week};
        return ask("timer-set", addr, p, d -> {
            int index = t.index;
            if (index < 0) {
                index = 0;
                while (timer(d, index) != null) {
                    index++;
                }
            }
            BLETimerInfo copy = JSON.parseObject(JSON.toJSONString(t), BLETimerInfo.class);
            copy.index = index;
            d.timers.remove(timer(d, index));
            d.timers.add(copy);
            d.timers.sort((a, b) -> a.index - b.index);
            return true;
        });
    }

    public static boolean deleteTimer(int addr, int index) {
        return ask("timer-delete", addr, new byte[]{(byte) index}, d -> d.timers.remove(timer(d, index)));
    }

    /** The device's timers, or null when no device answers. */
    public static List<BLETimerInfo> queryTimers(int addr) {
        List<BLETimerInfo> out = new ArrayList<>();
        boolean answered = ask("timer-query", addr, new byte[0], d -> {
            out.addAll(copies(d.timers, BLETimerInfo.class));
            return true;
        });
        return answered ? out : null;
    }

    // ---------------------------------------- gateway tables (cloud timers, cycle scenes) ----------------------------------------
    // A gateway answers for its did while it is bound in the mesh; the beans are copied in and out (fastjson).

    private static Dev gateway(String op, String did, Object bean) {
        byte[] payload = bean == null ? new byte[0] : JSON.toJSONString(bean).getBytes(StandardCharsets.UTF_8);
        Log.i(TAG, String.format(Locale.ENGLISH, "#%d %s did=%s hex=%s", ++sSendCnt, op, did, EConvertUtils.bytes2HexStr(payload)));
        Dev d = byDid(did);
        return d != null && d.addr != 0 && d.type == 43500 ? d : null;
    }

    private static <T> List<T> copies(List<T> list, Class<T> cls) {
        return JSON.parseArray(JSON.toJSONString(list), cls);
    }

    public static synchronized List<BLEGWTimerInfo> gwTimers(String did) {
        Dev d = gateway("gw-timer-query", did, null);
        return d == null ? null : copies(d.gwTimers, BLEGWTimerInfo.class);
    }

    /** Adds (empty id: the gateway gives the next free number) or replaces the timer with that id. */
    public static synchronized boolean setGwTimer(String did, BLEGWTimerInfo timer) {
        Dev d = gateway("gw-timer-set", did, timer);
        if (d == null) {
            return false;
        }
        int id = 1;
        while (TextUtils.isEmpty(timer.id) && gwTimer(d, String.valueOf(id)) != null) {
            id++;
        }
        timer.id = TextUtils.isEmpty(timer.id) ? String.valueOf(id) : timer.id;
        d.gwTimers.remove(gwTimer(d, timer.id));
        d.gwTimers.add(JSON.parseObject(JSON.toJSONString(timer), BLEGWTimerInfo.class));
        return true;
    }

    public static synchronized boolean deleteGwTimer(String did, String timerId) {
        Dev d = gateway("gw-timer-delete", did, timerId);
        return d != null && d.gwTimers.remove(gwTimer(d, timerId));
    }

    private static BLEGWTimerInfo gwTimer(Dev d, String id) {
        for (BLEGWTimerInfo t : d.gwTimers) {
            if (TextUtils.equals(t.id, id)) {
                return t;
            }
        }
        return null;
    }

    public static synchronized List<BLECycleSceneInfo> cycleScenes(String did) {
        Dev d = gateway("gw-cycle-query", did, null);
        return d == null ? null : copies(d.cycleScenes, BLECycleSceneInfo.class);
    }

    /** Adds (id < 0: the lowest free slot) or replaces slot id. */
    public static synchronized boolean setCycleScene(String did, BLECycleSceneInfo info) {
        Dev d = gateway("gw-cycle-set", did, info);
        if (d == null) {
            return false;
        }
        int id = 0;
        while (info.id < 0 && cycleScene(d, id) != null) {
            id++;
        }
        info.id = info.id < 0 ? id : info.id;
        d.cycleScenes.remove(cycleScene(d, info.id));
        d.cycleScenes.add(JSON.parseObject(JSON.toJSONString(info), BLECycleSceneInfo.class));
        d.cycleScenes.sort((a, b) -> a.id - b.id);
        return true;
    }

    public static synchronized boolean deleteCycleScene(String did, int id) {
        Dev d = gateway("gw-cycle-delete", did, id);
        return d != null && d.cycleScenes.remove(cycleScene(d, id));
    }

    private static BLECycleSceneInfo cycleScene(Dev d, int id) {
        for (BLECycleSceneInfo c : d.cycleScenes) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------- gateway Wi-Fi ----------------------------------------

    /**
     * Gives a gateway its Wi-Fi network: the bound gateway with did, or (did null) the first unbound gateway near
     * the phone. 0 when a gateway took it, -1 when none answered. The payload logged is the SSID (no password).
     */
    public static synchronized int configWifi(String did, String ssid, String pwd) {
        Log.i(TAG, String.format(Locale.ENGLISH, "#%d wifi-config did=%s hex=%s", ++sSendCnt, did,
                EConvertUtils.bytes2HexStr(ssid.getBytes(StandardCharsets.UTF_8))));
        for (Dev d : devs()) {
            if (d.type == 43500 && (did == null ? d.addr == 0 : d.did.equalsIgnoreCase(did))) {
                d.settings.put("wifi_ssid", ssid);
                return 0;
            }
        }
        return -1;
    }

    // ---------------------------------------- queries ----------------------------------------

    public static void queryAlexa(int addr) {
        sendDev("alexa-query", addr, new byte[0], d -> {
            Integer state = (Integer) d.settings.get("alexa");
            if (state != null && receiving()) {
                int devAddr = d.addr;
                new Handler(Looper.getMainLooper()).post(() -> {
                    OnAlexaStateCallback cb = sAlexa;
                    if (cb != null) {
                        cb.onCallback(devAddr, state);
                    }
                });
            }
            return false;
        });
    }

    public static void queryState(int[] addrs, byte mask) {
        for (int addr : addrs) {
            sendDev("state-query", addr, new byte[]{mask}, d -> {
                OnDevStateCallback cb = sState;
                if (cb != null && receiving() && d.state.length > 0) {
                    cb.onCallback(0, d.state.clone());
                }
                return false;
            });
        }
    }

    /** Bound beacon devices advertise their state; a listener set while receiving gets it at once. */
    public static synchronized void setUpload(OnDevUploadCallback cb) {
        sUpload = cb;
        if (cb == null || !receiving()) {
            return;
        }
        for (Dev d : devs()) {
            if (d.addr != 0 && isBeacon(d.type) && d.state.length > 0) {
                cb.onCallback(d.did, EConvertUtils.bytes2HexStr(d.state));
            }
        }
    }
}
