/*
 * Keeps one process-wide helper that holds in-memory copies of the stored devices and of the
 * loaded rooms, and turns app objects into BLSBleLight calls. init empties the SDK's device list,
 * reloads mDevList from StorageHelper and re-adds each device to the SDK. After that, each
 * EventDevChange reloads mDevList only, so new devices reach the SDK through onAddSucc. Most
 * control calls go straight to the SDK. The throttled ones share one pending slot on a main-thread
 * Handler, so a newer throttled send of any kind replaces a queued older one. The static tests
 * sort numeric device types into categories and display names.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.SceneNewBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.ui.dev.DevCtrlActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventAlert;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGatewayDelete;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EPermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App side of the BLE layer: the device and room cache of the current family, the add-device flow,
 * light, curtain, group and scene commands through BLSBleLight, and the device type tests.
 * The device cache is reloaded from the database on every EventDevChange.
 */
public class BLEControlHelper {
    private static final String TAG = "jyq_ble";
    /** 灯的群组控制类型 0xA82A */
    private static final int GROUP_TYPE_LIGHT = 43050;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * helper to another thread.
     */
    private volatile static BLEControlHelper instance;

    /**
     * Copy-on-write lists let screens iterate while onEvent swaps the contents from another
     * thread; an iterator keeps the snapshot it started with.
     */
    private final List<DeviceInfo> mDevList  = new CopyOnWriteArrayList<>();
    private final List<RoomInfo>   mRoomList = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so delayed throttled sends run on the main thread, while immediate
     * ones run on the caller's thread.
     */
    private final Handler  mHandler = new Handler(Looper.getMainLooper());
    /**
     * Uptime in ms when a throttled send last actually ran, not when it was queued. It starts at
     * 0, so the first throttled call sends at once unless uptime is still below throttleMs.
     */
    private       long     mLastSendTime;
    /**
     * The single queued throttled send, shared by every throttled control method.
     */
    private       Runnable mPendingSend;

    private BLEControlHelper() {
        // Registering here means the singleton receives EventDevChange from the first getInstance
        // call onward.
        EventBus.getDefault().register(this);
    }

    public static BLEControlHelper getInstance() {
        if (instance == null) {
            synchronized (BLEControlHelper.class) {
                if (instance == null) {
                    instance = new BLEControlHelper();
                }
            }
        }
        return instance;
    }

    /************************************* 设备类型 *******************************************/

    public static boolean isLight(int type) {
        switch (type) {
            case 43049:
            case 43050:
            case 43051:
            case 43168:
            case 43169:
            case 43709:
                return true;
        }
        return false;
    }

    public static boolean isCurtain(int type) {
        return type == 43499;
    }

    public static boolean isGateway(int type) {
        return type == 43500;
    }

    /**
     * 场景面板（含魔方面板 43518 与同步绑定面板 44063）
     */
    public static boolean isPanel(int type) {
        switch (type) {
            case 43459:
            case 43461:
            case 43462:
            case 43463:
            case 43472:
            case 43473:
            case 43474:
            case 43518:
            case 43525:
            case 43680:
            case 44063:
                return true;
        }
        return false;
    }

    public static boolean isRelayPanel(int type) {
        // The relay panel list lives in the SDK, not in this class.
        return BLEFastconHelper.isRelayPanel(type);
    }

    /**
     * 门磁 43505、人体感应 43516
     */
    public static boolean isSensor(int type) {
        return type == 43505 || type == 43516;
    }

    /**
     * 触发场景而不执行场景的设备（面板、传感器），其场景记录单独保留
     */
    public static boolean isToggleDevType(int type) {
        return isPanel(type) || isSensor(type);
    }

    public static boolean isSyncBindPanel(int type) {
        return type == 44063;
    }

    /**
     * 电池供电的设备需先唤醒才能收到指令
     */
    public static boolean isNeedWakeUp(DeviceInfo dev) {
        return isSensor(dev.type);
    }

    /**
     * 可绑定到魔方面板的空调
     */
    public static boolean isMetaPadAcType(DeviceInfo dev) {
        return dev.type == 43919 || dev.type == 43756;
    }

