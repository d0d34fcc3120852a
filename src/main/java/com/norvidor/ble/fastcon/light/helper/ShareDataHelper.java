/*
 * Exports the current home's rooms, devices, device scenes, room scenes and fixed groups as one
 * protobuf ShareDataBean, runs its bytes through BLEUtil.header_encrypt and Base64, and cuts the
 * text into URL-shaped frames for QR display. On the receiving side, parseQr reads scanned frames
 * into a static map keyed by frame index until the count given by total is reached. It then joins
 * them, decodes them and imports them. generate calls generateSingle, which calls encryptBase64.
 * parseQr leads to applySingle or apply, both pass through doApplyQr, and doApplyQr hands database
 * rows to doApply, which switches to the matching or a new family database and restarts at the
 * splash screen. The static cache and random key live across parseQr calls until apply, doApply or
 * clearShareCache empties the cache.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.jni.BLEUtil;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.ShareDataModel.DSceneBean;
import com.norvidor.ble.fastcon.light.ShareDataModel.DevsBean;
import com.norvidor.ble.fastcon.light.ShareDataModel.GroupBean;
import com.norvidor.ble.fastcon.light.ShareDataModel.RSceneBean;
import com.norvidor.ble.fastcon.light.ShareDataModel.RsBean;
import com.norvidor.ble.fastcon.light.ShareDataModel.ShareDataBean;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDataHelper {
    public static final int TIMEOUT = 15 * 60;

    /**
     * Maximum Base64 characters per frame: a 2500-character payload gives three frames of 1000,
     * 1000 and 500 characters.
     */
    private static final int FRAME_SIZE = 1000;
    /**
     * Written into the v field of every exported ShareDataBean.
     */
    private static final String VER = "4.1.0";
    /**
     * The frame text follows this prefix directly, and parseQr reads it back as the data query
     * parameter, so the names data, total, index and random here and below must match the names
     * parseQr asks for.
     */
    private static final String PREFIX_WEIXIN = "https://share.example/s/qr?data=";
    private static final String PREFIX_TOTAL = "&total=";
    private static final String PREFIX_INDEX = "&index=";
    private static final String PREFIX_RANDOM = "&random=";
    /**
     * Frames received so far, keyed by frame index; being static, it survives between scans until
     * apply, doApply or clearShareCache empties it.
     */
    private static Map<Integer, String> sShareDataCache = new HashMap<>();
    /**
     * The random value of the frame that started the current collection; later frames carrying
     * another value make parseQr return 4.
     */
    private static String sRandomKey = "";

    /**
     * Reads every room, device, scene and group from storage into one builder and returns it
     * encrypted and Base64-encoded; selfKey true sets p to 1 and leaves dt at 0, false sets p to 0
     * and may set an expiry.
     */
    public static String generateSingle(boolean selfKey) {

        List<DeviceInfo> devList = new ArrayList<>();
        StorageHelper.devQueryAll(devList);
        ArrayList<RoomInfo> roomList = new ArrayList<>();
        StorageHelper.roomQueryAllFloor(EAppUtils.getTopActivity(), roomList);
        ArrayList<RoomSceneInfo> roomSceneInfoArrayList = new ArrayList<>();
        StorageHelper.queryRoomSceneAll(roomSceneInfoArrayList);
        long dt = 0;
        if (!selfKey) {
            //除自己外的，默认添加时间
            String shareTimeStr = StorageHelper.readShareTime();
            // The stored share time is "day,hour,minute": "1,2,30" gives now + 86400 + 7200 + 1800
            // = now + 95400 seconds; an empty string, a wrong part count or a non-number leaves dt
            // at 0.
            if (!TextUtils.isEmpty(shareTimeStr)) {
                String[] arr = shareTimeStr.split(",");
                if (arr.length == 3) {
                    try {
                        int day = Integer.parseInt(arr[0]);
                        int hour = Integer.parseInt(arr[1]);
                        int minute = Integer.parseInt(arr[2]);
                        dt = System.currentTimeMillis() / 1000 + day * 24 * 60 * 60 + hour * 60 * 60 + minute * 60;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The gateway did and token travel as sid and skey, and doApply saves them on the
        // receiving phone.
        CloudShareHelper.DidTokenBean didTokenBean = StorageHelper.readGatewayDidToken();
        // The broadcast key goes out as a hex string in k; on import it is compared, ignoring
        // case, with each family key to decide whether that family already exists.
        ShareDataBean.Builder builder = ShareDataBean.newBuilder()
                .setT(System.currentTimeMillis() / 1000)
                .setDt(dt)
                .setV(VER)
                .setSr(StorageHelper.readRegion())
                .setN(StorageHelper.readUserName())
                .setP(selfKey ? 1 : 0)
                .setSid(didTokenBean.did)
                .setSkey(didTokenBean.token)
                .setK(EConvertUtils.bytes2HexStr(BLEControlHelper.getBroadcastKey()));
        //构建rs
        for (RoomInfo roomInfo : roomList) {
            RsBean.Builder rsBeanBuilder = RsBean.newBuilder();
            rsBeanBuilder.setN(roomInfo.getName());
            rsBeanBuilder.setId(roomInfo.getId());
            //添加设备
            if (!FloorManageHelper.isFloor(roomInfo.getId())) {

                ArrayList<DeviceInfo> devsList = new ArrayList<>();
                // exact room: room 0 holds only the devices without a room, not all devices
                StorageHelper.devQueryByRoom(roomInfo.getId(), devsList, true);
                for (DeviceInfo devInfo : devsList) {
                    DevsBean.Builder devBuilder = DevsBean.newBuilder();
                    devBuilder.setN(devInfo.name);
                    devBuilder.setA(devInfo.addr);
                    devBuilder.setD(devInfo.did);
                    devBuilder.setT(devInfo.type);
                    devBuilder.setOa(devInfo.orderInAll);
                    devBuilder.setOr(devInfo.order);
                    // Optional strings are set only when non-empty, because protobuf's generated
                    // setters throw on null and an unset field reads back as an empty string.
                    if (!TextUtils.isEmpty(devInfo.version)) {
                        devBuilder.setV(devInfo.version);
                    }
                    if (!TextUtils.isEmpty(devInfo.token)) {
                        devBuilder.setK(devInfo.token);
                    }
                    if (!TextUtils.isEmpty(devInfo.extendInfo)) {
                        devBuilder.setE(devInfo.extendInfo);
                    }
                    ArrayList<DeviceSceneInfo> deviceSceneInfoArrayList = new ArrayList<>();
                    StorageHelper.queryDevScene(devInfo.did, deviceSceneInfoArrayList);
                    for (DeviceSceneInfo deviceSceneInfo : deviceSceneInfoArrayList) {
                        DSceneBean.Builder dSceneBeanBuilder = DSceneBean.newBuilder();
                        dSceneBeanBuilder.setSid(deviceSceneInfo.sceneId);
                        // A null command is skipped for the same reason; the scene is still added
                        // with its id and key.
                        if (deviceSceneInfo.command != null) {
                            dSceneBeanBuilder.setCmd(deviceSceneInfo.command);
                        }
                        dSceneBeanBuilder.setKey(deviceSceneInfo.key);
                        devBuilder.addDs(dSceneBeanBuilder);
                    }
                    rsBeanBuilder.addDevs(devBuilder);
                }
            }
            // 添加房间场景
            ArrayList<RoomSceneInfo> roomSceneInfos = new ArrayList<>();
            StorageHelper.queryRoomSceneByRoomId(roomInfo.getId(), roomSceneInfos);
            for (RoomSceneInfo roomSceneInfo : roomSceneInfos) {
                // Only scenes flagged isChanged are exported, and on import every received scene
                // is flagged changed, so they are exported again when re-shared.
                if (!roomSceneInfo.isChanged) {
                    continue;
                }
                RSceneBean.Builder rSceneBeanBuilder = RSceneBean.newBuilder();
                rSceneBeanBuilder.setB(roomSceneInfo.backColor);
                if (!TextUtils.isEmpty(roomSceneInfo.command)) {
                    rSceneBeanBuilder.setCmd(roomSceneInfo.command);
                }
                rSceneBeanBuilder.setI(roomSceneInfo.image);
                rSceneBeanBuilder.setN(roomSceneInfo.name);
                rSceneBeanBuilder.setOr(roomSceneInfo.orderInRoom);
                rSceneBeanBuilder.setRid(roomSceneInfo.roomId);
                rSceneBeanBuilder.setSid(roomSceneInfo.sceneId);
                rSceneBeanBuilder.setT(roomSceneInfo.type);
                rsBeanBuilder.addScenes(rSceneBeanBuilder);
            }
            // Each room's fixed groups go with it, including the list of member dids.
            List<FixedGroupInfo> fixedGroupInfoList = StorageHelper.groupQueryByRoomId(roomInfo.getId());
            for (FixedGroupInfo fixedGroupInfo : fixedGroupInfoList) {
                GroupBean.Builder groupBeanBuilder = GroupBean.newBuilder();
                groupBeanBuilder.setN(fixedGroupInfo.name);
                groupBeanBuilder.setGid(fixedGroupInfo.fixedId);
                groupBeanBuilder.setT(fixedGroupInfo.kind);
                groupBeanBuilder.setRid(fixedGroupInfo.roomId);
                groupBeanBuilder.addAllDids(fixedGroupInfo.containDidList);
                rsBeanBuilder.addGroups(groupBeanBuilder);
            }

            builder.addRs(rsBeanBuilder);
        }
        ELogUtils.d("jyq_share", String.format("json rooms %d", builder.getRsCount()));
        return encryptBase64(builder.build());
    }

    /**
     * Builds one payload and slices it into frames; an empty payload gives no frames and an empty
     * list.
     */
    public static List<String> generate(boolean selfKey) {
        List<String> retStr = new ArrayList<>();
        String shareData = generateSingle(selfKey);
        // Milliseconds mod 10000 gives a value from 0 to 9999, shared by every frame of this
        // export so that the scanner can keep frames of different exports apart.
        long randomKey = System.currentTimeMillis() % 10000;
        // The float division rounds up: 2001 characters gives 2.001, so three frames, the last
        // holding one character.
        int frameTotal = (int) Math.ceil(1.0f * shareData.length() / FRAME_SIZE);
        for (int frameIndex = 0; frameIndex < frameTotal; frameIndex++) {
            // Each frame is prefix + slice + total + index (0-based) + random, so a frame can be
            // parsed alone in any order.
            String txPtkStr = PREFIX_WEIXIN
                    + shareData.substring(frameIndex * FRAME_SIZE, Math.min((frameIndex + 1) * FRAME_SIZE, shareData.length()))
                    + PREFIX_TOTAL + frameTotal
                    + PREFIX_INDEX + frameIndex
                    + PREFIX_RANDOM + randomKey;
            retStr.add(txPtkStr);
        }
        ELogUtils.d("jyq_share", String.format("retStr %s", JSON.toJSONString(retStr)));
        return retStr;
    }

    /**
     * Serializes the bean, passes the bytes through header_encrypt into a buffer of the same
     * length, then Base64-encodes with NO_WRAP so no line breaks end up inside the URL; a null
     * bean gives null.
     */
    public static String encryptBase64(ShareDataBean shareDataBean) {
        if (shareDataBean == null) {
            return null;
        }
        byte[] byData = shareDataBean.toByteArray();
        byte[] enData = new byte[byData.length];
        BLEUtil.header_encrypt(byData, byData.length, enData);
        //数据进行加密
        ELogUtils.d("jyq_share", "encrypt: " + EConvertUtils.bytes2HexStr(enData));
        //加密完成后再进行base64编码
        String base64Str = Base64.encodeToString(enData, Base64.NO_WRAP);
        ELogUtils.d("jyq_share", String.format("base64[%d] %s", base64Str.length(), base64Str));
        return base64Str;
    }

    /**
     * Returns 5 when Uri.parse gives null, and 2 on any exception, including a missing data
     * parameter. It returns 4 when random differs from the collection in progress. Otherwise it
     * returns apply's or applySingle's result, or 0 while frames are still missing.
     */
    public static int parseQr(Activity activity, String qrStr, final DialogInterface.OnClickListener onCancelCallback) {
        try {
            ELogUtils.d("jyq_share", String.format("base64[%d] %s", qrStr.length(), qrStr));
            Uri uri = Uri.parse(qrStr);
            if (uri == null) {
                return 5;
            }
            //message total index
            String base64QrCode = uri.getQueryParameter("data").replaceAll(" ", "+");
            ELogUtils.d("jyq_share", String.format("base64 data [%d] %s", base64QrCode.length(), base64QrCode));

            String totalStr = "";
            String indexStr = "";
            String randomKeyStr = "";
            int totalCount = 0;
            int index = 0;

            // A missing or non-numeric total or index throws NumberFormatException, and the data
            // is then treated as one unframed payload.
            try {
                totalStr = uri.getQueryParameter("total");
                totalCount = Integer.parseInt(totalStr);
                indexStr = uri.getQueryParameter("index");
                index = Integer.parseInt(indexStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return applySingle(base64QrCode);
            }

            randomKeyStr = uri.getQueryParameter("random");
            // An empty cache starts a new collection that takes on the random value of this frame.
            if (sShareDataCache == null || sShareDataCache.isEmpty()) {
                sShareDataCache = new HashMap<>();
                sRandomKey = randomKeyStr;
            }
            //change random key
            if (!sRandomKey.equals(randomKeyStr)) {
                return 4;
            }
            // A new index is stored, and the set counts as complete once the map holds total
            // entries, for example total 3 after indexes 0, 2 and 1 in that order; an index
            // already held only shows the repeat dialog.
            if (!sShareDataCache.containsKey(index)) {
                sShareDataCache.put(index, base64QrCode);
                if (sShareDataCache.size() >= totalCount) {
                    return apply();
                } else {
                    //提示还有的不全
                    EAlertUtils.showToastDialog(activity.getString(R.string.common_share_member_scan_join, index + 1, totalCount), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onCancelCallback != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onCancelCallback.onClick(dialog, which);
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                //提示重复
                EAlertUtils.showToastDialog(activity.getString(R.string.common_share_member_scan_join_repeat), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancelCallback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onCancelCallback.onClick(dialog, which);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        // Reached both after a progress or repeat dialog, so 0 does not mean the import ran.
        return 0;
    }

    /**
     * Empties the frame map so the next scan starts a new collection, taking on a new random
     * value.
     */
    public static void clearShareCache() {
        if (sShareDataCache != null) {
            sShareDataCache.clear();
        }
    }

    /**
     * Linear search by room id, used to keep one RoomInfo per id.
     */
    private static boolean isContains(List<RoomInfo> roomInfos, int roomId) {
        for (RoomInfo room : roomInfos) {
            if (room.getId() == roomId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the frames in ascending index order, whatever the scan order, and decodes the joined
     * string as one Base64 text, since the frames are plain slices of one string; the cache is
     * cleared whatever the result.
     */
    public static int apply() {
        StringBuilder sb = new StringBuilder();
        List<Integer> indexList = new ArrayList<>(sShareDataCache.keySet());
        Collections.sort(indexList);
        for (Integer index : indexList) {
            sb.append(sShareDataCache.get(index));
        }
        int result = doApplyQr(Base64.decode(sb.toString(), Base64.NO_WRAP));
        clearShareCache();
        return result;
    }

    public static int applySingle(String qrStr) {
        return doApplyQr(Base64.decode(qrStr, Base64.NO_WRAP));
    }

    /**
     * Decodes with the same header_encrypt call used for export, parses the protobuf, and turns it
     * into five lists of database rows; any exception gives 2.
     */
    private static int doApplyQr(byte[] base64Bytes) {
        try {
            List<RoomInfo> roomInfoList = new ArrayList<>();
            List<DeviceInfo> devInfoList = new ArrayList<>();
            List<RoomSceneInfo> roomSceneInfoList = new ArrayList<>();
            List<DeviceSceneInfo> deviceSceneInfoList = new ArrayList<>();
            List<FixedGroupInfo> fixedGroupInfoList = new ArrayList<>();
            ELogUtils.d("jyq_share", "decrypt: " + EConvertUtils.bytes2HexStr(base64Bytes));
            byte[] deBytes = new byte[base64Bytes.length];
            BLEUtil.header_encrypt(base64Bytes, base64Bytes.length, deBytes);
            ELogUtils.d("jyq_share", String.format("proto[%d]", deBytes.length));
            ShareDataBean shareData = ShareDataBean.parseFrom(deBytes);
            //处理rs
            List<RsBean> rsList = shareData.getRsList();
            for (int itemIndex = 0; itemIndex < rsList.size(); itemIndex++) {
                RsBean roomItem = rsList.get(itemIndex);
                List<DevsBean> devsList = roomItem.getDevsList();
                for (int devindex = 0; devindex < devsList.size(); devindex++) {
                    DevsBean devItemBean = devsList.get(devindex);
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.addr = devItemBean.getA();
                    deviceInfo.type = devItemBean.getT();
                    deviceInfo.did = devItemBean.getD();
                    deviceInfo.order = devItemBean.getOr();
                    deviceInfo.orderInAll = devItemBean.getOa();
                    deviceInfo.version = devItemBean.getV();
                    // Device beans carry no room id, so each device takes the id of the room entry
                    // it was listed under.
                    deviceInfo.roomId = roomItem.getId();
                    deviceInfo.token = devItemBean.getK();
                    deviceInfo.extendInfo = devItemBean.getE();
                    // An empty name is replaced by the name genDefaultName builds for the device.
                    if (TextUtils.isEmpty(devItemBean.getN())) {
                        deviceInfo.name = BLEControlHelper.genDefaultName(deviceInfo);
                    } else {
                        deviceInfo.name = devItemBean.getN();
                    }
                    for (int i = 0; i < devItemBean.getDsCount(); i++) {
                        DeviceSceneInfo deviceSceneInfo = new DeviceSceneInfo();
                        deviceSceneInfo.key = devItemBean.getDs(i).getKey();
                        deviceSceneInfo.sceneId = devItemBean.getDs(i).getSid();
                        deviceSceneInfo.command = devItemBean.getDs(i).getCmd();
                        deviceSceneInfo.did = deviceInfo.did;
                        // Row ids run from 1 across all devices' scenes together: two scenes on
                        // the first device and one on the second give 1, 2 and 3.
                        deviceSceneInfo.rowId = deviceSceneInfoList.size() + 1;
                        deviceSceneInfoList.add(deviceSceneInfo);
                    }
                    devInfoList.add(deviceInfo);
                }
                List<GroupBean> groupsList = roomItem.getGroupsList();
                for (int i = 0; i < groupsList.size(); i++) {
                    GroupBean groupBean = groupsList.get(i);
                    FixedGroupInfo fixedGroupInfo = new FixedGroupInfo();
                    fixedGroupInfo.kind = groupBean.getT();
                    fixedGroupInfo.name = groupBean.getN();
                    fixedGroupInfo.roomId = groupBean.getRid();
                    fixedGroupInfo.fixedId = groupBean.getGid();
                    if (groupBean.getDidsList() != null) {
                        fixedGroupInfo.containDidList.addAll(groupBean.getDidsList());
                    }
                    fixedGroupInfoList.add(fixedGroupInfo);
                }

                for (RSceneBean rSceneBean : roomItem.getScenesList()) {
                    RoomSceneInfo roomSceneInfo = new RoomSceneInfo();
                    roomSceneInfo.command = rSceneBean.getCmd();
                    roomSceneInfo.type = rSceneBean.getT();
                    roomSceneInfo.roomId = rSceneBean.getRid();
                    roomSceneInfo.image = rSceneBean.getI();
                    roomSceneInfo.sceneId = rSceneBean.getSid();
                    roomSceneInfo.orderInRoom = rSceneBean.getOr();
                    roomSceneInfo.backColor = rSceneBean.getB();
                    roomSceneInfo.name = rSceneBean.getN();
                    roomSceneInfo.isChanged = true;
                    roomSceneInfoList.add(roomSceneInfo);
                }

                // One RoomInfo per id. Room 0 gets order -99, floors get 0, and other rooms get
                // their position in the list, so the third entry gets 2.
                if (!isContains(roomInfoList, roomItem.getId())) {
                    RoomInfo roomInfo = new RoomInfo();
                    roomInfo.setId(roomItem.getId());
                    if (roomItem.getId() == 0) {
                        roomInfo.setOrder(-99);
                    } else if (FloorManageHelper.isFloor(roomItem.getId())) {
                        roomInfo.setOrder(0);
                    } else {
                        roomInfo.setOrder(itemIndex);
                    }
                    // A non-empty shared name marks the room changed; otherwise the default name
                    // for that id is used.
                    if (!TextUtils.isEmpty(roomItem.getN())) {
                        roomInfo.setName(roomItem.getN());
                        roomInfo.setChanged(true);
                    } else {
                        roomInfo.setName(StorageHelper.getRoomDefaultName(roomItem.getId()));
                    }
                    roomInfoList.add(roomInfo);
                }
            }

            //检查已有家庭
            List<FamilyBean> familyBeanList = StorageHelper.readAllFamilyList();
            // Tracks the highest family index so that a new family gets the next one: indexes 1
            // and 3 give 4.
            int maxIndex = 0;
            for (FamilyBean familyBean : familyBeanList) {
                maxIndex = Math.max(maxIndex, familyBean.index);
                // A family without a key has it loaded from preferences and saved back, so the key
                // comparison below has a value.
                if (familyBean.key == null) {
                    familyBean.key = StorageHelper.readKeyInPref(familyBean);
                    StorageHelper.createOrUpdateInFamilyList(familyBean);
                }
                //如果新加入的家庭可能存在，不添加
                if (shareData.getK().equalsIgnoreCase(familyBean.key)) {
                    familyBean.name = shareData.getN();
                    return doApply(shareData, roomInfoList, devInfoList, fixedGroupInfoList, familyBean, roomSceneInfoList, deviceSceneInfoList);
                }
            }
            FamilyBean familyBean = new FamilyBean(maxIndex + 1, shareData.getN(), shareData.getK());
            return doApply(shareData, roomInfoList, devInfoList, fixedGroupInfoList, familyBean, roomSceneInfoList, deviceSceneInfoList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * The order matters. The family is registered and its database switched to and cleared before
     * any row is written. Keys are saved before initPhoneKey reads them. Devices are stored before
     * the BLE init and the address queue are built from them.
     */
    private static int doApply(ShareDataBean shareData, List<RoomInfo> roomInfoList, List<DeviceInfo> devInfoList, List<FixedGroupInfo> fixedGroupInfoList, FamilyBean familyBean, List<RoomSceneInfo> roomSceneInfoList, List<DeviceSceneInfo> devSceneInfoList) {
        StorageHelper.createOrUpdateInFamilyList(familyBean);
        EDBHelperManger.getInstance().switchDatabase(familyBean, true, true, false);
        StorageHelper.clearAll(false);
        StorageHelper.saveCurrentFamilyGlobal(familyBean);
        StorageHelper.saveShareTimeStamp(shareData.getT());
        // p 0 stores a shared key with its expiry dt; any other p stores the key as the phone's
        // own, with expiry 0.
        if (shareData.getP() == 0) {
            StorageHelper.saveShareKey(shareData.getK());
            StorageHelper.saveSharedTime(shareData.getDt());
        } else {
            StorageHelper.saveSelfKey(shareData.getK());
            StorageHelper.saveSharedTime(0L);
        }
        StorageHelper.saveRegion(shareData.getSr());
        //重新初始化为当前的手机钥匙
        BLEControlHelper.getInstance().initPhoneKey();

        StorageHelper.roomUpdateList(roomInfoList);
        StorageHelper.devUpdateList(devInfoList);
        StorageHelper.updateRoomScene(roomSceneInfoList);
        StorageHelper.createDevSceneList(devSceneInfoList);
        List<RoomInfo> floorList = new ArrayList<>();
        StorageHelper.floorQueryAll(floorList);
        // Default scenes are created for each floor, and for room 0; the second flag is true only
        // when floors exist.
        for (RoomInfo floor : floorList) {
            EBaseApplication.createDefaultRoomSceneSync(FloorManageHelper.getFloorId(floor.getId()), true);
        }
        EBaseApplication.createDefaultRoomSceneSync(0, !floorList.isEmpty());
        if (fixedGroupInfoList != null) {
            StorageHelper.groupUpdateList(fixedGroupInfoList);
        }
        StorageHelper.updateRoomScene(roomSceneInfoList);
        StorageHelper.saveGatewayDidToken(shareData.getSid(), shareData.getSkey());
        //框架初始化
        BLEControlHelper.getInstance().init();
        //根据设备列表初始化地址队列
        BLEFastconHelper.getInstance().initAddressQueueWithDevList();

        // NEW_TASK with CLEAR_TASK drops the current activity stack, so the app reloads from the
        // splash screen against the switched database.
        EActivityStartHelper.build(EAppUtils.getTopActivity(), SplashActivity.class)
                .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
        clearShareCache();
        return 0;
    }

    /**
     * Splits a dotted version into numbers, "4.1.0" into {4, 1, 0} and "4.1" into {4, 1}; an empty
     * string or any non-numeric part gives {0, 0, 0}.
     */
    private static int[] parseVersionCode(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return new int[]{0, 0, 0};
        }
        try {
            String[] arr = versionCode.split("\\.");
            int[] ret = new int[arr.length];
            for (int i = 0; i < arr.length; i++) {
                ret[i] = Integer.parseInt(arr[i]);
            }
            return ret;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new int[]{0, 0, 0};
    }
}
