/*
 * Serves Flutter channel calls. Each handler checks its arguments, looks devices up in the
 * database through getDev, and sends the BLE command through BLEControlHelper. Database rows
 * change only after that send reports success. Each path ends in exactly one result.success call:
 * errors too are sent as a successful reply whose JSON carries a state code, so the Dart side must
 * read that state. Binding and unbinding share bindKey, unbindKey and findRow, and a panel key
 * maps to at most one row after bindKey.
 */
package com.norvidor.ble.fastcon.light.helper.recorder;

import android.text.TextUtils;

import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.CloudShareHelper;
import com.norvidor.ble.fastcon.light.helper.FlutterHelper;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.EEncryptUtils;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Channel methods FlutterHelper hands on: device room, gateway cloud code, panel key bindings and
 * the sensor recover time. A panel key binding is a DeviceSceneInfo row of the panel with the key
 * as its key; its sceneId packs command (bits 0-7), type (8-15) and key (16-23) the way
 * FlutterHelper.dev2JsonObj reads them back: a room scene id, a group (address << 16 | kind << 8)
 * or a device (key << 16 | kind << 8 | 1, command "did|addr").
 */
public class FlutterCallbackHelper {

    /**
     * Volatile for the double-checked locking below; the instance holds no state of its own.
     */
    private volatile static FlutterCallbackHelper instance;

    public static FlutterCallbackHelper getInstance() {
        if (instance == null) {
            synchronized (FlutterCallbackHelper.class) {
                if (instance == null) {
                    instance = new FlutterCallbackHelper();
                }
            }
        }
        return instance;
    }

    private static void reply(MethodChannel.Result result, int state, int msgRes) {
        // The error goes back as a normal reply whose JSON carries the state and the localized
        // message.
        result.success(FlutterHelper.genResultJS(state, EAppUtils.getString(msgRes)).toJSONString());
    }

    private static void replySend(MethodChannel.Result result, boolean isSent) {
        // A false send becomes state -1 with the fixed text "send fail".
        result.success(isSent ? FlutterHelper.genSuccessResultJS(null) : FlutterHelper.genResultJS(-1, "send fail").toJSONString());
    }

