/*
 * Manages the app's fixed groups: free ids from the library's fixed-id pool for user groups, and
 * per-room default groups whose id is kind * 256 + roomId. refreshRoomGroupAdd runs when a device
 * changes room. It deletes the old room, floor and no-room default groups once no device of that
 * kind remains in them. It then creates missing groups for the new room and its floor.
 * checkRoomDefaultGroup rebuilds missing defaults from the devices stored per room. Other helpers
 * list group members, labels and type ids by kind.
 */
package com.norvidor.ble.fastcon.light.helper;

import cn.com.broadlink.blelight.BLSBleLight;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGroupChange;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.view.TopMiddlePopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewFixedGroupHelper {

    /**
     * 是否固定群组范围
     */
    public static boolean isFixGroup(int fixedId) {
        // Only the pool's first and last elements are used, so any id between them counts as
        // fixed, even one absent from the pool.
        int[] pool = BLSBleLight.getFixedGroupIdPool(false);
        return fixedId >= pool[0] && fixedId <= pool[pool.length - 1];
    }

    public static FixedGroupInfo applyNewGroup(String name){
        FixedGroupInfo info = new FixedGroupInfo();
        info.name = name;
        info.kind = 1;
        info.roomId = RoomCacheHelper.getRoomId();
        // The flag passed here differs from the one isFixGroup uses.
        int[] pool = BLSBleLight.getFixedGroupIdPool(true);
        List<FixedGroupInfo> list = StorageHelper.groupQueryAll();
        //寻找ID值可以适用的
        int applyId = -1;
        // The loop has no break, so the last unused id in pool order wins, not the first.
        for (int i : pool) {
            if (!isContain(list, i)) {
                applyId = i;
            }
        }
        // If every pool id is already taken by a stored group, null is returned and nothing is
        // stored; saving the returned info is left to the caller.
        if (applyId < 0) {
            return null;
        } else {
            info.fixedId = applyId;
            ELogUtils.d("jyq_group", "new fix group id: " + applyId);
            return info;
        }
    }

    /**
     * Builds but does not store the group; the name is the room name followed by the curtain label
     * for kind 2 and the light label for any other kind.
     */
    public static FixedGroupInfo applyRoomGroup(RoomInfo roomInfo, int kind) {
        FixedGroupInfo fixedGroupInfo = new FixedGroupInfo();
        String typeStr = EAppUtils.getString(kind == 2 ? R.string.device_type_name_curtain : R.string.dev_type_light);
        fixedGroupInfo.name = String.format("%s%s", roomInfo.getName(), typeStr);
        fixedGroupInfo.kind = kind;
        fixedGroupInfo.roomId = roomInfo.getId();
        // Kind 1 and room 5 give 1 * 256 + 5 = 261, kind 2 and room 5 give 517; this is the same
        // formula the lookups and deletes in this class use.
        fixedGroupInfo.fixedId = kind * 256 + fixedGroupInfo.roomId;
        return fixedGroupInfo;
    }

    /**
     * 刷新设备所在房间的默认群组
     */
    public static boolean refreshRoomGroupAdd(DeviceInfo deviceInfo, int originRoomId, int currentRoomId) {
        // Returns false for a null device or one that is neither curtain nor light; otherwise it
        // always returns true.
        if (deviceInfo == null) {
            return false;
        }

        int kind;
        // Curtain is tested first, so a type that matches both helpers is treated as kind 2.
        if (BLEControlHelper.isCurtain(deviceInfo.type)) {
            kind = 2;
        } else if (BLEControlHelper.isLight(deviceInfo.type)) {
            kind = 1;
        } else {
            kind = 0;
        }
        if (kind == 0) {
            return false;
        }

        //先移除楼层和房间的默认群组
        if (originRoomId >= 0) {
            //上一房间的默认群组
            if (originRoomId != 0 && !FloorManageHelper.isFloor(originRoomId))
                checkDelRoomGroup(kind, originRoomId);

            //上一楼层的默认群组
            checkDelRoomGroup(kind, FloorManageHelper.getFloorRoomId(originRoomId));

            //默认无房间，群组
            checkDelRoomGroup(kind, 0);
        }

        //再创建现在的房间和楼层默认群组
        if (currentRoomId >= 0) {

            //房间群组
            boolean containRoomGroup;
            // Lookup by the computed id, so the group for this room and kind is created only when
            // absent and an existing one keeps its name.
            containRoomGroup = StorageHelper.groupQueryById(kind * 256 + currentRoomId) != null;
            if (!containRoomGroup) {
                RoomInfo roomInfo = StorageHelper.roomQueryById(null, currentRoomId);
                // A room id with no stored room creates no group, even though the room-group check
                // above failed.
                if (roomInfo != null) {
                    FixedGroupInfo fixedGroupInfo = applyRoomGroup(roomInfo, kind);
                    StorageHelper.groupCreateOrUpdate(fixedGroupInfo);
                }
            }

            //本楼层默认群组
            currentRoomId = FloorManageHelper.getFloorRoomId(currentRoomId);
            containRoomGroup = StorageHelper.groupQueryById(kind * 256 + currentRoomId) != null;
            if (!containRoomGroup) {
                RoomInfo roomInfo = StorageHelper.roomQueryById(null, currentRoomId);
                if (roomInfo != null) {
                    FixedGroupInfo fixedGroupInfo = applyRoomGroup(roomInfo, kind);
                    StorageHelper.groupCreateOrUpdate(fixedGroupInfo);
                }
            }
        }

        return true;
    }

    /**
     * 检查房间的默认群组-同步本地
     * @param roomInfo null-所有房间
     */
    public static boolean checkRoomDefaultGroup(RoomInfo roomInfo, boolean silentChange) {
        // Missing groups are collected first and written in a single groupUpdateList call after
        // all rooms are checked.
        List<FixedGroupInfo> groupInfoList = new ArrayList<>();
        if (roomInfo == null){
            List<RoomInfo> roomInfoList = StorageHelper.roomQueryAll();
            for (RoomInfo info : roomInfoList) {
                doCheckRoomDefaultGroup(groupInfoList,info);
            }
        }else{
            doCheckRoomDefaultGroup(groupInfoList, roomInfo);
        }
        StorageHelper.groupUpdateList(groupInfoList);

        //非静默修改，通知变化
        if (!silentChange){
            // Posts a change event with a null payload rather than the changed groups; callers
            // passing silentChange true get no event.
            EventBus.getDefault().post(new EventGroupChange(null));
        }
        return true;
    }

    /**
     * Adds to the shared list only groups that are missing and whose room holds at least one
     * device of that kind; it never removes groups.
     */
    private static void doCheckRoomDefaultGroup(List<FixedGroupInfo> groupInfoList, RoomInfo roomInfo) {
        boolean containLight = false;
        boolean containCurtain = false;
        List<DeviceInfo> deviceInfoList = StorageHelper.devQueryByRoom(roomInfo.getId());
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (BLEControlHelper.isCurtain(deviceInfo.type)){
                containCurtain = true;
            }
            if (BLEControlHelper.isLight(deviceInfo.type)){
                containLight = true;
            }
        }

        // The curtain group (kind 2) is queued before the light group (kind 1) for the same room.
        boolean contain = StorageHelper.groupQueryById(roomInfo.getId() + 2*256) != null;
        if (!contain && containCurtain){
            groupInfoList.add(applyRoomGroup(roomInfo, 2));
        }
        contain = StorageHelper.groupQueryById(roomInfo.getId() + 1*256) != null;
        if (!contain && containLight){
            groupInfoList.add(applyRoomGroup(roomInfo, 1));
        }
    }

    /**
     * Deletes the kind's group for the room only when no device of that kind is stored there; an
     * empty room always loses it.
     */
    private static void checkDelRoomGroup(int kind, int roomId) {
        boolean matchKind = true;
        List<DeviceInfo> deviceInfoList = StorageHelper.devQueryByRoom(roomId);
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (kind == 1) {
                if (BLEControlHelper.isLight(deviceInfo.type)) {
                    matchKind = false;
                }
            } else if (kind == 2) {
                if (BLEControlHelper.isCurtain(deviceInfo.type)) {
                    matchKind = false;
                }
            }
        }

        if (matchKind) {
            StorageHelper.groupDelete(kind * 256 + roomId);
        }
    }

    private static boolean isContain(List<FixedGroupInfo> list, int id) {
        for (FixedGroupInfo info : list) {
            if (info.fixedId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only light groups (kind 1) in the given room are offered, and every entry is tagged 1.
     */
    public static List<TopMiddlePopup.Bean> getGroupInRoom(List<FixedGroupInfo> list,int roomId) {
        ArrayList<TopMiddlePopup.Bean> showList = new ArrayList<>();
        for (FixedGroupInfo info : list) {
            if (info.roomId == roomId && info.kind == 1) {
                showList.add(new TopMiddlePopup.Bean(info.name, info.fixedId,1));
            }
        }
        return showList;
    }

    public static String getGroupKindName(int kind) {
        String kindType;
        switch (kind) {
            case 1:
                kindType = EAppUtils.getString(R.string.dev_type_light);
                break;

            case 2:
                kindType = EAppUtils.getString(R.string.device_type_name_curtain);
                break;

            case 3:
                kindType = EAppUtils.getString(R.string.device_type_name_panel);
                break;

            case 4:
                kindType = EAppUtils.getString(R.string.device_type_name_ac);
                break;

            case 5:
                kindType = EAppUtils.getString(R.string.device_type_name_gateway);
                break;

            case 6:
                kindType = EAppUtils.getString(R.string.device_type_name_sensor);
                break;

            default:
                // Any kind outside 1 to 6 gets this fixed text rather than a string resource.
                kindType = "unKnown";
                break;
        }
        return kindType;
    }

    /**
     * Room groups take their members from the room's stored devices filtered by kind; other groups
     * resolve each id in containDidList.
     */
    public static ArrayList<DeviceInfo> getContainDevList(FixedGroupInfo groupInfo) {
        //使用房间ID，或者DID列表包含判断
        ArrayList<DeviceInfo> arrayList = new ArrayList<>();
        if (NewFixedGroupHelper.isRoomGroup(groupInfo.fixedId)) {
            ArrayList<DeviceInfo> devByRoom = new ArrayList<>();
            StorageHelper.devQueryByRoom(groupInfo.roomId, devByRoom);
            for (DeviceInfo deviceInfo : devByRoom) {
                boolean match = false;
                // Only kinds 1 and 2 can match, so a room group of any other kind yields an empty
                // list.
                if (groupInfo.kind == 1 && BLEControlHelper.isLight(deviceInfo.type)) {
                    match = true;
                }
                if (groupInfo.kind == 2 && BLEControlHelper.isCurtain(deviceInfo.type)) {
                    match = true;
                }
                if (match) {
                    arrayList.add(deviceInfo);
                }
            }
        }else {
            if (groupInfo.containDidList != null) {
                for (String did : groupInfo.containDidList) {
                    DeviceInfo deviceInfo = BLEControlHelper.getInstance().getDevById(did);
                    // Ids that no longer resolve to a device are skipped silently, so the result
                    // can be shorter than containDidList.
                    if(deviceInfo != null){
                        arrayList.add(deviceInfo);
                    }
                }
            }
        }
        return arrayList;
    }

    public static int getGroupKindType(int kind) {
        // This starting value is also the result for kind 1 and for any kind not listed.
        int typeId = 43050;
        switch (kind) {
            case 1:
                break;

            case 2:
                typeId = 43499;
                break;

            case 3:
                typeId = 43461;
                break;

            case 4:
                typeId = 43756;
                break;

            case 5:
                typeId = 43500;
                break;

            case 6:
                typeId = 43505;
                break;
        }
        return typeId;
    }

    public static boolean isRoomGroup(int fixedId) {
        // Room group ids are kind * 256 + roomId with kind at least 1, so they exceed 0xff (255);
        // id 0 is treated as a room group too.
        return fixedId == 0 || fixedId > 0xff;
    }
}
