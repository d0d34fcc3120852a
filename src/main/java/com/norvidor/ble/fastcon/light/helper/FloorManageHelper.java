/*
 * Maps floors and rooms onto a numeric id space in which each floor owns a block of 32 ids. A
 * floor's own id is a positive multiple of 32, and its rooms sit in the 31 ids below it: floor 32
 * (index 0) holds rooms 1..31, and floor 64 holds 33..63. Room ids are derived from a room type,
 * and the type can be read back from the id. The create methods write default rooms through
 * RoomInfoDao, then scenes from the default_room_scene XML, and notify listeners via EventBus.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.content.res.XmlResourceParser;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.db.DBDeviceHelper;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.db.dao.RoomInfoDao;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomListChange;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 大屋管理
 */
public class FloorManageHelper {
    public static final int FLOOR_MAX_CNT = 6;
    public static final int[] GROUP_ID_ARRAY = {0, 32, 64, 96, 128, 160, 192};
    public static final int[] ROOM_ID_PREFIX = {1, 12, 13};
    public static final int[] ROOM_TYPE_ARRAY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    public static final int[] DEFAULT_ROOM_TYPE_ARRAY = {1, 2, 3, 4, 5};

    /**
     * Indexes GROUP_ID_ARRAY, so any id outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    public static int getRoomId(int id) {
        return GROUP_ID_ARRAY[id];
    }

    /**
     * Meant for floor ids: 32 gives index 0 and 64 gives 1.
     */
    public static int getFloorId(int roomId) {
        return roomId / 32 - 1;
    }

    public static boolean isFloor(int roomId) {
        return roomId > 0 && roomId % 32 == 0;
    }

    /**
     * Floor mode counts as on as soon as storage holds any floor record.
     */
    public static boolean isFloorModeOpen() {
        ArrayList<RoomInfo> floors = new ArrayList<>();
        StorageHelper.floorQueryAll(floors);
        return !floors.isEmpty();
    }

    public static boolean isSameFloor(int roomId1, int roomId2) {
        if (!isFloor(roomId2)) {
            return false;
        }
        return roomId1 / 32 + 1 == (roomId2 / 32);
    }

    /**
     * Counts only lights among the non-gateway devices. It returns false when there are no lights,
     * and true only if every light reports supportFloor.
     */
    public static boolean isAllDevSupportFloor() {
        List<DeviceInfo> lightList = new ArrayList<>();
        ArrayList<DeviceInfo> allList = new ArrayList<>();
        StorageHelper.devQueryAllNorGateway(allList);
        int supportCount = 0;
        for (DeviceInfo deviceInfo : allList) {
            if (BLEControlHelper.isLight(deviceInfo.type)) {
                lightList.add(deviceInfo);
                if (deviceInfo.supportFloor()) {
                    supportCount++;
                }
            }
        }
        if (lightList.isEmpty()) {
            return false;
        }
        return supportCount == lightList.size();
    }

    /**
     * For types 1..5 it tries floor*32+type, then type*2+10, then type*2+11 (type 3 on index 0
     * gives 3, 16, 17), and returns -1 if all are taken. Types 6..11 have only floor*32+type.
     * Larger types take the first free id in floor*32+22..31, or -2 if none is free.
     */
    public static int genNewRoomId(int floorId, int roomType,List<RoomInfo> dbList) {
        if (roomType <= 5) {
            int rId;
            rId = (floorId * 32) + roomType;
            if (!isRoomIdUsed(rId,dbList)) {
                return rId;//房间id区域内（用于创建类型为1,2,3,4或5的room）
            }
            rId = (floorId * 32) + roomType * 2 + 10;
            if (!isRoomIdUsed(rId,dbList)) {
                return rId;//群组id区域内（roomType*2+0x0A，或roomType*2+0x0B）
            }
            rId = (floorId * 32) + roomType * 2 + 10 + 1;
            if (!isRoomIdUsed(rId,dbList)) {
                return rId;//群组id区域内（roomType*2+0x0A，或roomType*2+0x0B）
            }
            return -1;
        } else if (roomType <= 11) {
            int rId;
            rId = (floorId * 32) + roomType;
            if (!isRoomIdUsed(rId,dbList)) {
                return rId;//群组id区域内（room_id =floor_id x 32 + roomType.）
            }
            return -1;
        } else {
            int rId;
            int freeId = -1;
            for (int i = 0; i < 10; i++) {
                rId = (floorId * 32) + 22 + i;
                if (!isRoomIdUsed(rId,dbList)) {
                    freeId = rId;
                    break;
                }
            }
            if (freeId == -1) {//找不到有效的id
                return -2;
            }
            return freeId;
        }
    }

