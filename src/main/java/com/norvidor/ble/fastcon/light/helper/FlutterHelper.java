/*
 * Connects Flutter device pages to the app's stored device data and BLE control. Opening a page
 * saves the chosen device in sCurrentDev and builds a route name from its type. It then starts an
 * engine from the shared FlutterEngineGroup with that route as the Dart entrypoint, registers one
 * method channel handler on it, and caches the engine under the route so MyFlutterActivity can
 * attach to it. The Dart side then calls back by method name. Each handler parses a JSON string
 * from the first argument, reads or edits devices, rooms, groups and scenes, or sends BLE
 * commands, and replies through result.success. init must run before any page opens, because
 * sEngineGroup is created only there.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.DevExtendInfoBean;
import com.norvidor.ble.fastcon.light.bean.OtaVersionBean;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.bean.VCurtainBean;
import com.norvidor.ble.fastcon.light.bean.VGroupBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.recorder.FlutterCallbackHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevAddIhgActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevConfigWifiActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevDetailActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGatewayDelete;
import com.norvidor.ble.fastcon.light.ui.flutter.MyFlutterActivity;
import com.norvidor.ble.fastcon.light.ui.group.GroupDetailActivity;
import com.norvidor.ble.fastcon.light.ui.push.BLPushAPIHelper;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FlutterHelper {

    /**
     * Shared parent for every page engine, so new engines reuse resources from the group. It stays
     * null until init runs, and doGotoFlutterActivity dereferences it.
     */
    public static FlutterEngineGroup sEngineGroup;
    /**
     * Channel name that both sides must use. Each engine gets its own MethodChannel object on this
     * name, bound to that engine's binary messenger.
     */
    private static final String METHOD_CHANNEL_NATIVE = "com.norvidor.flutterPanel/device";

    /**
     * Error codes written into the "state" field of replies to Dart. Success replies from
     * genSuccessResultJS use state 0 instead.
     */
    public static final int ERR_FLUTTER_PARAM_INVALID = -6000;
    public static final int ERR_NO_DEV_FOUND = -6001;
    public static final int ERR_NO_SCENE_FOUND = -6002;
    public static final int ERR_OPT_FAIL = -6003;
    public static final int ERR_NAME_ALREADY_EXIST = -6004;

    /**
     * Device whose page is open. The goto methods and setCurrentDev set it. Route naming, onResume
     * and getDeviceInfo with an empty did read it. Edit handlers replace it with the freshly saved
     * object when the did matches, so later reads see the new values.
     */
    private static DeviceInfo sCurrentDev;

    /**
     * Must be called once with the Application before gotoFlutterActivity or
     * gotoSceneFlutterActivity, because only this method creates sEngineGroup.
     */
    public static void init(Application context) {
        sEngineGroup = new FlutterEngineGroup(context);

        // Registers the application object as a subscriber on the default EventBus. This class
        // itself only posts events, in removeDevice.
        EventBus.getDefault().register(context);
    }

    /**
     * Opens the device page for info. A device for which isSmartPad is true is refused with a
     * toast, and sCurrentDev is left unchanged in that case.
     */
    public static void gotoFlutterActivity(Activity context, DeviceInfo info) {
        if (BLEFastconHelper.isSmartPad(info.type)) {
            EToastUtils.show(context.getString(R.string.common_no_support_device));
            return;
        }

        // Has to be set before getRouterName runs, because the route is derived from
        // sCurrentDev.type.
        sCurrentDev = info;

        doGotoFlutterActivity(context, getRouterName());
    }

    /**
     * Opens the scene page for info. Unlike gotoFlutterActivity, it has no smart pad check.
     */
    public static void gotoSceneFlutterActivity(Activity context, DeviceInfo info) {
        sCurrentDev = info;

        doGotoFlutterActivity(context, getSceneRouterName());
    }

    /**
     * Every call creates and runs a fresh engine, even when one is already cached for the same
     * route. The new engine is stored under that route key in the cache.
     */
    private static void doGotoFlutterActivity(Activity context, String router) {
        // The second argument is the Dart entrypoint function name. The app bundle must therefore
        // expose a top-level function named exactly like the route, for example device_12 for type
        // 12.
        DartExecutor.DartEntrypoint entrypoint = new DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(), router);

        FlutterEngine engine = sEngineGroup.createAndRunEngine(EAppUtils.getApp(), entrypoint);

        // Runs before the cache put and before startActivity. The channel handler is then in
        // place, and the initial route call already queued, by the time the activity attaches to
        // the engine.
        initEngine(router, engine);
        // The cache key must equal the string passed to withCachedEngine below, or the activity
        // cannot find the engine.
        FlutterEngineCache.getInstance().put(router, engine);

        context.startActivity(MyFlutterActivity
                .withCachedEngine(router)
                .build(context));
    }

    /**
     * Called when the native side resumes. It tells the cached device page to run its route method
     * again. Only the device_ route is looked up, so when just a scene_ engine is cached nothing
     * is sent.
     */
    public static void onResume() {
        if (sCurrentDev != null) {
            String routerName = getRouterName();
            FlutterEngine engine = FlutterEngineCache.getInstance().get(routerName);

            if (engine != null) {
                // A second channel object on the same messenger is enough for sending. Because it
                // never calls setMethodCallHandler, the handler installed by initEngine stays in
                // effect.
                MethodChannel methodChannel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), METHOD_CHANNEL_NATIVE);
                // Invokes the Dart method named after the route with an empty string argument, the
                // same call initEngine makes when the engine starts.
                methodChannel.invokeMethod(routerName, "", new MethodChannel.Result() {
                    @Override
                    public void success(Object reply) {
                        ELogUtils.d("dev_flutter", "onResume -> " + reply);

                        // sCurrentDev is checked again inside the reply because it can be changed
                        // or cleared while the call is in flight. Beacon devices and relay panels
                        // get their upload listening started again.
                        if(sCurrentDev != null && (BLEFastconHelper.isBeaconDev(sCurrentDev.type) || BLEFastconHelper.isRelayPanel(sCurrentDev.type))) {
                            DevUploadDataHelper.getInstance().startListen(sCurrentDev);
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        ELogUtils.w("dev_flutter", errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        ELogUtils.e("dev_flutter", "onResume -> notImplemented");
                    }
                });
            }
        }

    }

    /**
     * Only drops the cache entry for the given route name. This method does not call destroy on
     * the engine.
     */
    public static void destroyFlutterActivity(String fluttername) {
        FlutterEngineCache.getInstance().remove(fluttername);
    }

    /**
     * Wires a newly created engine: it installs the shared call handler, then immediately asks the
     * Dart side to run the route's method.
     */
    private static void initEngine(String router, FlutterEngine engine) {
        MethodChannel methodChannel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), METHOD_CHANNEL_NATIVE);
        initMethodChannel(methodChannel);

        // The reply comes back asynchronously. A failure is only logged, and the page is still
        // opened by doGotoFlutterActivity.
        methodChannel.invokeMethod(router, "", new MethodChannel.Result() {
            @Override
            public void success(Object reply) {
                ELogUtils.d("dev_flutter", String.valueOf(reply));

                // Upload listening is started only for beacon devices and relay panels, and only
                // when the Dart side acknowledged the route call.
                if(sCurrentDev != null && (BLEFastconHelper.isBeaconDev(sCurrentDev.type) || BLEFastconHelper.isRelayPanel(sCurrentDev.type))) {
                    DevUploadDataHelper.getInstance().startListen(sCurrentDev);
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                ELogUtils.w("dev_flutter", errorMessage);
            }

            @Override
            public void notImplemented() {
                ELogUtils.e("dev_flutter", "notImplemented");
            }
        });
    }

    /**
     * Route for a device page, built from the current device's type. For example, type 5 gives
     * "device_5". sCurrentDev must be set first.
     */
    private static String getRouterName() {
        return String.format("device_%d", sCurrentDev.type);
    }

    /**
     * Route for a scene page, built the same way. For example, type 5 gives "scene_5".
     */
    private static String getSceneRouterName() {
        return String.format("scene_%d", sCurrentDev.type);
    }

    /**
     * Dispatches Dart calls by method name to local handlers or to the FlutterCallbackHelper
     * singleton. Every local handler answers through result.success, including errors, so the Dart
     * side must read the "state" field rather than rely on channel errors.
     */
    private static void initMethodChannel(MethodChannel channel) {
        channel.setMethodCallHandler((call, result) -> {
            ELogUtils.d("dev_flutter", "MethodChannel-->" + call.method);

            switch (call.method) {
                case "getHomeInfo":
                    getHomeInfo(result);
                    break;
                case "getDeviceInfo":
                    getDeviceInfo(result, call);
                    break;
                case "modifyDeviceName":
                    modifyDeviceName(result, call);
                    break;
                case "removeDevice":
                    removeDevice(result, call);
                    break;
                case "modifyDeviceRoom":
                    FlutterCallbackHelper.getInstance().modifyDeviceRoom(result, call);
                    break;
                case "queryDeviceCloudAuthCode":
                    FlutterCallbackHelper.getInstance().genGatewayCloudCode(result, call);
                    break;
                case "deviceControl":
                    deviceControl(result, call);
                    break;
                case "queryDeviceFirmwareVersion":
                    queryDeviceFirmwareVersion(result, call);
                    break;
                case "updateDeviceFirmwareVersion":
                    updateDeviceFirmwareVersion(result, call);
                    break;
                case "modifySensorHubLineName":
                    modifySensorHubLineName(result, call);
                    break;
                case "modifyPanelKeyName":
                    modifyPanelKeyName(result, call);
                    break;
                case "bindGroupIdToPannelButton":
                    FlutterCallbackHelper.getInstance().bindMetaPad2Group(result, call);
                    break;
                case "unbindGroupIdFromPannelButton":
                    FlutterCallbackHelper.getInstance().unbindGroupIdFromPanelButton(result, call);
                    break;
                case "bindDeviceIdToPannelButton":
                    FlutterCallbackHelper.getInstance().bindMetaPad2Dev(result, call);
                    break;
                case "unbindDeviceIdFromPannelButton":
                    FlutterCallbackHelper.getInstance().unbindDeviceIdFromPanelButton(result, call);
                    break;
                case "bindSceneIdToDevice":
                    FlutterCallbackHelper.getInstance().bindSceneIdToDevice(result, call);
                    break;
                case "bindSceneIdToPannelButton":
                    FlutterCallbackHelper.getInstance().bindSceneIdToPanelButton(result, call);
                    break;
                case "unbindSceneIdToPannelButton":
                    FlutterCallbackHelper.getInstance().unbindSceneIdToPanelButton(result, call);
                    break;
                case "roomControl":
                    roomControl(result, call);
                    break;
                case "getSceneListInRoom":
                    getSceneListInRoom(result, call);
                    break;
                case "getDeviceListInRoom":
                    getDeviceListInRoom(result, call);
                    break;
                case "backToNative":
                    backToNative(result, call);
                    break;
                case "nativeNavigation":
                    nativeNavigation(result, call);
                    break;
                case "getDeviceGroupListInRoom":
                    getDeviceGroupListInRoom(result, call);
                    break;
                case "modifyCurtainLimit":
                    modifyCurtainLimit(result, call);
                    break;
                case "backlightBright":
                    backlightBright(result, call);
                    break;
                case "cleanRemoteController":
                    cleanRemoteController(result, call);
                    break;
                case "saveFlutterPassThroughData":
                    saveFlutterPassThroughData(result, call);
                    break;
                case "queryNotifyPushList":
                    queryNotifyPushList(result, call);
                    break;
                case "sensorRecoverTime":
                    FlutterCallbackHelper.getInstance().sensorRecoverTime(result, call);
                    break;
                case "queryDeviceUploadState":
                    queryDeviceUploadState(result, call);
                    break;
                default:
                    // Unknown method names also get a success reply carrying a text message, never
                    // notImplemented. The Dart side therefore sees no channel error for them.
                    result.success("Can not find method: (" + call.method + ")");
                    break;
            }
        });
    }

    public static DeviceInfo getCurrentDev() {
        return sCurrentDev;
    }

    /**
     * Lets other screens change which device later calls fall back to, such as getDeviceInfo with
     * no did, or the room filter in getSceneListInRoom.
     */
    public static void setCurrentDev(DeviceInfo dev) {
        sCurrentDev = dev;
    }

    /**
     * Builds an error or status object. Callers convert it with toJSONString before passing it to
     * result.success.
     */
    public static JSONObject genResultJS(int state, String msg) {
        JSONObject object = new JSONObject();
        object.put("state", state);
        object.put("msg", msg);
        return object;
    }

    /**
     * Writes state 0 and msg "success" into the given object, overwriting any keys with those
     * names, and returns it as JSON text. The caller's object is changed in place. Null gives
     * {"state":0,"msg":"success"}.
     */
    public static String genSuccessResultJS(JSONObject info) {
        if (info == null) {
            info = new JSONObject();
        }
        info.put("state", 0);
        info.put("msg", "success");
        return info.toJSONString();
    }

    /**
     * All argument readers expect call.arguments to be a list whose first element is a JSON object
     * string, and they parse it again on every call. A missing key gives "", so callers test with
     * TextUtils.isEmpty. For example, {"did":"x"} asked for "name" returns "".
     */
    public static String getStrArg(MethodCall call, String key) {
        String json = (String) ((ArrayList) call.arguments).get(0);
        JSONObject object = JSON.parseObject(json);
        if (object.containsKey(key)) {
            return object.getString(key);
        }
        return "";
    }

    /**
     * Parses the key's value as a JSON array of clazz. It returns null only when the key is
     * absent, so an empty array comes back as an empty list and passes the caller's null check.
     */
    public static <T> List<T> getListArg(MethodCall call, String key, Class<T> clazz) {
        String json = (String) ((ArrayList) call.arguments).get(0);
        JSONObject object = JSON.parseObject(json);
        if (object.containsKey(key)) {
            return JSON.parseArray(object.getString(key), clazz);
        }
        return null;
    }

    /**
     * A missing key yields an empty object, not null, so callers can call getString on it and
     * simply get null values.
     */
    public static JSONObject getJSONArg(MethodCall call, String key) {
        String json = (String) ((ArrayList) call.arguments).get(0);
        JSONObject object = JSON.parseObject(json);
        if (object.containsKey(key)) {
            json = object.getString(key);
            return JSON.parseObject(json);
        }
        return new JSONObject();
    }

    /**
     * A missing key gives -1. getSceneListInRoom uses any negative roomId to mean all rooms. A
     * present key is converted by fastjson's getIntValue.
     */
    public static int getIntArg(MethodCall call, String key) {
        String json = (String) ((ArrayList) call.arguments).get(0);
        JSONObject object = JSON.parseObject(json);
        if (object.containsKey(key)) {
            return object.getIntValue(key);
        }
        return -1;
    }

    /**
     * A missing key gives false. modifyCurtainLimit relies on this, clearing any limit flag that
     * is not sent.
     */
    public static boolean getBooleanArg(MethodCall call, String key) {
        String json = (String) ((ArrayList) call.arguments).get(0);
        JSONObject object = JSON.parseObject(json);
        if (object.containsKey(key)) {
            return object.getBoolean(key);
        }
        return false;
    }

    /**
     * An empty or missing did means the current device. Otherwise the did must exist in storage,
     * or the reply carries ERR_NO_DEV_FOUND.
     */
    private static void getDeviceInfo(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        JSONObject object;
        if (TextUtils.isEmpty(did)) {
            object = dev2JsonObj(sCurrentDev);
        } else {
            DeviceInfo info = StorageHelper.devQueryById(did);
            if (info == null) {
                result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
                return;
            }
            object = dev2JsonObj(info);
        }
        // The device fields and the success markers end up in one flat object, so a device field
        // named state or msg would be overwritten.
        result.success(genSuccessResultJS(object));
    }

    /**
     * Serialises a device for Dart. The mac field is derived from the did. It also adds binding
     * capacities, ability flags, and this device's stored scenes, with display names resolved from
     * rooms, groups or other devices.
     */
    private static JSONObject dev2JsonObj(DeviceInfo info) {
        JSONObject object = new JSONObject();
        object.put("did", info.did);
        object.put("name", info.name);
        object.put("version", info.version);
        object.put("type", info.type);
        object.put("addr", info.addr);
        object.put("roomId", info.roomId);
        object.put("mac", EAppUtils.did2Mac(info.did));
        object.put("extendInfo", info.extendInfo);
        object.put("subCount", info.cnt);
        object.put("version", info.version);
        // wifi_mac appears only for devices with a stored Wi‑Fi did, so Dart must treat the key as
        // optional.
        if (!TextUtils.isEmpty(info.wifiDid)) {
            object.put("wifi_mac", info.wifiDid);
        }
        // Binding capacities per category come from DeviceInfo. They are included only when the
        // device has a did.
        if (!TextUtils.isEmpty(info.did)) {
            JSONObject bindObject = new JSONObject();
            bindObject.put("scene", info.metaPadSupportSceneCnt());
            bindObject.put("light", info.metaPadSupportLightCnt());
            bindObject.put("curtain", info.metaPadSupportCurtainCnt());
            bindObject.put("switch", info.metaPadSupportSwitchCnt());
            bindObject.put("thermostat", info.metaPadSupportAcCnt());
            bindObject.put("gateway", info.metaPadSupportGWCnt());
            object.put("bind", bindObject);
        }

        JSONObject ability = new JSONObject();
        ability.put("backlight", info.supportBackLight());
        ability.put("lowpower", info.supportLowPower());
        ability.put("ability1", info.getVersionAbility1());
        ability.put("ability2", info.getVersionAbility2());
        object.put("ability", ability);

        // This device's scenes and every room scene are loaded once up front, so each loop pass
        // searches in memory instead of querying storage per scene.
        List<DeviceSceneInfo> scenes = new ArrayList<DeviceSceneInfo>();
        StorageHelper.queryDevScene(info.did, scenes);

        List<RoomSceneInfo> roomScenes = new ArrayList<RoomSceneInfo>();
        StorageHelper.queryRoomSceneAll(roomScenes);

        JSONArray scenJs = new JSONArray();
        for (int i = 0; i < scenes.size(); i++) {
            DeviceSceneInfo sceneInfo = scenes.get(i);

            JSONObject sceneObj = new JSONObject();

            // sceneId packs three byte fields: bits 0-7 are command, bits 8-15 are type, and bits
            // 16-23 are key. For example, 0x030200 gives command 0, type 2, key 3.
            int command = sceneInfo.sceneId & 0xFF;
            int type = (sceneInfo.sceneId & 0xFF00) >> 8;
            int key = (sceneInfo.sceneId & 0xFF0000) >> 16;

            // Type 0 points to a room scene. Its name becomes "scene | room" when the room exists,
            // or just the scene name otherwise. An unmatched scene gets no name at all.
            if (type == 0) {
                RoomSceneInfo roomSceneInfo = getBySceneId(roomScenes, sceneInfo.sceneId);
                if (roomSceneInfo != null) {
                    RoomInfo roomInfo = StorageHelper.roomQueryById(null, roomSceneInfo.roomId);
                    if (roomInfo != null) {
                        sceneObj.put("name", String.format("%s | %s", roomSceneInfo.name, roomInfo.getName()));
                        sceneObj.put("roomId", roomSceneInfo.roomId);
                    } else {
                        sceneObj.put("name", roomSceneInfo.name);
                    }
                }
            } else if (command == 0) {
                // Command 0 with a nonzero type points to a group. For a fixed group, the group id
                // is stored as a decimal string in the command field. A parse failure is logged
                // and the entry gets no name.
                if (NewFixedGroupHelper.isFixGroup(key)) {
                    try {
                        FixedGroupInfo groupInfo = StorageHelper.groupQueryById(Integer.parseInt(sceneInfo.command));
                        if (groupInfo != null) {
                            RoomInfo roomInfo = StorageHelper.roomQueryById(null, groupInfo.roomId);
                            if (roomInfo != null) {
                                sceneObj.put("name", String.format("%s | %s", groupInfo.name, roomInfo.getName()));
                                sceneObj.put("roomId", groupInfo.roomId);
                            } else {
                                sceneObj.put("name", groupInfo.name);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For other groups, the id is rebuilt as type * 256 + key, and key is also
                    // used as the room id. For example, type 2 and key 3 give group 515 in room 3.
                    // A name is set only when both are found.
                    FixedGroupInfo groupInfo = StorageHelper.groupQueryById((type * 256) + key);
                    RoomInfo roomInfo = StorageHelper.roomQueryById(null, key);
                    if (groupInfo != null && roomInfo != null) {
                        sceneObj.put("name", String.format("%s | %s", groupInfo.name, roomInfo.getName()));
                    }
                }
            } else {
                // Any other scene points to a device. The command holds its did before the first
                // "|". Without a stored command, or if the device is missing, no name is set.
                if (sceneInfo.command != null) {
                    DeviceInfo deviceInfo = StorageHelper.devQueryById(sceneInfo.command.split("\\|")[0]);
                    if (deviceInfo != null) {
                        RoomInfo roomInfo = StorageHelper.roomQueryById(null, deviceInfo.roomId);
                        if (roomInfo != null) {
                            // The key label number is this scene's position in the list plus one,
                            // not the stored key field. It is used only when the device's room
                            // exists.
                            String keyName = EAppUtils.getString(R.string.pannel_key_name, i + 1);
                            sceneObj.put("name", String.format("%s | %s", deviceInfo.name, keyName));
                            sceneObj.put("roomId", deviceInfo.roomId);
                        } else {
                            sceneObj.put("name", deviceInfo.name);
                        }
                    }
                }
            }

            // These three fields are always written, so entries whose name could not be resolved
            // still reach Dart. A null command is sent as "".
            sceneObj.put("sceneId", sceneInfo.sceneId);
            sceneObj.put("key", sceneInfo.key);
            sceneObj.put("command", sceneInfo.command == null ? "" : sceneInfo.command);

            scenJs.add(sceneObj);
        }

        object.put("scenes", scenJs);
        return object;
    }

    /**
     * Linear search returning the first room scene with an equal id, or null if none matches.
     */
    private static RoomSceneInfo getBySceneId(List<RoomSceneInfo> scenes, int sceneId) {
        for (RoomSceneInfo scene : scenes) {
            if (scene.sceneId == sceneId) {
                return scene;
            }
        }
        return null;
    }

    /**
     * Sends Dart the home context: share flag as 1 or 0, user name, language, gateway did and
     * token, a service host built from the stored region, the current floor id, and the floors as
     * a "rooms" array.
     */
    private static void getHomeInfo(MethodChannel.Result result) {
        JSONObject homeInfo = new JSONObject();
        boolean isShare = StorageHelper.isPhoneB();
        homeInfo.put("isShare", isShare ? 1 : 0);
        homeInfo.put("name", StorageHelper.readUserName());
        homeInfo.put("language", StorageHelper.readLang());

        CloudShareHelper.DidTokenBean didTokenBean = StorageHelper.readGatewayDidToken();
        homeInfo.put("familyId", didTokenBean.did);
        homeInfo.put("familyToken", didTokenBean.token);
        String region = StorageHelper.readRegion();
        homeInfo.put("host", String.format("https://app-service-%s", region));

        homeInfo.put("currentFloorRoomId", StorageHelper.readCurrentFloorRoomId());
        List<RoomInfo> floors = new ArrayList<>();
        // Only floor-level rooms are listed here. Ordinary rooms reach Dart through other calls.
        StorageHelper.roomQueryAllFloor(floors);

        JSONArray floorArray = new JSONArray();
        for (RoomInfo room : floors) {
            JSONObject floorObj = new JSONObject();
            floorObj.put("name", room.getName());
            floorObj.put("roomId", room.getId());
            floorArray.add(floorObj);
        }

        homeInfo.put("rooms", floorArray);

        result.success(genSuccessResultJS(homeInfo));
    }

    /**
     * Validates the new name first, so an empty name is refused even when did is unknown. The new
     * name must not match another device's name, ignoring case. On success the renamed object
     * becomes sCurrentDev if the dids match.
     */
    private static void modifyDeviceName(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        String name = getStrArg(call, "name");
        if (TextUtils.isEmpty(name)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        boolean hasConflict = false;
        // Compares against the in-memory list from BLEControlHelper, not storage. The device being
        // renamed is skipped, so re-saving its own name or changing its case is allowed.
        for (DeviceInfo device : BLEControlHelper.getInstance().getDevList()) {
            if (!device.did.equals(did) && device.name.equalsIgnoreCase(name)) {
                hasConflict = true;
            }
        }
        if (hasConflict) {
            result.success(genResultJS(ERR_NAME_ALREADY_EXIST, EAppUtils.getString(R.string.alert_device_name_conflict)).toJSONString());
            return;
        }

        info.name = name;
        boolean ret = StorageHelper.devUpdate(info);
        if (ret) {
            // Replaces sCurrentDev with the saved object so getDeviceInfo with no did returns the
            // new name. The did comparison ignores case.
            if (info.did.equalsIgnoreCase(sCurrentDev.did)) {
                sCurrentDev = info;
            }
            result.success(genSuccessResultJS(null));
        } else {
            result.success(genResultJS(ERR_OPT_FAIL, EAppUtils.getString(R.string.common_exe_fail)).toJSONString());
        }
    }

    /**
     * Deletes one stored device by did. Deleting a gateway also posts EventGatewayDelete so other
     * subscribers can react.
     */
    private static void removeDevice(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        List<DeviceInfo> devices = new ArrayList<>();
        devices.add(info);
        // devDelete takes a list, so the single device is wrapped in one.
        StorageHelper.devDelete(devices);

        if (BLEControlHelper.isGateway(info.type)) {
            EventBus.getDefault().post(new EventGatewayDelete(info));
        }

        result.success(genSuccessResultJS(null));
    }

    /**
     * Renames one virtual group entry of a panel, chosen by zero-based index key. A missing key
     * becomes -1 and fails the range check. The name itself is not checked, so an empty name is
     * stored as sent.
     */
    private static void modifyPanelKeyName(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        String name = getStrArg(call, "name");
        int key = getIntArg(call, "key");
        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        // The parsed bean is only a working copy. The change reaches storage only after
        // modifyExtend writes it back into info and devCreateOrUpdate saves info. Both steps are
        // needed.
        DevExtendInfoBean devExtendInfoBean = info.parseExtendInfo();
        List<VGroupBean> vGroups = devExtendInfoBean.vGroups;
        if (key >= 0 && key < vGroups.size()) {
            VGroupBean gBean = vGroups.get(key);
            gBean.name = name;
            info.modifyExtend(devExtendInfoBean);
            StorageHelper.devCreateOrUpdate(info);
            if (info.did.equalsIgnoreCase(sCurrentDev.did)) {
                sCurrentDev = info;
            }
            result.success(genSuccessResultJS(null));
        } else {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
        }
    }

    /**
     * Same flow as modifyPanelKeyName, but the index selects an entry in the subs list of the
     * extend data.
     */
    private static void modifySensorHubLineName(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        String name = getStrArg(call, "name");
        int key = getIntArg(call, "key");
        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        DevExtendInfoBean devExtendInfoBean = info.parseExtendInfo();
        List<VGroupBean> subs = devExtendInfoBean.subs;
        if (key >= 0 && key < subs.size()) {
            VGroupBean gBean = subs.get(key);
            gBean.name = name;
            info.modifyExtend(devExtendInfoBean);
            StorageHelper.devCreateOrUpdate(info);
            if (info.did.equalsIgnoreCase(sCurrentDev.did)) {
                sCurrentDev = info;
            }
            result.success(genSuccessResultJS(null));
        } else {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
        }
    }

    /**
     * Stores the curtain's up and down limit flags in the extend data, creating the holder on
     * first use. A flag missing from the arguments is saved as false.
     */
    private static void modifyCurtainLimit(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        boolean up = getBooleanArg(call, "up");
        boolean down = getBooleanArg(call, "down");

        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        DevExtendInfoBean devExtendInfoBean = info.parseExtendInfo();
        if (devExtendInfoBean.curtainLimit == null) {
            devExtendInfoBean.curtainLimit = new VCurtainBean();
        }
        devExtendInfoBean.curtainLimit.up = up;
        devExtendInfoBean.curtainLimit.down = down;
        info.modifyExtend(devExtendInfoBean);
        StorageHelper.devCreateOrUpdate(info);

        if (info.did.equalsIgnoreCase(sCurrentDev.did)) {
            sCurrentDev = info;
        }

        result.success(genSuccessResultJS(null));
    }

    /**
     * Converts the hex command text to bytes and sends it to the device's BLE address. The reply
     * is sent as soon as the send call returns and does not report what the device did.
     */
    private static void deviceControl(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        String command = getStrArg(call, "command");
        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        ELogUtils.w("dev_flutter", String.format("deviceControl: did=%s, address=%d", did, info.addr));

        BLEControlHelper.getInstance().controlDevSingle(info.addr, EConvertUtils.hexStr2Bytes(command));

        result.success(genSuccessResultJS(null));
    }

    /**
     * Sends a hex command to a room group selected by roomId and type. Only the command is
     * validated, so a missing roomId or type goes through as -1.
     */
    private static void roomControl(MethodChannel.Result result, MethodCall call) {
        String command = getStrArg(call, "command");
        int kind = getIntArg(call, "type");
        int roomId = getIntArg(call, "roomId");
        if (TextUtils.isEmpty(command)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        BLEControlHelper.getInstance().controlGroup(roomId, kind, EConvertUtils.hexStr2Bytes(command));

        result.success(genSuccessResultJS(null));
    }

    /**
     * A negative roomId, including a missing one, returns every room scene unfiltered. Otherwise
     * it returns the scenes stored for that room, with the type 0 ones narrowed as noted below.
     */
    private static void getSceneListInRoom(MethodChannel.Result result, MethodCall call) {
        int roomId = getIntArg(call, "roomId");

        List<RoomSceneInfo> temp = new ArrayList<>();
        List<RoomSceneInfo> scenes = new ArrayList<>();
        if (roomId < 0) {
            StorageHelper.queryRoomSceneAll(scenes);
        } else {
            StorageHelper.queryRoomSceneByRoomId(roomId, temp);
            for (RoomSceneInfo sceneInfo : temp) {
                // type 为 0 的场景只保留与当前设备同房间的
                if (sceneInfo.type == 0) {
                    if (sceneInfo.roomId == sCurrentDev.roomId) {
                        scenes.add(sceneInfo);
                    }
                } else {
                    scenes.add(sceneInfo);
                }
            }
        }
        // Only name and sceneId are sent for each scene.
        JSONObject resultObj = new JSONObject();
        JSONArray scenJs = new JSONArray();
        for (RoomSceneInfo sceneInfo : scenes) {
            JSONObject sceneObj = new JSONObject();
            sceneObj.put("name", sceneInfo.name);
            sceneObj.put("sceneId", sceneInfo.sceneId);
            scenJs.add(sceneObj);
        }
        resultObj.put("scenes", scenJs);
        result.success(genSuccessResultJS(resultObj));
    }

    /**
     * kind selects the category: 1 lights, 2 curtains, 3 relay panels, 4 devices matching
     * isMetaPadAcType. Any other kind, including a missing one (-1), yields an empty list.
     */
    private static void getDeviceListInRoom(MethodChannel.Result result, MethodCall call) {
        int roomId = getIntArg(call, "roomId");
        int kind = getIntArg(call, "kind");

        List<DeviceInfo> all = new ArrayList<>();
        List<DeviceInfo> results = new ArrayList<>();

        StorageHelper.devQueryByRoom(roomId, all);
        for (DeviceInfo info : all) {
            switch (kind) {
                case 1: {
                    if (BLEControlHelper.isLight(info.type)) {
                        results.add(info);
                    }
                    break;
                }
                case 2: {
                    if (BLEControlHelper.isCurtain(info.type)) {
                        results.add(info);
                    }
                    break;
                }
                case 3: {
                    if (BLEControlHelper.isRelayPanel(info.type)) {
                        results.add(info);
                    }
                    break;
                }
                case 4: {
                    if (BLEControlHelper.isMetaPadAcType(info)) {
                        results.add(info);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // In floor mode the room label becomes "floor | room" when the room belongs to a floor.
        // Locale.ENGLISH fixes the formatting regardless of the device locale.
        boolean isFloorMode = FloorManageHelper.isFloorModeOpen();
        JSONObject root = new JSONObject();
        JSONArray rscHolder = new JSONArray();
        for (DeviceInfo info : results) {
            JSONObject js = new JSONObject();
            js.put("name", info.name);
            js.put("did", info.did);
            js.put("type", info.type);
            js.put("addr", info.addr);
            js.put("version", info.version);
            RoomInfo room = BLEControlHelper.getInstance().getRoomById(info.roomId);
            String roomName = room.getName();
            if (isFloorMode) {
                RoomInfo floor = FloorManageHelper.getFloorByRoomId(info.roomId);
                if (floor != null) {
                    roomName = String.format(Locale.ENGLISH, "%s | %s", floor.getName(), room.getName());
                }
            }
            js.put("room", roomName);
            rscHolder.add(js);
        }

        root.put("devs", rscHolder);

        result.success(genSuccessResultJS(root));
    }

    /**
     * With root true it returns to MainActivity using FLAG_ACTIVITY_CLEAR_TOP, so activities above
     * an existing MainActivity are closed. Otherwise it finishes the top activity only when it is
     * a FlutterActivity. Both paths reply success.
     */
    private static void backToNative(MethodChannel.Result result, MethodCall call) {
        boolean toHome = getBooleanArg(call, "root");

        Activity act = EAppUtils.getTopActivity();
        if (act == null) {
            result.success(genResultJS(ERR_OPT_FAIL, EAppUtils.getString(R.string.common_exe_fail)).toJSONString());
            return;
        }
        if (toHome) {
            EActivityStartHelper.build(act, MainActivity.class)
                    .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation();
        } else if (act instanceof FlutterActivity) {
            act.finish();
        }
        result.success(genSuccessResultJS(null));
    }

    /**
     * Opens a native screen chosen by the "name" argument, with options from the "param" object.
     * Unknown names open nothing but still get a success reply. Validation failures return early,
     * so each call replies exactly once.
     */
    private static void nativeNavigation(MethodChannel.Result result, MethodCall call) {
        Activity act = EAppUtils.getTopActivity();
        if (act == null) {
            result.success(genResultJS(ERR_OPT_FAIL, EAppUtils.getString(R.string.common_exe_fail)).toJSONString());
            return;
        }

        String key = getStrArg(call, "name");
        JSONObject value = getJSONArg(call, "param");

        switch (key) {
            case "deviceDetail": {
                String did = value.getString("did");
                // canDelete defaults to true when param leaves it out, so the detail screen shows
                // the delete action unless Dart turns it off.
                boolean canDelete = value.containsKey("canDelete") ? value.getBoolean("canDelete") : true;
                DeviceInfo info = StorageHelper.devQueryById(did);
                EActivityStartHelper.build(act, DevDetailActivity.class)
                        .withParcelable("FLAG_DATA", info)
                        .withBoolean("FLAG_SHOW_DELETE", canDelete)
                        .navigation();
                break;
            }
            case "groupEditPage": {
                int groupId = value.getInteger("groupId");
                FixedGroupInfo groupInfo = StorageHelper.groupQueryById(groupId);

                EActivityStartHelper.build(act, GroupDetailActivity.class)
                        .withParcelable("FLAG_DATA", groupInfo)
                        .withString("FLAG_FROM", act.getClass().getSimpleName())
                        .navigation();
                break;
            }
            case "groupMoreDetail": {
                int groupId = value.getInteger("groupId");
                FixedGroupInfo groupInfo = StorageHelper.groupQueryById(groupId);

                EActivityStartHelper.build(act, DevDetailActivity.class)
                        .withParcelable("FLAG_GROUP", groupInfo)
                        .withString("FLAG_FROM", GroupDetailActivity.class.getSimpleName())
                        .navigation();
                break;
            }
            // Opens the add screen for the given device and forwards the Wi‑Fi SSID and password
            // received from Dart.
            case "deviceSingleSearch": {
                String ssid = value.getString("ssid");
                String pwd = value.getString("password");
                String did = value.getString("did");
                if (TextUtils.isEmpty(did)) {
                    result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
                    return;
                }

                DeviceInfo info = StorageHelper.devQueryById(did);
                if (info == null) {
                    result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
                    return;
                }

                EActivityStartHelper.build(act, DevAddIhgActivity.class)
                        .withParcelable("TAG_DEV", info)
                        .withString("TAG_WIFI_SSID", ssid)
                        .withString("TAG_WIFI_PWD", pwd)
                        .navigation();
                break;
            }
            // Opens Wi‑Fi configuration for the device with the fixed config type
            // TAG_CFG_TYPE_IHG.
            case "deviceAddWifiInput": {
                boolean single = value.getBoolean("single");
                String did = value.getString("did");
                if (TextUtils.isEmpty(did)) {
                    result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
                    return;
                }

                DeviceInfo info = StorageHelper.devQueryById(did);
                if (info == null) {
                    result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
                    return;
                }

                EActivityStartHelper.build(act, DevConfigWifiActivity.class)
                        .withParcelable("TAG_DEV", info)
                        .withString("TAG_CFG_TYPE", "TAG_CFG_TYPE_IHG")
                        .navigation();
                break;
            }
        }

        // Success means the screen was started, not that the user finished anything on it.
        result.success(genSuccessResultJS(null));
    }

    /**
     * Returns the stored groups in the room whose kind equals the requested kind exactly. A
     * missing kind is -1, which matches only groups of that kind.
     */
    private static void getDeviceGroupListInRoom(MethodChannel.Result result, MethodCall call) {
        int roomId = getIntArg(call, "roomId");
        int kind = getIntArg(call, "kind");

        List<FixedGroupInfo> all = StorageHelper.groupQueryByRoomId(roomId);
        List<FixedGroupInfo> copy = new ArrayList<>();
        for (FixedGroupInfo info : all) {
            if (info.kind == kind) {
                copy.add(info);
            }
        }
        JSONObject root = new JSONObject();
        JSONArray rscHolder = new JSONArray();
        for (FixedGroupInfo info : copy) {
            JSONObject js = new JSONObject();
            js.put("name", info.name);
            js.put("roomId", info.roomId);
            js.put("kind", info.kind);
            js.put("fixedId", info.fixedId);
            rscHolder.add(js);
        }
        root.put("devs", rscHolder);
        result.success(genSuccessResultJS(root));
    }

    /**
     * Asks GatewayOtaHelper for the device's firmware version and replies only when its callback
     * fires.
     */
    private static void queryDeviceFirmwareVersion(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        ELogUtils.w("dev_flutter", String.format("deviceControl: did=%s, address=%d", did, info.addr));

        GatewayOtaHelper.getInstance().queryAsync(info, new SimpleCallback<OtaVersionBean>() {
            @Override
            public boolean onCallback(OtaVersionBean bean) {
                // The top activity is used only as a way to reach the main thread, where Flutter
                // requires channel replies to be delivered.
                Activity top = EAppUtils.getTopActivity();
                if (top != null) {
                    top.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The version bean is serialised as is, without the state and msg
                            // fields added by genSuccessResultJS.
                            result.success(JSON.toJSONString(bean));
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Starts a firmware upgrade from url. Both did and url are required. A status of "success",
     * compared ignoring case, gives state 0. Any other status gives state 3001 with the status
     * text as msg.
     */
    private static void updateDeviceFirmwareVersion(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        String url = getStrArg(call, "url");
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(url)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        ELogUtils.w("dev_flutter", String.format("deviceControl: did=%s, address=%d", did, info.addr));

        GatewayOtaHelper.getInstance().upgradeAsync(info, url, new SimpleCallback<String>() {
            @Override
            public boolean onCallback(String status) {
                Activity top = EAppUtils.getTopActivity();
                if (top != null) {
                    top.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status.equalsIgnoreCase("success")) {
                                result.success(genSuccessResultJS(null));
                            } else {
                                result.success(genResultJS(3001, status).toJSONString());
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Sends the backlight level over BLE, then stores it in the extend data whether or not the
     * send worked. The reply reflects only the send result, using state -1 "send fail" on failure.
     */
    private static void backlightBright(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        int bright = getIntArg(call, "bright");
        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        ELogUtils.w("dev_flutter", String.format("backlightBright: did=%s, address=%d", did, info.addr));

        boolean ret = BLSBleLight.controlSetBackLight(info.addr, bright);

        DevExtendInfoBean devExtendInfoBean = info.parseExtendInfo();
        devExtendInfoBean.backlight = bright;
        info.modifyExtend(devExtendInfoBean);
        StorageHelper.devCreateOrUpdate(info);
        if (info.did.equalsIgnoreCase(sCurrentDev.did)) {
            sCurrentDev = info;
        }

        result.success(ret ? genSuccessResultJS(null) : genResultJS(-1, "send fail").toJSONString());
    }

    /**
     * Sends the clear command for the device's remote controller over BLE. It replies -1 "send
     * fail" when the send call returns false.
     */
    private static void cleanRemoteController(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        boolean ret = BLSBleLight.controlClearRm(info.addr);

        result.success(ret ? genSuccessResultJS(null) : genResultJS(-1, "send fail").toJSONString());
    }

    /**
     * Queries push history for a list of dids. Only an absent key is rejected, so an empty list is
     * passed on. The service's JSON is relayed to Dart unchanged, and a null response becomes -1
     * "send fail".
     */
    private static void queryNotifyPushList(MethodChannel.Result result, MethodCall call) {
        List<String> dids = getListArg(call, "did", String.class);
        if (dids == null) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        BLPushAPIHelper.getInstance().queryHistoryOrg(dids, 0, new cn.com.broadlink.blelight.bean.SimpleCallback<String>() {
            @Override
            public void onCallback(String json) {
                if(json == null) {
                    result.success(genResultJS(-1, "send fail").toJSONString());
                } else {
                    result.success(json);
                }
            }
        });
    }

    /**
     * Reads the cached upload data for did from DevUploadDataHelper. It does not check storage, so
     * an unknown did still gets a success reply with whatever the cache returns as "hex".
     */
    private static void queryDeviceUploadState(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        JSONObject object = new JSONObject();
        object.put("hex", DevUploadDataHelper.getInstance().getDevCache(did));

        result.success(genSuccessResultJS(object));
    }

    /**
     * Stores an opaque string from Dart in the device's extend data. When data is missing, "" is
     * stored. A null parsed extend gets a ERR_FLUTTER_PARAM_INVALID reply instead.
     */
    private static void saveFlutterPassThroughData(MethodChannel.Result result, MethodCall call) {
        String did = getStrArg(call, "did");
        String data = getStrArg(call, "data");

        if (TextUtils.isEmpty(did)) {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
            return;
        }

        DeviceInfo info = StorageHelper.devQueryById(did);
        if (info == null) {
            result.success(genResultJS(ERR_NO_DEV_FOUND, EAppUtils.getString(R.string.flutter_error_dev_not_found)).toJSONString());
            return;
        }

        // 数据存储在设备信息 extend 里面
        DevExtendInfoBean extendInfoBean = info.parseExtendInfo();
        if (extendInfoBean != null) {
            extendInfoBean.flutterData = data;
            info.modifyExtend(extendInfoBean);
            StorageHelper.devCreateOrUpdate(info);
            if (info.did.equalsIgnoreCase(sCurrentDev.did)) {
                sCurrentDev = info;
            }

            result.success(genSuccessResultJS(null));
        } else {
            result.success(genResultJS(ERR_FLUTTER_PARAM_INVALID, EAppUtils.getString(R.string.flutter_error_param_invalid)).toJSONString());
        }
    }
}