    public static String getTypeName(int type) {
        // The tests run in order and the first match wins; a type that matches none gets the
        // universal name. The two numbers tested after isSensor are the same pair that
        // isMetaPadAcType accepts.
        int resId = R.string.device_type_name_universal;
        if (isLight(type)) {
            resId = R.string.dev_type_light;
        } else if (isCurtain(type)) {
            resId = R.string.device_type_name_curtain;
        } else if (isGateway(type)) {
            resId = R.string.device_type_name_gateway;
        } else if (isSensor(type)) {
            resId = R.string.device_type_name_sensor;
        } else if (type == 43919 || type == 43756) {
            resId = R.string.device_type_name_ac;
        } else if (isRelayPanel(type)) {
            resId = R.string.dev_type_panel_relay;
        } else if (isPanel(type)) {
            resId = R.string.dev_type_panel_scene;
        } else if (type == 43531) {
            resId = R.string.device_type_name_fan;
        } else if (type == 44082) {
            resId = R.string.device_type_name_camera;
        }
        return EAppUtils.getString(resId);
    }

    /**
     * 类型名加 did 末 4 位，如 "Light 3f2a"
     */
    public static String genDefaultName(DeviceInfo dev) {
        // A null did is treated as empty, and a did shorter than 4 characters is kept whole. For
        // example, did "ab" gives the type name, a space and "ab", while an empty did leaves only
        // a trailing space.
        String did = dev.did == null ? "" : dev.did;
        return String.format("%s %s", getTypeName(dev.type), did.substring(Math.max(0, did.length() - 4)));
    }

    /**
     * 亮度 0..127 转百分比，63/64 都为 50
     */
    public static int getLightProgressFromValue(int value) {
        // Nothing clamps the input: 254 gives 200 and negatives go below 0, so callers mask to 7
        // bits first, as parseDesc does.
        return Math.round(value * 100f / 0x7f);
    }

    /**
     * 当前家庭的网络密钥：分享来的家庭用分享密钥，否则用自己的密钥（8 位十六进制）
     */
    public static byte[] getBroadcastKey() {
        // The stored key is hex text; isPhoneB chooses between the share key and the family's own
        // key.
        String key = StorageHelper.isPhoneB() ? StorageHelper.readShareKey() : StorageHelper.readSelfKey();
        return EConvertUtils.hexStr2Bytes(key);
    }

    /**
     * 灯光场景指令的文字描述：关，开，或开与亮度
     */
    public static String parseDesc(int type, String hexCmd) {
        // Empty or null text returns "" before any hex conversion is tried.
        byte[] cmd = TextUtils.isEmpty(hexCmd) ? null : EConvertUtils.hexStr2Bytes(hexCmd);
        if (cmd == null || cmd.length == 0) {
            return "";
        }
        // Bit 7 of the first byte is the power flag. When it is clear, the text is "off" whatever
        // the other bytes hold.
        if ((cmd[0] & 0x80) == 0) {
            return EAppUtils.getString(R.string.common_off);
        }
        String desc = EAppUtils.getString(R.string.common_on);
        // Lightness is shown only when the command has more than one byte, and it comes from the
        // low 7 bits of byte 0. For example, a first byte of 0xBF means on with value 63, which is
        // shown as 50%.
        if (cmd.length > 1) {
            desc = String.format("%s %s", desc, EAppUtils.getString(R.string.fmt_seekbar_lightness, getLightProgressFromValue(cmd[0] & 0x7f)));
        }
        return desc;
    }

    /**
     * 类型 0 的场景把指令发给房间群组，其他场景按场景 id 广播执行
     */
    public static void exeScene(RoomSceneInfo scene) {
        // The room id itself is passed as the group id, and controlGroup then keeps only its low 8
        // bits. The scene command is stored as hex text.
        if (scene.type == 0) {
            getInstance().controlLightGroup(scene.roomId, EConvertUtils.hexStr2Bytes(scene.command));
        } else {
            BLSBleLight.controlRoomScene(scene.sceneId);
        }
    }

    /************************************* 设备与房间缓存 *******************************************/

    /**
     * 从数据库重新加载当前家庭的设备，并交给 SDK
     */
    public void init() {
        // The SDK list is cleared first so that devices deleted from the database do not linger
        // there. The reload must come before the loop so that the SDK receives exactly the fresh
        // list.
        BLSBleLight.removeAllDevice();
        reloadDevList();
        for (DeviceInfo dev : mDevList) {
            BLSBleLight.addDevice(DevConvertHelper.appDev2SdkDev(dev));
        }
    }