    /**
     * The stored device named by "did", or null after replying the error.
     */
    private static DeviceInfo getDev(MethodChannel.Result result, MethodCall call, String argName) {
        // An empty argument replies "param invalid", and an unknown did replies "not found". In
        // both cases the reply is already sent, so the caller must return without replying again.
        String did = FlutterHelper.getStrArg(call, argName);
        if (TextUtils.isEmpty(did)) {
            reply(result, FlutterHelper.ERR_FLUTTER_PARAM_INVALID, R.string.flutter_error_param_invalid);
            return null;
        }
        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            reply(result, FlutterHelper.ERR_NO_DEV_FOUND, R.string.flutter_error_dev_not_found);
        }
        return info;
    }

    /**
     * Moves the device to roomId over BLE (beacon devices only locally), then updates its record,
     * its scenes and the room groups as DevLocationActivity does.
     */
    public void modifyDeviceRoom(MethodChannel.Result result, MethodCall call) {
        DeviceInfo info = getDev(result, call, "did");
        if (info == null) {
            return;
        }
        int roomId = FlutterHelper.getIntArg(call, "roomId");
        // The target room must exist as a row; room 0 passes only if such a row is stored.
        if (roomId < 0 || StorageHelper.roomQueryById(null, roomId) == null) {
            reply(result, FlutterHelper.ERR_FLUTTER_PARAM_INVALID, R.string.flutter_error_param_invalid);
            return;
        }
        // Beacon devices skip the BLE step and are moved only locally; for the others a failed
        // send leaves the record unchanged.
        if (!BLEFastconHelper.isBeaconDev(info.type) && !BLEControlHelper.getInstance().controlSetGroupAddr(info.addr, roomId)) {
            replySend(result, false);
            return;
        }
        // The old room is kept for refreshRoomGroupAdd, which moves the device from that room's
        // group to the new one.
        int oldRoomId = info.roomId;
        info.roomId = roomId;
        StorageHelper.devUpdate(info);
        // This runs after roomId is changed, so it sees the device's new room.
        StorageHelper.deleteDevSceneByDidAndRoom(info);
        NewFixedGroupHelper.refreshRoomGroupAdd(info, oldRoomId, roomId);
        result.success(FlutterHelper.genSuccessResultJS(null));
    }

    /**
     * Code for linking the gateway with a cloud platform: base64 of the family gateway's cloud did
     * and token. Fails while the gateway is not yet uploaded to the cloud.
     */
    public void genGatewayCloudCode(MethodChannel.Result result, MethodCall call) {
        // The did is only checked for existence; the code is built from the family's stored
        // gateway pair whichever device was named.
        if (getDev(result, call, "did") == null) {
            return;
        }
        CloudShareHelper.DidTokenBean didToken = StorageHelper.readGatewayDidToken();
        // An empty did or token means the gateway has not been uploaded yet.
        if (TextUtils.isEmpty(didToken.did) || TextUtils.isEmpty(didToken.token)) {
            reply(result, FlutterHelper.ERR_OPT_FAIL, R.string.common_exe_fail);
            return;
        }
        JSONObject object = new JSONObject();
        // The DidTokenBean is serialized to JSON and that text is base64-encoded.
        object.put("code", EEncryptUtils.base64Encode(JSON.toJSONString(didToken)));
        result.success(FlutterHelper.genSuccessResultJS(object));
    }

    public void bindMetaPad2Group(MethodChannel.Result result, MethodCall call) {
        DeviceInfo panel = getDev(result, call, "did");
        if (panel == null) {
            return;
        }
        int key = FlutterHelper.getIntArg(call, "key");
        FixedGroupInfo group = StorageHelper.groupQueryById(FlutterHelper.getIntArg(call, "groupId"));
        if (key < 0 || group == null) {
            reply(result, FlutterHelper.ERR_FLUTTER_PARAM_INVALID, R.string.flutter_error_param_invalid);
            return;
        }
        // The key is not packed into this id; it travels in the one-byte payload. For example,
        // fixedId 261 (0x105) with kind 1 gives (5 << 16) | (1 << 8) = 0x050100, and the command
        // stored is "261".
        bindKey(result, panel, key, ((group.fixedId & 0xFF) << 16) | (group.kind << 8), String.valueOf(group.fixedId), new byte[]{(byte) key});
    }

    public void unbindGroupIdFromPanelButton(MethodChannel.Result result, MethodCall call) {
        unbindKey(result, call);
    }

    /**
     * kind of the bound device as the panel counts it: 1 light, 2 curtain, 3 switch, 4 air conditioner.
     */
    public void bindMetaPad2Dev(MethodChannel.Result result, MethodCall call) {
        DeviceInfo panel = getDev(result, call, "did");
        if (panel == null) {
            return;
        }
        DeviceInfo dev = getDev(result, call, "deviceId");
        if (dev == null) {
            return;
        }
        int key = FlutterHelper.getIntArg(call, "key");
        // The tests run in order and the first match wins; a type matching none gives 0 and is
        // rejected below.
        int kind = BLEControlHelper.isLight(dev.type) ? 1 : BLEControlHelper.isCurtain(dev.type) ? 2
                : BLEControlHelper.isRelayPanel(dev.type) ? 3 : BLEControlHelper.isMetaPadAcType(dev) ? 4 : 0;
        if (key < 0 || kind == 0) {
            reply(result, FlutterHelper.ERR_FLUTTER_PARAM_INVALID, R.string.flutter_error_param_invalid);
            return;
        }
        // For example, key 2, kind 1 and addr 0x1234 give sceneId 0x020101 with payload {2, 0x12,
        // 0x34}, and the stored command is did + "|4660".
        bindKey(result, panel, key, (key << 16) | (kind << 8) | 1, dev.did + "|" + dev.addr,
                new byte[]{(byte) key, (byte) (dev.addr >> 8), (byte) dev.addr});
    }

    public void unbindDeviceIdFromPanelButton(MethodChannel.Result result, MethodCall call) {
        unbindKey(result, call);
    }

    /**
     * The device joins the room scene: with "command" (hex) as its action, else with its current state.
     */
    public void bindSceneIdToDevice(MethodChannel.Result result, MethodCall call) {
        DeviceInfo info = getDev(result, call, "did");
        if (info == null) {
            return;
        }
        int sceneId = FlutterHelper.getIntArg(call, "sceneId");
        if (StorageHelper.queryRoomSceneById(sceneId) == null) {
            reply(result, FlutterHelper.ERR_NO_SCENE_FOUND, R.string.flutter_error_scene_not_found);
            return;
        }
        String command = FlutterHelper.getStrArg(call, "command");
        // No command sends an empty payload, and the row then records "current".
        byte[] payload = TextUtils.isEmpty(command) ? new byte[]{} : EConvertUtils.hexStr2Bytes(command);
        if (!BLEControlHelper.getInstance().controlCreateOrUpdateScene2DevOrPanel(info.addr, sceneId, payload)) {
            replySend(result, false);
            return;
        }
        // Key -1 makes findRow match by sceneId, so any earlier row of this scene on the device is
        // dropped before the new one is written.
        DeviceSceneInfo row = findRow(info.did, -1, sceneId);
        if (row != null) {
            StorageHelper.deleteDevSceneById(row.rowId);
        }
        StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(sceneId, info.did, TextUtils.isEmpty(command) ? "current" : command, -1));
        result.success(FlutterHelper.genSuccessResultJS(null));
    }

    public void bindSceneIdToPanelButton(MethodChannel.Result result, MethodCall call) {
        DeviceInfo panel = getDev(result, call, "did");
        if (panel == null) {
            return;
        }
        int key = FlutterHelper.getIntArg(call, "key");
        int sceneId = FlutterHelper.getIntArg(call, "sceneId");
        if (key < 0) {
            reply(result, FlutterHelper.ERR_FLUTTER_PARAM_INVALID, R.string.flutter_error_param_invalid);
            return;
        }
        if (StorageHelper.queryRoomSceneById(sceneId) == null) {
            reply(result, FlutterHelper.ERR_NO_SCENE_FOUND, R.string.flutter_error_scene_not_found);
            return;
        }
        // A room scene id is stored as-is with an empty command; only the key goes in the payload.
        bindKey(result, panel, key, sceneId, "", new byte[]{(byte) key});
    }

    public void unbindSceneIdToPanelButton(MethodChannel.Result result, MethodCall call) {
        unbindKey(result, call);
    }

    /**
     * Seconds after which the sensor returns to its idle state; sent to the device as 2 bytes.
     */
    public void sensorRecoverTime(MethodChannel.Result result, MethodCall call) {
        DeviceInfo info = getDev(result, call, "did");
        if (info == null) {
            return;
        }
        int time = FlutterHelper.getIntArg(call, "time");
        if (time < 0) {
            reply(result, FlutterHelper.ERR_FLUTTER_PARAM_INVALID, R.string.flutter_error_param_invalid);
            return;
        }
        // The time is sent big-endian, so 300 becomes {0x01, 0x2C}; values above 65535 lose their
        // high bits. controlDevSingle returns nothing, so success is replied once the command is
        // handed over.
        BLEControlHelper.getInstance().controlDevSingle(info.addr, new byte[]{(byte) (time >> 8), (byte) time});
        result.success(FlutterHelper.genSuccessResultJS(null));
    }

    /**
     * Tells the panel, then replaces the key's row.
     */
    private void bindKey(MethodChannel.Result result, DeviceInfo panel, int key, int sceneId, String command, byte[] payload) {
        // The send comes first; if it fails, the panel's existing row for this key is left as it
        // was.
        if (!BLEControlHelper.getInstance().controlCreateOrUpdateScene2DevOrPanel(panel.addr, sceneId, payload)) {
            replySend(result, false);
            return;
        }
        // The key's earlier rows are cleared before the new row is written, so each key keeps a
        // single binding.
        StorageHelper.deleteForDidAndNum(panel.did, key);
        StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(sceneId, panel.did, command, key));
        result.success(FlutterHelper.genSuccessResultJS(null));
    }

    /**
     * Clears the binding of "key" (or, without a key, of "sceneId") on the panel; nothing bound is
     * a success.
     */
    private void unbindKey(MethodChannel.Result result, MethodCall call) {
        DeviceInfo panel = getDev(result, call, "did");
        if (panel == null) {
            return;
        }
        // A key of 0 or more selects the row by key, and a negative key falls back to sceneId.
        DeviceSceneInfo row = findRow(panel.did, FlutterHelper.getIntArg(call, "key"), FlutterHelper.getIntArg(call, "sceneId"));
        if (row != null) {
            // The delete uses the stored row's sceneId, not the call's argument; on a failed send
            // the row is kept.
            if (!BLEControlHelper.getInstance().controlDeleteScene2DevOrPanel(panel.addr, row.sceneId)) {
                replySend(result, false);
                return;
            }
            StorageHelper.deleteDevSceneById(row.rowId);
        }
        result.success(FlutterHelper.genSuccessResultJS(null));
    }

    private static DeviceSceneInfo findRow(String did, int key, int sceneId) {
        List<DeviceSceneInfo> rows = new ArrayList<>();
        StorageHelper.queryDevScene(did, rows);
        for (DeviceSceneInfo row : rows) {
            // Rows are scanned in the order queryDevScene returns them, and the first match wins.
            if (key >= 0 ? row.key == key : row.sceneId == sceneId) {
                return row;
            }
        }
        return null;
    }
}
