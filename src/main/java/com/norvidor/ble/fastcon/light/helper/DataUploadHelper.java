/*
 * Builds a snapshot of the local gateways, lights, curtains, relay panels, scenes and family name,
 * and posts it as JSON to a cloud endpoint chosen by region. When no gateway with a token remains,
 * it instead asks the cloud to delete the earlier snapshot. The singleton registers itself with
 * EventBus in its constructor, and each device, room, scene and gateway-delete event reruns the
 * whole upload on a background thread. A successful upload caches the did and token the server
 * returns, and later uploads and deletes read that pair back. Room names come from roomList, so
 * that list must be loaded before any upload bean is built.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.provider.Settings;
import android.text.TextUtils;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.bean.BaseResult;
import com.norvidor.ble.fastcon.light.bean.VGroupBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGatewayDelete;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomListChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomSceneChange;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.EEncryptUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataUploadHelper {

    /**
     * Both endpoints share one path and differ only in the action query parameter; the region host
     * part is put in front of them when each request is made.
     */
    private static final String URL_DATA_UPLOAD = "/appsync/group/opendevprivatedata/privatedata?action=add&dataver=v1";
    private static final String URL_GATEWAY_DELETE = "/appsync/group/opendevprivatedata/privatedata?action=del&dataver=v1";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static DataUploadHelper instance;

    /**
     * Working lists that StorageHelper queries fill on each upload; copy-on-write lists let one
     * handler thread iterate them while another fills them without a
     * ConcurrentModificationException.
     */
    private List<DeviceInfo> devList = new CopyOnWriteArrayList<>();
    private List<RoomSceneInfo> roomSceneList = new CopyOnWriteArrayList<>();
    private List<RoomInfo> roomList = new CopyOnWriteArrayList<>();

    /**
     * Because registration happens here, the first getInstance() call is what starts event
     * delivery to the onEvent handlers.
     */
    private DataUploadHelper() {
        EventBus.getDefault().register(this);
    }

    public static DataUploadHelper getInstance() {
        if (instance == null) {
            synchronized (DataUploadHelper.class) {
                if (instance == null) {
                    instance = new DataUploadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * BACKGROUND delivery runs the handler off the main thread, so the blocking HTTP post inside
     * uploadToCloud does not stall the UI; every event type below triggers the same full upload.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventRoomSceneChange event) {
        uploadToCloud();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventRoomListChange event) {
        uploadToCloud();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventRoomChange event) {
        uploadToCloud();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventDevChange event) {
        uploadToCloud();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventGatewayDelete event) {
        uploadToCloud();
    }


    /**
     * Rebuilds the whole payload from storage and posts it synchronously; it receives no
     * description of what changed, so every call sends the complete device and scene set.
     */
    public void uploadToCloud() {
        //手机B不上传
        if (StorageHelper.isPhoneB()) {
            ELogUtils.w("jyq_upload", "phoneB no need to upload, skip.");
            return;
        }

        // devList must be loaded first, because both the gateway filter and the device list below
        // iterate it.
        StorageHelper.devQueryAll(devList);

        ArrayList<DeviceInfo> gatewayList = new ArrayList<>();
        for (DeviceInfo deviceInfo : devList) {
            // A gateway counts only with a non-empty token, since that token becomes its aeskey
            // and the input to the sealed token in vtsubtoken.
            if (BLEControlHelper.isGateway(deviceInfo.type)) {
                if (!TextUtils.isEmpty(deviceInfo.token)) {
                    gatewayList.add(deviceInfo);
                }
            }
        }
        //没有网关时不上传，并删除云端数据
        if (gatewayList.isEmpty()) {
            ELogUtils.w("jyq_upload", "no gateway found, no need to upload.");
            deleteGatewayFromCloud();
            return;
        }

        // Rooms are loaded before any bean is built because GatewayDev, UploadDev and
        // SceneModuleWrap look up room names in roomList in their constructors; loading later
        // would give stale or empty names.
        StorageHelper.queryRoomSceneAll(roomSceneList);

        StorageHelper.roomQueryAllFloor(EAppUtils.getTopActivity(), roomList);

        //取第一个网关
        DeviceInfo firstGateway = gatewayList.get(0);

        //////// 设备列表
        ArrayList deviceBeans = new ArrayList<>();
        // Gateways go first in devlist, each with its own did and token; lights, curtains and
        // relay panels follow, all attached to the first gateway's did and pid.
        for (DeviceInfo deviceInfo : gatewayList) {
            GatewayDev gatewayDev = new GatewayDev(deviceInfo);
            deviceBeans.add(gatewayDev);
        }

        for (DeviceInfo deviceInfo : devList) {
            if (BLEControlHelper.isCurtain(deviceInfo.type)
                    || BLEControlHelper.isLight(deviceInfo.type)
                    || BLEControlHelper.isRelayPanel(deviceInfo.type)) {
                UploadDev devBean = new UploadDev(firstGateway, deviceInfo);
                deviceBeans.add(devBean);
            }
        }

        UploadSubBean deviceSub = new UploadSubBean("devlist", deviceBeans);

        //////// 场景列表
        ArrayList sceneBeans = new ArrayList<>();
        for (RoomSceneInfo roomSceneInfo : roomSceneList) {
            //排除默认场景，以及房间下没有设备的场景
            if (roomSceneInfo.type != 0 && (roomSceneInfo.roomId <= 0 || !StorageHelper.devQueryByRoom(roomSceneInfo.roomId).isEmpty())) {
                // Every scene is bound to the first gateway's did.
                SceneModuleWrap sceneBean = new SceneModuleWrap(firstGateway.did, roomSceneInfo);
                sceneBeans.add(sceneBean);
            }
        }

        UploadSubBean sceneSub = new UploadSubBean("scenelist", sceneBeans);

        //////// 家庭信息
        ArrayList familyInfo = new ArrayList<>();
        // familyInfo carries a single entry holding the current family name and the upload time.
        UploadFamilyBean familyInfoSub = new UploadFamilyBean();
        familyInfo.add(familyInfoSub);

        UploadSubBean familySub = new UploadSubBean("familyInfo", familyInfo);

        // UploadSubBean encodes each of the three sub-beans to JSON and then Base64, and the outer
        // request wraps them in a one-element list.
        final List<UploadSubBean> dataBeanList = new ArrayList<>();
        dataBeanList.add(deviceSub);
        dataBeanList.add(sceneSub);
        dataBeanList.add(familySub);

        List<UploadGatewayBean> uploadGatewayBeanList = new ArrayList<>();
        for (DeviceInfo deviceInfo : gatewayList) {
            UploadGatewayBean gatewayBean = new UploadGatewayBean(deviceInfo);
            uploadGatewayBeanList.add(gatewayBean);
        }

        //读取缓存的网关did和token
        CloudShareHelper.DidTokenBean gatewayDidToken = StorageHelper.readGatewayDidToken();

        // The outer did and token are the pair cached by the last successful upload, not values
        // taken from the gateways found now; each gateway's own sealed token travels in
        // vtsubtoken.
        UploadBean uploadBean = new UploadBean(gatewayDidToken.did, gatewayDidToken.token, uploadGatewayBeanList, dataBeanList);

        List<UploadBean> uploadBeanList = new ArrayList<>();
        uploadBeanList.add(uploadBean);

        final UploadHeader uploadHeader = new UploadHeader();

        // The region read from storage goes right after the app-service- prefix, and the action
        // path follows it.
        final String url = String.format("https://app-service-%s%s", StorageHelper.readRegion(), URL_DATA_UPLOAD);
        final String postJsonStr = JSON.toJSONString(uploadBeanList);

        try {
            // The response body is parsed as UploadResult, and a status of 0 counts as success.
            final String uploadRet = EOkHttpUtils.getInstance().postJson(url, uploadHeader, postJsonStr);
            final UploadResult result = JSON.parseObject(uploadRet, UploadResult.class);
            if (result != null && result.status == 0) {
                //上传成功，保存did和token
                final UploadResult.DataBean dataBean = result.data.get(0);
                // The first returned entry's did and token replace the cached pair used by the
                // next upload and by deleteGatewayFromCloud.
                StorageHelper.saveGatewayDidToken(dataBean.did, dataBean.token);
            }
        } catch (IOException e) {
            // A network failure is only printed; the cached pair stays unchanged, and nothing runs
            // again until the next event.
            e.printStackTrace();
        }

    }

    /**
     * Asks the cloud to remove the devlist and scenelist data stored under the cached gateway
     * pair; with no cached pair there is nothing to address, so it returns early.
     */
    public void deleteGatewayFromCloud() {
        final String url = String.format("https://app-service-%s%s", StorageHelper.readRegion(), URL_GATEWAY_DELETE);

        //读取缓存的网关did和token，没有则无需删除
        CloudShareHelper.DidTokenBean gatewayDidToken = StorageHelper.readGatewayDidToken();
        if (TextUtils.isEmpty(gatewayDidToken.did) || TextUtils.isEmpty(gatewayDidToken.token)) {
            ELogUtils.w("jyq_upload", "cached token is null, no need to delete from cloud.");
            return;
        }

        final List<DeleteBean> deleteBeanList = new ArrayList<>();
        deleteBeanList.add(new DeleteBean(gatewayDidToken.did, gatewayDidToken.token));

        // The delete header carries the gateway did in long form, where uploads send the
        // ANDROID_ID uuid.
        final UploadHeader uploadHeader = new UploadHeader(gatewayDidToken.did);

        final String postJsonStr = JSON.toJSONString(deleteBeanList);

        try {
            EOkHttpUtils.getInstance().postJson(url, uploadHeader, postJsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class UploadResult extends BaseResult {

        public List<DataBean> data;

        public static class DataBean {
            public String devVersion;
            public String did;
            public String token;
        }
    }

    private static class DeleteBean {
        public String pid;
        public String did;
        public String token;

        /**
         * Names the sub-data tags to remove: the devlist and scenelist tags that uploadToCloud
         * sends, with familyInfo not included.
         */
        public String[] mtagList = new String[]{"devlist", "scenelist"};

        public DeleteBean() {
        }

        public DeleteBean(String gatewayDid, String gatewayToken) {
            this.pid = "000000000000000000000000c7aa0000";
            this.did = EAppUtils.shortDid2Long(gatewayDid);
            this.token = gatewayToken;
        }
    }

    /**
     * Top-level request entry: dataList holds the encoded sub-beans, and vtsubtoken holds the
     * per-gateway identities.
     */
    private static class UploadBean {
        public String pid;
        public String did;
        public String token;

        public List<UploadSubBean> dataList = new ArrayList<>();
        public List<UploadGatewayBean> vtsubtoken = new ArrayList<>();

        public UploadBean() {
        }

        public UploadBean(String gatewayDid, String gatewayToken, List<UploadGatewayBean> gatewayBeans, List<UploadSubBean> dataBeans) {
            this.did = EAppUtils.shortDid2Long(gatewayDid);
            this.pid = "000000000000000000000000c7aa0000";
            this.token = gatewayToken;
            this.dataList.addAll(dataBeans);
            this.vtsubtoken.addAll(gatewayBeans);
        }

    }

    /**
     * Per-gateway entry whose token is the sealed form built by getToken, not the raw DeviceInfo
     * token.
     */
    private static class UploadGatewayBean {
        public String type = "blenet";
        public String did;
        public String pid;
        public String token;

        public UploadGatewayBean(DeviceInfo gatewayInfo) {
            this.did = EAppUtils.shortDid2Long(gatewayInfo.did);
            this.pid = EAppUtils.type2Pid(gatewayInfo.type);
            this.token = getToken(gatewayInfo);
        }
    }

    private static class UploadSubBean {
        public int validTime = 0;
        public String mtag = "devlist";
        public String data;

        public UploadSubBean() {
        }

        /**
         * The list is serialized to JSON and Base64-encoded, so each tag's sub-payload is sent as
         * one string.
         */
        public UploadSubBean(String mtag, ArrayList<?> list) {
            this.mtag = mtag;
            this.data = EEncryptUtils.base64Encode(JSON.toJSONString(list));
        }

    }

    private static class UploadFamilyBean {
        public int updateTime = 0;
        public String name;

        public UploadFamilyBean() {
            // Seconds since the epoch, narrowed to int.
            this.updateTime = (int) (System.currentTimeMillis() / 1000);
            this.name = StorageHelper.readCurrentFamilyGlobal().name;
        }

    }

    /**
     * Non-static because it calls queryRoomNameById, which reads the outer instance's roomList.
     */
    private class SceneModuleWrap {
        public String moduleid;
        public String name;
        public String bletoken;
        public String room;

        public List<SceneModule> moduledev;

        public SceneModuleWrap(String gatewayDid, RoomSceneInfo roomSceneInfo) {
            this.moduledev = new ArrayList<>();
            final SceneModule sceneModule = new SceneModule(gatewayDid, roomSceneInfo.sceneId);
            this.moduledev.add(sceneModule);

            this.moduleid = String.valueOf(roomSceneInfo.sceneId);
            this.name = roomSceneInfo.name;

            // Every scene and device carries the same broadcast key, written as a hex string.
            this.bletoken = EConvertUtils.bytes2HexStr(BLEControlHelper.getBroadcastKey());
            this.room = queryRoomNameById(roomSceneInfo.roomId);

        }


    }

    private static class SceneModule {
        public String did;
        public String sdid;
        public String content = "{}";

        public SceneModule(String gatewayDid, int sceneId) {
            this.did = EAppUtils.shortDid2Long(gatewayDid);
            this.sdid = String.valueOf(sceneId);
        }
    }

    /**
     * Sub-device entry: the inherited did and pid identify the parent gateway, while sdid and spid
     * identify the device itself; aeskey is left unset.
     */
    private class UploadDev extends GatewayDev {
        public int devicetypeflag = 0;
        public String sdid;
        public String spid;
        public String bletoken;
        public String shortaddr;
        public String blecatetory;
        public List<VGroup> vGroups = new ArrayList<>();

        public UploadDev() {
        }

        public UploadDev(DeviceInfo gatewayInfo, DeviceInfo deviceInfo) {
            this.did = EAppUtils.shortDid2Long(gatewayInfo.did);
            this.pid = EAppUtils.type2Pid(gatewayInfo.type);

            this.sdid = EAppUtils.shortDid2Long(deviceInfo.did);
            this.spid = EAppUtils.type2Pid(deviceInfo.type);

            this.devname = deviceInfo.name;
            this.bletoken = EConvertUtils.bytes2HexStr(BLEControlHelper.getBroadcastKey());
            this.shortaddr = String.valueOf(deviceInfo.addr);

            this.blecatetory = type2CloudCat(deviceInfo.type);
            this.room = queryRoomNameById(deviceInfo.roomId);

            final List<VGroupBean> vGroupBeans = deviceInfo.parseVGroup();

            final List<VGroup> vGroups = new ArrayList<>();
            // Virtual groups are numbered by their position in the list, so the third parsed group
            // gets channel "2" and groupId 2.
            for (int i = 0; i < vGroupBeans.size(); i++) {
                vGroups.add(new VGroup(i, vGroupBeans.get(i)));
            }
            this.vGroups.addAll(vGroups);
        }

    }

    /**
     * Non-static because it uses queryRoomNameById; it is used directly for gateways, whose own
     * token is sent as aeskey, and as the base of UploadDev.
     */
    private class GatewayDev {
        public String did;
        public String pid;
        public String devname;
        public int devicetypeflag = 0;
        public int terminalid = 1;
        public String room;
        public String aeskey;

        public GatewayDev() {
        }

        public GatewayDev(DeviceInfo deviceInfo) {
            this.did = EAppUtils.shortDid2Long(deviceInfo.did);
            this.pid = EAppUtils.type2Pid(deviceInfo.type);

            this.devname = deviceInfo.name;
            this.room = queryRoomNameById(deviceInfo.roomId);
            this.aeskey = deviceInfo.token;
        }

    }

    /**
     * category and blecategory default to SWITCH for every virtual group.
     */
    private static class VGroup {
        public String name;
        public String groupname = "";
        public String channel;
        public int groupId;
        public String blecategory = "SWITCH";
        public String category = "SWITCH";

        public VGroup() {
        }

        public VGroup(String groupName, int groupId) {
            this.name = groupName;
            this.channel = String.valueOf(groupId);
            this.groupId = groupId;
        }

        public VGroup(int index, VGroupBean vGroupBean) {
            this.name = vGroupBean.name;
            this.channel = String.valueOf(index);
            this.groupId = index;
        }
    }

    /**
     * The predicates are tried in order, so a type that matches more than one, such as isPanel and
     * isRelayPanel, gets the first label; only when none matches are the listed exact type codes
     * checked, and any other type gives an empty string.
     */
    private static String type2CloudCat(int type) {
        if (BLEControlHelper.isPanel(type)) {
            return "PANEL";
        } else if (BLEControlHelper.isRelayPanel(type)) {
            return "SWITCH";
        } else if (BLEControlHelper.isCurtain(type)) {
            return "CURTAIN";
        } else if (BLEControlHelper.isGateway(type)) {
            return "GATEWAY";
        } else if (BLEControlHelper.isSensor(type)) {
            return "SENSOR";
        } else {
            switch (type) {
                case 43168:
                    return "RGBLIGHT";
                case 43169:
                    return "RGBWLIGHT";
                case 43050:
                    return "RGBCWLIGHT";
                case 43049:
                    return "LIGHT";
                case 43051:
                    return "CWLIGHT";
                default:
                    return "";
            }
        }
    }

    private static class UploadHeader {
        public String uuid;
        public String messageId;
        public String did;

        /**
         * The uuid is the phone's ANDROID_ID and did stays null; messageId comes from the current
         * millisecond, so two headers made in the same millisecond share it.
         */
        public UploadHeader() {
            uuid = Settings.System.getString(EAppUtils.getApp().getContentResolver(), Settings.System.ANDROID_ID);
            this.messageId = "UploadHeader-" + System.currentTimeMillis();
        }

        public UploadHeader(String gatewayDid) {
            this.did = EAppUtils.shortDid2Long(gatewayDid);
            this.messageId = "UploadHeader-" + System.currentTimeMillis();
        }
    }

    /**
     * Linear search over roomList; a room id with no match, such as an unset id, gives an empty
     * string instead of null.
     */
    private String queryRoomNameById(int roomId) {
        for (RoomInfo roomInfo : roomList) {
            if (roomInfo.getId() == roomId) {
                return roomInfo.getName();
            }
        }
        return "";
    }

    /**
     * The body is empty, so calling getInstance().init() only forces creation and, with it, the
     * EventBus registration.
     */
    public void init() {
    }


    /**
     * Returns null for a null device; otherwise it converts the short did to its long form before
     * sealing, because the key is derived from the long form.
     */
    private static String getToken(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        ELogUtils.w("jyq_gateway_http", deviceInfo.did);
        return getToken(EAppUtils.shortDid2Long(deviceInfo.did), deviceInfo.token);
    }


    // 4字节头部（版本号）+ 16字节 md5(did) 与 token 异或的结果
    private static String getToken(String did, String token) {
        // The key is the MD5 of the did's bytes, so it is 16 bytes long, matching the 16-byte
        // payload after the header.
        final byte[] key = EEncryptUtils.md5(EConvertUtils.hexStr2Bytes(did));
        final byte[] origin = EConvertUtils.hexStr2Bytes(token);

        byte[] ver = new byte[4];
        // The bytes parsed from "01" fill the front of the zeroed 4-byte version array, and the
        // remaining bytes stay zero.
        byte[] proto_ver = EConvertUtils.hexStr2Bytes("01");
        for (int b = 0; b < proto_ver.length; b++) {
            ver[b] = proto_ver[b];
        }

        byte[] seal = new byte[20];
        // Header
        for (int i = 0; i < ver.length; i++)
            seal[i] = ver[i];
        // Payload
        for (int i = ver.length; i < seal.length; i++) {
            // Each payload byte is key[i-4] XOR origin[i-4], so seal[4] = key[0] ^ origin[0] and
            // seal[19] = key[15] ^ origin[15]; only the first 16 token bytes are used.
            seal[i] = (byte) (key[i - ver.length] ^ origin[i - ver.length]);
        }
        return EConvertUtils.bytes2HexStr(seal);
    }

}