    private void reloadDevList() {
        // The query fills a local list first, so the database read happens before mDevList is
        // cleared and the list is empty only between clear and addAll.
        List<DeviceInfo> list = new ArrayList<>();
        StorageHelper.devQueryAll(list);
        mDevList.clear();
        mDevList.addAll(list);
    }

    /**
     * No thread mode is given, so EventBus calls this on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(EventDevChange event) {
        reloadDevList();
    }

    public void initPhoneKey() {
        BLSBleLight.setPhoneKey(getBroadcastKey());
    }

    public void resetSendCnt() {
        BLSBleLight.resetSendCnt();
    }

    public List<DeviceInfo> getDevList() {
        // Returns the live list, not a copy: its contents change on each reload, and a caller's
        // edits change the cache.
        return mDevList;
    }

    public DeviceInfo getDevById(String did) {
        // A linear scan where the first equal did wins; a stored null did never matches.
        for (DeviceInfo dev : mDevList) {
            if (dev.did != null && dev.did.equals(did)) {
                return dev;
            }
        }
        return null;
    }

    public DeviceInfo getDevByAddr(int addr) {
        // Returns the first device with that short address.
        for (DeviceInfo dev : mDevList) {
            if (dev.addr == addr) {
                return dev;
            }
        }
        return null;
    }

    public boolean isContain(String did) {
        return getDevById(did) != null;
    }

    /**
     * 当前楼层的房间，"全部" 在前
     */
    public void loadRoom(Activity activity) {
        // Same local-list-then-swap pattern as reloadDevList.
        List<RoomInfo> list = new ArrayList<>();
        StorageHelper.roomQueryByFloor(activity, list);
        mRoomList.clear();
        mRoomList.addAll(list);
    }

    public List<RoomInfo> getRoomList() {
        return mRoomList;
    }

    /**
     * 先查已加载的房间，其他楼层的房间和楼层本身从数据库查
     */
    public RoomInfo getRoomById(int roomId) {
        for (RoomInfo room : mRoomList) {
            if (room.getId() == roomId) {
                return room;
            }
        }
        // Rooms not in the loaded floor list are looked up in the database with no Activity.
        return StorageHelper.roomQueryById(null, roomId);
    }

    /************************************* 权限 *******************************************/