    /**
     * A linear scan by id; a null list means no id is taken.
     */
    public static boolean isRoomIdUsed(int roomId,List<RoomInfo> dbList) {
        if (dbList == null) {
            return false;
        }
        for (RoomInfo roomInfo : dbList) {
            if (roomInfo.getId() == roomId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an inclusive range, so floor index 0 yields 1..32, which includes the floor id
     * itself.
     */
    public static int[] getRoomIdRangeByFloor(int floor) {
        int[] arr = new int[2];
        arr[0] = GROUP_ID_ARRAY[floor] + 1;
        arr[1] = GROUP_ID_ARRAY[floor] + 32;

        return arr;
    }

    /**
     * Reverses genNewRoomId within a floor: offsets 12..21 map back through (r-10)/2, so 16 and 17
     * both give type 3. Offsets 22..31 give -1, and a floor id gives 0.
     */
    public static int getRoomTypeByRoomId(int roomId) {
        int r = roomId % 32;
        if (r >= 22) {
            return -1;
        }
        if (r > 11) {
            r = r - 10;
            r = r / 2;
        }
        return r;
    }

    public static RoomInfo getFloorByRoomId(int roomId) {
        int floorId = getFloorRoomId(roomId);
        return BLEControlHelper.getInstance().getRoomById(floorId);
    }

    /**
     * 获取此房间对应的floor的roomid
     * @param roomId
     * @return
     */
    public static int getFloorRoomId(int roomId) {
        // Room 5 gives (0+1)*32 = 32, and room 40 gives 64.
        return isFloor(roomId) ? roomId : (roomId / 32 + 1) * 32;
    }

    /**
     * 清除此楼层对应的所有的数据
     * @param floorId
     */
    public static void clearFloorByRoomId(int floorId) {
        StorageHelper.clearFloorByRoomId(floorId);
    }

    /**
     * 建立默认存在的floor
     */
    public static void createDefaultFloor() {
        try {
            List<RoomInfo> rList = new ArrayList<>();
            RoomInfo floor = new RoomInfo(32, EAppUtils.getString(R.string.floor_name_1f));
            List<RoomInfo> roomList = null;
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance()
                    .getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            String[] names = StorageHelper.getDefaultRoomArray(null);
            for (int type : FloorManageHelper.DEFAULT_ROOM_TYPE_ARRAY) {
                // names is indexed by types 1..5, so the name array needs at least six entries.
                int roomId = FloorManageHelper.genNewRoomId(FloorManageHelper.getFloorId(floor.getId()), type, roomList);
                RoomInfo roomInfo = new RoomInfo(roomId, names[type]);
                dao.createOrUpdate(roomInfo);
                rList.add(roomInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createFloor(RoomInfo roomInfo) {
        // Delegates to StorageHelper.roomCreate with both leading arguments 0.
        StorageHelper.roomCreate(0,0,roomInfo);
    }

    /**
     * 创建大屋的时候要自带的xml
     */
    public static void createFloor(RoomInfo floor, boolean addAllOnOff, boolean createFloor) {
        try {
            List<RoomInfo> rList = new ArrayList<>();
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance()
                    .getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            // rList order matters: when the floor is written it sits at index 0, ahead of the five
            // rooms, and the XML room attribute indexes into this list.
            if (createFloor) {
                floor.setChanged(true);
                dao.createOrUpdate(floor);
                rList.add(floor);
            }
            String[] names = StorageHelper.getDefaultRoomArray(null);
            for (int type : FloorManageHelper.DEFAULT_ROOM_TYPE_ARRAY) {
                // With a null list, each room gets floor*32+type; floor 64 yields rooms 33..37.
                int roomId = FloorManageHelper.genNewRoomId(FloorManageHelper.getFloorId(floor.getId()), type, null);
                RoomInfo roomInfo = new RoomInfo(roomId, names[type]);
                dao.createOrUpdate(roomInfo);
                rList.add(roomInfo);
            }
            ArrayList<RoomSceneInfo> sList = new ArrayList<>();
            // Adds all-on and all-off scenes with roomId 0 and sceneIds 1 and 2.
            if (addAllOnOff) {
                RoomSceneInfo scene1 = new RoomSceneInfo();
                scene1.name = EAppUtils.getString(R.string.common_all_on);
                scene1.image = "icon_scene_all_on";
                scene1.roomId = 0;
                scene1.backColor = 1;
                scene1.sceneId = 1;
                scene1.orderInRoom = 1;
                scene1.type = 3;
                RoomSceneInfo scene2 = new RoomSceneInfo();
                scene2.name = EAppUtils.getString(R.string.common_all_off);
                scene2.image = "icon_scene_all_off";
                scene2.roomId = 0;
                scene2.backColor = 2;
                scene2.sceneId = 2;
                scene2.orderInRoom = 2;
                scene2.type = 3;
                sList.add(scene1);
                sList.add(scene2);
            }
            XmlResourceParser parser = EAppUtils.getApp().getResources().getXml(R.xml.default_room_scene);
            try {
                while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if ((parser.getEventType() == XmlResourceParser.START_TAG) && parser.getName().equals("item")) {
                        RoomSceneInfo info = new RoomSceneInfo();
                        int room = parser.getAttributeIntValue(null, "room", 0);
                        if (createFloor) {
                            info.roomId = rList.get(room).getId();
                        } else {
                            // Without a floor record, room 0 entries are skipped and room is shifted
                            // down one. The loop's own next() is bypassed by continue, so the
                            // parser is advanced here.
                            if (room == 0) {//楼层不加入
                                parser.next();
                                continue;
                            }
                            info.roomId = rList.get(room - 1).getId();
                        }
                        info.name = EAppUtils.getString(parser.getAttributeResourceValue(null, "name", -1));
                        info.image = parser.getAttributeValue(null, "icon");
                        info.backColor = parser.getAttributeIntValue(null, "id", 1);
                        // Keeps scene ids unique per room; room 3 with id 2 gives 3*65536+2 =
                        // 196610.
                        info.sceneId = info.roomId * 0x10000 + info.backColor;
                        info.orderInRoom = parser.getAttributeIntValue(null, "order", 0);
                        info.type = 3;
                        sList.add(info);
                    }
                    parser.next();
                }
                // All scenes are saved in one call; a parse exception skips both the save and the
                // event.
                StorageHelper.updateRoomScene(sList);
                EventBus.getDefault().post(new EventRoomListChange());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createDefaultFamily() {
        createDefaultFamily(null, null);
    }

    /**
     * Switches to the family database before saving the region and family, and before writing
     * rooms and scenes. The floor record itself is not stored (createFloor false), only rooms
     * 1..5, their scenes and the all-on/off scenes.
     */
    public static void createDefaultFamily(FamilyBean family,String region) {
        if (family == null) {
            family = FamilyBean.createDefault();
        }
        ELogUtils.w("dev_pref", "createDefaultFamily: "+ JSON.toJSONString(family));
        EDBHelperManger.getInstance().switchDatabase(family);
        StorageHelper.saveRegion(region);
        StorageHelper.createOrUpdateInFamilyList(family);
        StorageHelper.saveCurrentFamilyGlobal(family);
        {
            RoomInfo floor = new RoomInfo(32, EAppUtils.getString(R.string.floor_name_1f));
            FloorManageHelper.createFloor(floor,true,false);
        }
    }
}