    /**
     * 定位权限与定位服务都开启才返回 true；否则申请权限或提示
     */
    public boolean checkLocationPerm() {
        // Only coarse location is tested, but both coarse and fine are requested with request code
        // 0. With no top Activity nothing is requested, yet the alert is still posted. This branch
        // returns false, so the caller has to try again after the grant.
        if (!EPermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Activity activity = EAppUtils.getTopActivity();
            if (activity != null) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }
            EventBus.getDefault().post(new EventAlert(R.string.alert_perm_location, EAppUtils.getString(R.string.alert_perm_location)));
            return false;
        }
        // The permission alone is not enough; location services must be on as well.
        if (!isLocServiceEnable(EAppUtils.getApp())) {
            EventBus.getDefault().post(new EventAlert(R.string.alert_location_disabled, EAppUtils.getString(R.string.alert_location_disabled)));
            return false;
        }
        return true;
    }

    public boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider being on counts; a missing
        // LocationManager gives false.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void showOprFailAlert(Activity activity) {
        // The dialog has no listener, so it only informs the user.
        EAlertUtils.showSimpleDialog(activity.getString(R.string.common_exe_fail), null);
    }

    /************************************* 添加设备 *******************************************/

    public void sendStartScan() {
        BLSBleLight.sendStartScan();
    }

    public void sendDiscRes(DeviceInfo dev, boolean isResend) {
        // The same packet goes out whether or not this is a resend; the flag appears only in the
        // log.
        ELogUtils.d(TAG, String.format("sendDiscRes: did[%s], addr[%d], resend[%b]", dev.did, dev.addr, isResend));
        BLSBleLight.sendDiscRes(DevConvertHelper.appDev2SdkDev(dev));
    }

    /**
     * 设备已回心跳：交给 SDK，存库（缓存随 EventDevChange 刷新），并建立所在房间的默认群组
     */
    public synchronized void onAddSucc(DeviceInfo dev) {
        // Synchronized so that concurrent add callbacks run one at a time. The name and createTime
        // are filled only when absent, so re-adding a known device keeps them.
        if (TextUtils.isEmpty(dev.name)) {
            dev.name = genDefaultName(dev);
        }
        if (dev.createTime == 0) {
            dev.createTime = System.currentTimeMillis();
        }
        // The device reaches the SDK first, then the database, then its room group.
        BLSBleLight.addDevice(DevConvertHelper.appDev2SdkDev(dev));
        StorageHelper.devCreateOrUpdate(dev);
        // -1 is passed as the old room because the device had none before it was added.
        NewFixedGroupHelper.refreshRoomGroupAdd(dev, -1, dev.roomId);
    }

    /**
     * 复位设备并删除本地记录
     */
    public void delDevice(DeviceInfo dev) {
        BLSBleLight.deleteDevice(dev.addr);
        // The device is removed from the SDK by address, then its row is deleted. The gateway
        // event tells listeners to drop gateway state.
        StorageHelper.devDelete(dev);
        if (isGateway(dev.type)) {
            EventBus.getDefault().post(new EventGatewayDelete(dev));
        }
    }

    /************************************* 控制 *******************************************/

    public void controlDevSingle(int addr, byte[] cmd) {
        // The SDK takes commands as hex text, so the bytes are converted here.
        BLSBleLight.controlWithDevice(addr, EConvertUtils.bytes2HexStr(cmd));
    }

    public void controlLightSingle(DeviceInfo dev, boolean pwr) {
        // 组合灯两路一起开关
        String cmd = dev.type == 43709 ? BLSBleLight.generateLightAllCommandWithState(pwr) : BLSBleLight.generateLightCommandWithState(pwr);
        controlDevSingle(dev.addr, EConvertUtils.hexStr2Bytes(cmd));
    }

    /**
     * 按 DevCtrlActivity.CTRL_TYPE_* 发送设备当前状态
     */
    public void controlLightSingle(final DeviceInfo dev, int ctrlType, int throttleMs) {
        // The command is built now from dev's current fields, so later edits to dev do not change
        // a queued send. An unknown ctrlType returns without touching the pending send.
        final byte[] cmd;
        switch (ctrlType) {
            case DevCtrlActivity.CTRL_TYPE_COLOR:
                cmd = dev.parseRgb();
                break;
            case DevCtrlActivity.CTRL_TYPE_CW:
                cmd = dev.parseCW();
                break;
            case DevCtrlActivity.CTRL_TYPE_PWR_AND_LIGHTNESS:
                cmd = dev.parsePwrOrLightness();
                break;
            case DevCtrlActivity.CTRL_TYPE_PWR_ONLY:
                cmd = dev.parsePwrOnly();
                break;
            case DevCtrlActivity.CTRL_TYPE_RGB_PWR_ONLY:
                cmd = dev.parseRgbPwrOnly();
                break;
            case DevCtrlActivity.CTRL_TYPE_RGB_PWR_AND_LIGHTNESS:
                cmd = dev.parseRgbPwrOrLightness();
                break;
            case DevCtrlActivity.CTRL_TYPE_RGB_COLOR:
                cmd = dev.parseComposeRgb();
                break;
            case DevCtrlActivity.CTRL_TYPE_PWR_BOTH:
                cmd = dev.parseBothPwrOnly();
                break;
            default:
                return;
        }
        // The address is copied so the queued send targets the device as it was at call time.
        final int addr = dev.addr;
        sendThrottled(throttleMs, () -> controlDevSingle(addr, cmd));
    }

    public void controlLightBatch(final List<DeviceInfo> devList, final byte[] cmd, int throttleMs) {
        sendThrottled(throttleMs, () -> {
            // devList is read when the send runs, not when it is queued, and the same cmd goes to
            // each address one after another.
            for (DeviceInfo dev : devList) {
                controlDevSingle(dev.addr, cmd);
            }
        });
    }

    /**
     * 群组指令，经网关转发与否由 BLSBleLight.setNeedRemoteCtrl 决定
     */
    public void controlLightGroupWithRemote(final int groupId, final byte[] cmd, int throttleMs) {
        // Uses the same throttle slot as single-device sends, so the two kinds can replace each
        // other.
        sendThrottled(throttleMs, () -> controlLightGroup(groupId, cmd));
    }

    public void controlLightGroup(int groupId, byte[] cmd) {
        controlGroup(groupId, GROUP_TYPE_LIGHT, cmd);
    }

    public void controlLightGroupPwr(int fixedId, boolean pwr) {
        // fixedId goes through controlGroup, which keeps only its low 8 bits.
        controlLightGroup(fixedId, EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr)));
    }

    /**
     * 发给某类设备的群组；群组的蓝牙地址为 id 的低 8 位（房间群组 kind*256+roomId 即为房间）
     */
    public void controlGroup(int groupId, int type, byte[] cmd) {
        // For example, kind 1 and room 5 give id 261 (0x105), and 261 & 0xFF = 5 is sent.
        BLSBleLight.controlWithGroup(groupId & 0xFF, type, EConvertUtils.bytes2HexStr(cmd));
    }

    /**
     * 相同节流间隔内只发最后一次（拖动滑条时合并），间隔到后补发
     */
    private void sendThrottled(int throttleMs, final Runnable send) {
        // Cancels any queued send first, so at most one throttled send is waiting at a time.
        mHandler.removeCallbacks(mPendingSend);
        mPendingSend = () -> {
            // The time is stamped when the send runs, so a delayed send starts the next interval
            // from its own run.
            mLastSendTime = SystemClock.uptimeMillis();
            send.run();
        };
        // For example, with throttle 100, a last send at 1000 and now at 1040, wait is 60 and the
        // send is posted for 60 ms. A call at 1070 then replaces it, and the new send waits 30 ms.
        long wait = mLastSendTime + throttleMs - SystemClock.uptimeMillis();
        // A throttleMs of 0 or less turns throttling off and sends at once on the caller's thread.
        if (throttleMs <= 0 || wait <= 0) {
            mPendingSend.run();
        } else {
            mHandler.postDelayed(mPendingSend, wait);
        }
    }

    public void controlLightScene(int addr, int jiffies, byte[] mode) {
        // The first argument 0 targets a device address; the group variant below passes 1 with a
        // group id masked to 8 bits.
        BLSBleLight.controlLightScene(0, addr, jiffies, mode, 0);
    }

    public void controlLightGroupScene(int groupId, int jiffies, byte[] mode, int modeFlag) {
        BLSBleLight.controlLightScene(1, groupId & 0xFF, jiffies, mode, modeFlag);
    }

    public void controlDelayScene(int addr, SceneNewBean bean) {
        // Copies the SceneNewBean fields in the order the SDK call takes them; the group form
        // differs only in the leading 1 and the masked id.
        BLSBleLight.controlDelayScene(0, addr, bean.id, bean.time, bean.start, bean.interval, bean.step, bean.count, bean.cold, bean.warm);
    }

    public void controlGroupDelayScene(int groupId, SceneNewBean bean) {
        BLSBleLight.controlDelayScene(1, groupId & 0xFF, bean.id, bean.time, bean.start, bean.interval, bean.step, bean.count, bean.cold, bean.warm);
    }

    /**
     * 以下返回 false 表示发送失败；设备收到后回心跳
     */
    public boolean controlCreateOrUpdateScene2DevOrPanel(int addr, int sceneId, byte[] cmd) {
        return BLSBleLight.controlCreateOrUpdateScene(addr, sceneId, EConvertUtils.bytes2HexStr(cmd));
    }

    public boolean controlDeleteScene2DevOrPanel(int addr, int sceneId) {
        return BLSBleLight.controlDeleteScene(addr, sceneId);
    }

    public boolean panelSceneExceptWithShortAddr(int addr, int sceneId) {
        return BLSBleLight.panelSceneExceptWithShortAddr(addr, sceneId);
    }

    public boolean controlSetGroupAddr(int addr, int roomId) {
        // The room id is sent as the device's group address. modifyDeviceRoom updates the stored
        // room only after this returns true.
        return BLSBleLight.controlSetGroupAddr(addr, roomId);
    }

    public void controlClearRm(int addr) {
        BLSBleLight.controlClearRm(addr);
    }
}
