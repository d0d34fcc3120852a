/*
 * Static storage layer for the light-control app. It reads and writes devices, rooms, floors,
 * fixed groups, room scenes and per-device scene rows through DAO objects built on the
 * DBDeviceHelper database, and keeps settings, keys, family records and region in
 * SharedPreferences. DB methods build a fresh DAO per call and catch and print any exception,
 * falling back to an empty list, null or false. Writes that change what the UI shows post an
 * EventBus event after the DAO call, and deletes cascade from devices and rooms down to scene
 * rows, group membership and the BLSBleLight scene table. Room id 0 stands for every device and
 * FloorManageHelper.isFloor picks out floor ids, so many queries branch on those two cases.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.TextUtils;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.bean.SceneBean;
import com.norvidor.ble.fastcon.light.bean.ServerInfo;
import com.norvidor.ble.fastcon.light.db.DBDeviceHelper;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.db.dao.BLEDeviceInfoDao;
import com.norvidor.ble.fastcon.light.db.dao.DeviceSceneInfoDao;
import com.norvidor.ble.fastcon.light.db.dao.FixedGroupInfoDao;
import com.norvidor.ble.fastcon.light.db.dao.RoomInfoDao;
import com.norvidor.ble.fastcon.light.db.dao.RoomSceneInfoDao;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventAlert;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventFamilyChanged;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventFloorChanged;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGroupChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventHostChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventMusicStyleChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomListChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomSceneChange;
import com.norvidor.ble.fastcon.light.util.BLPhoneUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELangUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EPreferencesUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

/**
 * All members are static and share the cache fields declared near the end of the class; there is
 * no per-instance state.
 */
public class StorageHelper {

    public static float getCachedAngle() {
        return sAngle;
    }

    /**
     * Storing a new angle also sets the color selection back to -1, the value the field starts
     * with, so a stored angle cancels any earlier selection.
     */
    public static void cacheAngle(float angle) {
        sAngle = angle;
        sColorSelection = -1;
    }

    public static int getCachedColorSelection() {
        return sColorSelection;
    }

    public static void cacheColorSelection(int colorSelection) {
        sColorSelection = colorSelection;
    }

    /**
     * Packs the three cached channels into an opaque ARGB int with Color.rgb; with the start
     * values of 0xff each this is 0xFFFFFFFF, opaque white. The channels are stored as given and
     * are not clamped, so callers keep them in 0..255.
     */
    public static int getCachedColor() {
        return Color.rgb(sRed, sGreen, sBlue);
    }

    public static void cacheColor(int red, int green, int blue) {
        sRed = red;
        sGreen = green;
        sBlue = blue;
    }

    public static void cacheLightness(int lightness) {
        sLightness = lightness;
    }

    public static void cacheRgbLightness(int rgbLightness) {
        sRgbLightness = rgbLightness;
    }

    public static int getCachedLightness() {
        return sLightness;
    }

    public static int getCachedRgbLightness() {
        return sRgbLightness;
    }

    public static void cacheColorTemp(int colorTemp) {
        sColorTemp = colorTemp;
    }

    public static int getCachedColorTemp() {
        return sColorTemp;
    }

    /**
     * Writes the device and posts EventDevChange with null rather than with the device, unlike
     * devUpdate. If the DAO throws, the exception is printed and no event is posted.
     */
    public static void devCreateOrUpdate(DeviceInfo di) {
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.createOrUpdate(di);
            EventBus.getDefault().post(new EventDevChange(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to devUpdate, which sets isChanged, writes the device, posts EventDevChange
     * carrying it and returns whether the write succeeded.
     */
    public static boolean devCreateOrUpdate(DeviceInfo di, boolean isChanged) {
        return devUpdate(di, isChanged);
    }

    /**
     * Cascade order: the device row first, then its device-scene rows, then its did in every fixed
     * group. The two cascade helpers catch their own exceptions and return a flag that is ignored
     * here, so a failure inside them still lets the event post. A failure in dao.delete skips both
     * cascades and the event.
     */
    public static void devDelete(DeviceInfo di) {
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.delete(di);
            deleteDevSceneByDid(di.did);
            groupDeleteSubDevByDid(di.did);
            EventBus.getDefault().post(new EventDevChange(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input returns at once with no event. Entries with an empty did are skipped,
     * and a single EventDevChange(null) follows the whole loop rather than one per device. An
     * exception on any entry ends the loop, leaving the earlier devices deleted and posting
     * nothing.
     */
    public static void devDelete(List<DeviceInfo> diList) {
        if (diList == null || diList.isEmpty()) {
            return;
        }
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            for (DeviceInfo di : diList) {
                if (!TextUtils.isEmpty(di.did)) {
                    dao.delete(di);
                    deleteDevSceneByDid(di.did);
                    groupDeleteSubDevByDid(di.did);
                }
            }
            EventBus.getDefault().post(new EventDevChange(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears outList, then reads either the devices of the floor that roomId names or those stored
     * with exactly that room id. It keeps only light types and sorts them by name. Room id 0 is
     * not widened here, so it reads only devices stored with room 0.
     */
    public static void devLightQueryByRoom(int roomId, List<DeviceInfo> outList) {
        outList.clear();
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceInfo> allDevlist = new ArrayList<>();
            if (FloorManageHelper.isFloor(roomId)) {
                allDevlist = dao.queryForFloor(FloorManageHelper.getFloorId(roomId));
            } else {
                dao.queryForRoomId(roomId, allDevlist);
            }

            for (DeviceInfo info : allDevlist) {
                if (BLEControlHelper.isLight(info.type)) {
                    outList.add(info);
                }
            }
            sortDev(outList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to outList without clearing it and reads only the exact room id, with no floor or
     * room-0 handling. Gateways are dropped, then the whole of outList, including anything already
     * in it, is sorted by name.
     */
    public static void devQueryByRoomSceneExecutable(int roomId, List<DeviceInfo> outList) {
        try {
            List<DeviceInfo> allDevlist = new ArrayList<>();
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.queryForRoomId(roomId, allDevlist);

            for (DeviceInfo info : allDevlist) {
                if (!BLEControlHelper.isGateway(info.type)) {
                    outList.add(info);
                }
            }
            sortDev(outList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills and returns a new list through the overload below, so the caller's data is never mixed
     * in.
     */
    public static List<DeviceInfo> devQueryByRoom(int roomId) {
        List<DeviceInfo> list = new ArrayList<>();
        devQueryByRoom(roomId, list);
        return list;
    }

    /**
     * Room 0 means every device and goes to devQueryAll, which clears the list first. A floor id
     * goes to devQueryByFloor and a plain room id is read directly; both of those append, so a
     * pre-filled list is kept only on those two paths. Every path ends sorted by name.
     */
    public static void devQueryByRoom(int roomId, List<DeviceInfo> list) {
        if (roomId == 0) {
            devQueryAll(list);
            return;
        }

        if (FloorManageHelper.isFloor(roomId)) {
            devQueryByFloor(roomId, list);
            return;
        }

        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.queryForRoomId(roomId, list);
            sortDev(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * exactRoom: only devices whose roomId is this id (0 and floor ids are not widened); appends.
     */
    public static void devQueryByRoom(int roomId, List<DeviceInfo> list, boolean exactRoom) {
        // With exactRoom false this is the ordinary widening lookup above, including its room-0
        // and floor handling.
        if (!exactRoom) {
            devQueryByRoom(roomId, list);
            return;
        }
        try {
            new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class)).queryForRoomId(roomId, list);
            sortDev(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps roomId to a floor with FloorManageHelper.getFloorId and appends that floor's devices; a
     * null DAO result adds nothing. The whole list, earlier entries too, is then sorted by name.
     */
    public static void devQueryByFloor(int roomId, List<DeviceInfo> list) {
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));

            List<DeviceInfo> diList = dao.queryForFloor(FloorManageHelper.getFloorId(roomId));
            if (diList != null) {
                list.addAll(diList);
            }
            sortDev(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the appending overload, this one widens room 0 to all devices and a floor id to its
     * floor. It drops toggle types as well as gateways, and sorts by the stored order field with
     * createTime breaking ties instead of by name. On an exception it returns whatever had been
     * collected, which may be empty or unsorted.
     */
    public static List<DeviceInfo> devQueryByRoomSceneExecutable(int roomId) {
        List<DeviceInfo> outList = new ArrayList<>();
        try {
            List<DeviceInfo> allDevlist = new ArrayList<>();
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));

            if (roomId == 0) {
                allDevlist = dao.queryForAll();
            } else if (FloorManageHelper.isFloor(roomId)) {
                allDevlist = dao.queryForFloor(FloorManageHelper.getFloorId(roomId));
            } else {
                dao.queryForRoomId(roomId, allDevlist);
            }
            for (DeviceInfo info : allDevlist) {
                if (!BLEControlHelper.isGateway(info.type) && !BLEControlHelper.isToggleDevType(info.type)) {
                    outList.add(info);
                }
            }
            Collections.sort(outList, new Comparator<DeviceInfo>() {
                @Override
                public int compare(DeviceInfo o1, DeviceInfo o2) {
                    // Example: orders 2 and 2 give 0, so createTime decides and the
                    // earlier-created device comes first; orders 1 and 3 give -2, so order 1 comes
                    // first.
                    int dValue = o1.order - o2.order;
                    if (dValue == 0) {
                        dValue = Long.compare(o1.createTime, o2.createTime);
                    }
                    return dValue;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outList;
    }

    /**
     * Returns the DAO's result for that did, which is passed through as is, or null after a failed
     * query.
     */
    public static DeviceInfo devQueryById(String did) {
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));

            return dao.queryForId(did);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears outList, keeps the light types among every stored device and sorts them by name; a
     * null DAO result leaves the list empty.
     */
    public static void devQueryLightAll(List<DeviceInfo> outList) {
        outList.clear();
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceInfo> allDevlist = dao.queryForAll();
            if (allDevlist != null) {
                for (DeviceInfo info : allDevlist) {
                    if (BLEControlHelper.isLight(info.type)) {
                        outList.add(info);
                    }
                }
            }
            sortDev(outList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same room widening as the returning scene query: 0 reads every device, a floor id reads that
     * floor, any other id reads that room. Only devices whose type equals the argument exactly are
     * kept, sorted by name.
     */
    public static void devQueryForRoomAndType(int roomID, int type, List<DeviceInfo> outList) {
        outList.clear();
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceInfo> allDevlist = new ArrayList<>();
            if (roomID == 0) {
                allDevlist = dao.queryForAll();
            } else if (FloorManageHelper.isFloor(roomID)) {
                allDevlist = dao.queryForFloor(FloorManageHelper.getFloorId(roomID));
            } else {
                dao.queryForRoomId(roomID, allDevlist);
            }

            if (allDevlist != null) {
                for (DeviceInfo info : allDevlist) {
                    if (type == info.type) {
                        outList.add(info);
                    }
                }
            }
            sortDev(outList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First device stored with type 43500, in the order the DAO returns them, or null when there
     * is none or the query fails.
     */
    public static DeviceInfo devQueryGateway() {
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceInfo> allDevlist = dao.queryForType(43500);
            if (allDevlist != null && !allDevlist.isEmpty()) {
                return allDevlist.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All devices of type 43500 in a new list, unsorted; an empty list on failure.
     */
    public static List<DeviceInfo> devQueryGatewayList() {
        List<DeviceInfo> outList = new ArrayList<>();
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceInfo> allDevlist = dao.queryForType(43500);
            if (allDevlist != null) {
                outList.addAll(allDevlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outList;
    }

    /**
     * Clears outList, copies every device into it and sorts by name.
     */
    public static void devQueryAll(List<DeviceInfo> outList) {
        outList.clear();
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceInfo> allDevlist = dao.queryForAll();
            if (allDevlist != null) {
                outList.addAll(allDevlist);
            }
            sortDev(outList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the DAO list as is and unsorted, or a new empty list only when the query throws.
     */
    public static List<DeviceInfo> devQueryAll() {
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            return dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Appends the stored floor rows without clearing outList, then sorts the whole list by
     * ascending id.
     */
    public static void floorQueryAll(List<RoomInfo> outList) {
        try {
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.queryAllFloor(outList);
            Collections.sort(outList, new Comparator<RoomInfo>() {
                @Override
                public int compare(RoomInfo o1, RoomInfo o2) {
                    return o1.getId() - o2.getId();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the filling overload, but into a fresh list so nothing from the caller is mixed in.
     */
    public static List<RoomInfo> floorQueryAll() {
        List<RoomInfo> outList = new ArrayList<>();
        try {
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.queryAllFloor(outList);
            Collections.sort(outList, new Comparator<RoomInfo>() {
                @Override
                public int compare(RoomInfo o1, RoomInfo o2) {
                    return o1.getId() - o2.getId();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outList;
    }

    /**
     * Removes everything stored on the floor that roomId maps to: devices, rooms, then for each
     * room scene its device-scene rows and its BLSBleLight entry, and last the room-scene rows.
     * The room scenes are read before rsDao.deleteForFloor because their sceneIds drive the
     * cascade; deleting them first would leave their device-scene rows behind. An exception part
     * way stops the sequence with the earlier steps applied and no EventRoomListChange posted.
     */
    public static void clearFloorByRoomId(int roomId) {
        try {
            int floorId = FloorManageHelper.getFloorId(roomId);
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.deleteForFloor(floorId);

            RoomInfoDao infoDao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            infoDao.deleteForFloor(floorId);

            RoomSceneInfoDao rsDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<RoomSceneInfo> rsList = rsDao.queryForFloor(floorId);

            DeviceSceneInfoDao dsDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            if (rsList != null) {
                for (RoomSceneInfo rinfo : rsList) {
                    dsDao.deleteForSceneId(rinfo.sceneId);
                    BLSBleLight.removeRoomScene(rinfo.sceneId);
                }
            }
            rsDao.deleteForFloor(floorId);
            EventBus.getDefault().post(new EventRoomListChange());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears outList, copies every device that is not a gateway and sorts by name.
     */
    public static void devQueryAllNorGateway(List<DeviceInfo> outList) {
        outList.clear();
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceInfo> allDevlist = dao.queryForAll();
            if (allDevlist != null) {
                for (DeviceInfo info : allDevlist) {
                    if (!BLEControlHelper.isGateway(info.type)) {
                        outList.add(info);
                    }
                }
            }
            sortDev(outList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning form of the method above, built on a new list.
     */
    public static List<DeviceInfo> devQueryAllNorGateway() {
        List<DeviceInfo> outList = new ArrayList<>();
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceInfo> allDevlist = dao.queryForAll();
            if (allDevlist != null) {
                for (DeviceInfo info : allDevlist) {
                    if (!BLEControlHelper.isGateway(info.type)) {
                        outList.add(info);
                    }
                }
            }
            sortDev(outList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outList;
    }

    /**
     * Sorts in place with String.compareTo on name, which compares UTF-16 code units and is
     * therefore case-sensitive: "Zeta" sorts before "alpha". Any exception from the comparison,
     * such as one from a null name, is printed and not rethrown.
     */
    public static void sortDev(List<DeviceInfo> diList) {
        try {
            Collections.sort(diList, new Comparator<DeviceInfo>() {
                @Override
                public int compare(DeviceInfo o1, DeviceInfo o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same name ordering and exception handling as sortDev, applied to groups.
     */
    public static void sortGroup(List<FixedGroupInfo> diList) {
        try {
            Collections.sort(diList, new Comparator<FixedGroupInfo>() {
                @Override
                public int compare(FixedGroupInfo o1, FixedGroupInfo o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts devices with roomId 0 first and all others after, each part sorted by name. Example: [B
     * in room 2, A in room 0, C in room 0] becomes [A, C, B].
     */
    public static void sortDevAll(List<DeviceInfo> diList) {
        List<DeviceInfo> noRoomList = new ArrayList<>();
        List<DeviceInfo> roomList = new ArrayList<>();

        for (DeviceInfo info : diList) {
            if (info.roomId == 0) {
                noRoomList.add(info);
            } else {
                roomList.add(info);
            }
        }
        diList.clear();
        sortDev(noRoomList);
        sortDev(roomList);
        diList.addAll(noRoomList);
        diList.addAll(roomList);
    }

    /**
     * Ascending orderInRoom only; scenes from different rooms are not separated, so a mixed list
     * interleaves them by that value alone.
     */
    private static void sortScene(List<RoomSceneInfo> list) {
        try {
            Collections.sort(list, new Comparator<RoomSceneInfo>() {
                @Override
                public int compare(RoomSceneInfo o1, RoomSceneInfo o2) {
                    return o1.orderInRoom - o2.orderInRoom;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored. Otherwise the whole list goes to the DAO's updateOrder and one
     * EventDevChange(null) is posted, even for an empty list.
     */
    public static void devUpdateList(List<DeviceInfo> infoList) {
        if (infoList == null) {
            return;
        }
        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.updateOrder(infoList);
            EventBus.getDefault().post(new EventDevChange(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps every device with isChanged before the write. The list must be non-null here, since
     * this loop runs before the null check in devUpdateList.
     */
    public static void devUpdateList(List<DeviceInfo> infoList, boolean isChanged) {
        for (DeviceInfo info : infoList) {
            info.isChanged = isChanged;
        }
        devUpdateList(infoList);
    }

    /**
     * Returns true only after the DAO write succeeds and EventDevChange carrying this device has
     * been posted; null input returns false with no write.
     */
    public static boolean devUpdate(DeviceInfo info) {
        if (info == null) {
            return false;
        }

        try {
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.createOrUpdate(info);
            EventBus.getDefault().post(new EventDevChange(info));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * As devUpdate, but first sets isChanged on the passed object, so the caller's instance keeps
     * that flag even when the write then fails.
     */
    public static boolean devUpdate(DeviceInfo info, boolean isChanged) {
        if (info == null) {
            return false;
        }

        try {
            info.isChanged = isChanged;
            BLEDeviceInfoDao dao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.createOrUpdate(info);
            EventBus.getDefault().post(new EventDevChange(info));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the group list to the DAO's updateOrder; unlike devUpdateList, no event is posted.
     */
    public static void groupUpdateList(List<FixedGroupInfo> infoList) {
        if (infoList == null) {
            return;
        }
        try {
            FixedGroupInfoDao dao = new FixedGroupInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.updateOrder(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the group and posts EventGroupChange carrying it; returns false for null input or a
     * failed write.
     */
    public static boolean groupCreateOrUpdate(FixedGroupInfo info) {
        if (info == null) {
            return false;
        }
        try {
            FixedGroupInfoDao dao = new FixedGroupInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.createOrUpdate(info);
            EventBus.getDefault().post(new EventGroupChange(info));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the DAO list sorted by name, or the empty starting list when the query throws.
     */
    public static List<FixedGroupInfo> groupQueryAll() {
        List<FixedGroupInfo> groupList = new ArrayList<>();
        try {
            FixedGroupInfoDao dao = new FixedGroupInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            groupList = dao.queryForAll();
            sortGroup(groupList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupList;
    }

    /**
     * Room 0 widens to every group and a floor id goes to groupQueryByFloor; any other id reads
     * the groups stored for that room, sorted by name.
     */
    public static List<FixedGroupInfo> groupQueryByRoomId(int roomId) {
        if (roomId == 0) {
            return groupQueryAll();
        }

        if (FloorManageHelper.isFloor(roomId)) {
            return groupQueryByFloor(roomId);
        }

        List<FixedGroupInfo> groupList = new ArrayList<>();
        try {
            FixedGroupInfoDao dao = new FixedGroupInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            groupList = dao.queryForRoom(roomId);
            sortGroup(groupList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupList;
    }

    /**
     * roomId is mapped to its floor id; that floor's groups are copied into a new list and sorted
     * by name.
     */
    public static List<FixedGroupInfo> groupQueryByFloor(int roomId) {
        List<FixedGroupInfo> groupList = new ArrayList<>();
        try {
            FixedGroupInfoDao dao = new FixedGroupInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<FixedGroupInfo> diList = dao.queryForFloor(FloorManageHelper.getFloorId(roomId));
            if (diList != null) {
                groupList.addAll(diList);
            }
            sortGroup(groupList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupList;
    }

    /**
     * Deletes by id and posts EventGroupChange(null); returns true unless the DAO throws.
     */
    public static boolean groupDelete(int id) {
        try {
            FixedGroupInfoDao dao = new FixedGroupInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.deleteById(id);
            EventBus.getDefault().post(new EventGroupChange(null));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans every group and writes back only those whose containDidList held the did, after
     * removing it. Returns false if any read or update throws, possibly after some groups were
     * already updated.
     */
    public static boolean groupDeleteSubDevByDid(String did) {
        try {
            FixedGroupInfoDao dao = new FixedGroupInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<FixedGroupInfo> list = dao.queryForAll();
            if (list != null) {
                for (FixedGroupInfo info : list) {
                    if (info.containDidList.contains(did)) {
                        info.containDidList.remove(did);
                        dao.update(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * DAO result for the group id, or null on failure.
     */
    public static FixedGroupInfo groupQueryById(int groupID) {
        try {
            FixedGroupInfoDao dao = new FixedGroupInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            return dao.queryForId(groupID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the floor saved by saveCurrentFloorRoomId, 32 when none was saved, and keeps floor
     * entries in the result.
     */
    public static void roomQueryByFloor(Activity context, List<RoomInfo> outList) {
        int floor = readCurrentFloorRoomId();
        roomQueryByFloor(context, outList, floor, true);
    }

    /**
     * Builds the room list for one floor: its rooms sorted by the order field, preceded by room 0.
     * Room 0 is read from the DB and, if absent, created with the localized "all" name and
     * persisted, so the first call also seeds it. includeAllRoom false drops entries whose id
     * FloorManageHelper treats as a floor; true keeps them.
     */
    public static void roomQueryByFloor(Activity context, List<RoomInfo> outList, int floor, boolean includeAllRoom) {
        outList.clear();
        try {
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));

            List<RoomInfo> allRoomList = new ArrayList<>();
            dao.queryForFloor(FloorManageHelper.getFloorId(floor), allRoomList);
            Collections.sort(allRoomList, new Comparator<RoomInfo>() {
                @Override
                public int compare(RoomInfo o1, RoomInfo o2) {
                    return o1.getOrder() - o2.getOrder();
                }
            });

            outList.clear();
            RoomInfo allRoom = dao.queryForId(0);

            if (allRoom == null) {
                allRoom = new RoomInfo(0, context.getString(R.string.device_room_all));
                dao.createOrUpdate(allRoom);
            }
            outList.add(allRoom);

            for (RoomInfo info : allRoomList) {
                if (!includeAllRoom) {
                    if (!FloorManageHelper.isFloor(info.getId())) {
                        outList.add(info);
                    }
                } else {
                    outList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every stored room, floors included, sorted by order. Room 0 is put first only when it
     * has to be created here; when it already exists it comes through allRoomList at its sorted
     * position. Because allRoomList is read before the insert, a freshly created room 0 is not
     * listed twice.
     */
    public static void roomQueryAllFloor(Activity context, List<RoomInfo> outList) {
        try {
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));

            List<RoomInfo> allRoomList = dao.queryForAll();

            Collections.sort(allRoomList, new Comparator<RoomInfo>() {
                @Override
                public int compare(RoomInfo o1, RoomInfo o2) {
                    return o1.getOrder() - o2.getOrder();
                }
            });

            outList.clear();
            RoomInfo allRoom = dao.queryForId(0);

            if (allRoom == null) {
                allRoom = new RoomInfo(0, context.getString(R.string.device_room_all));
                dao.createOrUpdate(allRoom);
                outList.add(allRoom);
            }

            outList.addAll(allRoomList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Floors only, same as floorQueryAll.
     */
    public static void roomQueryAllFloor(List<RoomInfo> outList) {
        floorQueryAll(outList);
    }

    /**
     * Every stored room, room 0 and floors included; not sorted.
     */
    public static List<RoomInfo> roomQueryAll() {
        try {
            return new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class)).queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Every room except room 0 and floor entries, in DAO order. A null DAO result throws inside
     * the loop and yields the empty list.
     */
    public static List<RoomInfo> roomQueryAllNorFloor() {
        List<RoomInfo> roomList = new ArrayList<>();
        try {
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<RoomInfo> allRoomList = dao.queryForAll();
            roomList.clear();
            for (RoomInfo info : allRoomList) {
                if (info.getId() == 0) {
                    continue;
                }
                if (!FloorManageHelper.isFloor(info.getId())) {
                    roomList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomList;
    }

    /**
     * Linear search by id; a null collection gives false.
     */
    private static boolean hasRoom(int roomId, Collection<RoomInfo> roomList) {
        if (roomList == null) {
            return false;
        }

        for (RoomInfo info : roomList) {
            if (roomId == info.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Room 0 gets the "all" name and ids that FloorManageHelper maps to a negative type get the
     * custom name. Other ids index the twelve default names by that type, so the type must be
     * 0..11 or the lookup throws.
     */
    public static String getRoomDefaultName(int id) {
        if (id == 0) {
            return EAppUtils.getString(R.string.device_room_all);
        }
        int type = FloorManageHelper.getRoomTypeByRoomId(id);
        if (type < 0) {
            return EAppUtils.getString(R.string.device_room_custom);
        }
        return getDefaultRoomArray(null)[type];
    }

    /**
     * Builds the twelve default room names in fixed slots, slot 0 being the "all" entry that
     * matches room id 0. Strings come from the given activity, else the top activity, else
     * EAppUtils when no activity is available, so the same slots are filled in every case.
     */
    public static String[] getDefaultRoomArray(Activity activity) {
        String[] roomNameArray = new String[12];
        if (activity == null) {
            activity = EAppUtils.getTopActivity();
        }
        if (activity == null) {
            roomNameArray[0] = EAppUtils.getString(R.string.device_room_all);
            roomNameArray[1] = EAppUtils.getString(R.string.device_room_keting);
            roomNameArray[2] = EAppUtils.getString(R.string.device_room_zhuwo);
            roomNameArray[3] = EAppUtils.getString(R.string.device_room_ciwo);
            roomNameArray[4] = EAppUtils.getString(R.string.device_room_canting);
            roomNameArray[5] = EAppUtils.getString(R.string.device_room_shufang);
            roomNameArray[6] = EAppUtils.getString(R.string.device_room_kefang);
            roomNameArray[7] = EAppUtils.getString(R.string.device_room_yangtai);
            roomNameArray[8] = EAppUtils.getString(R.string.device_room_chufang);
            roomNameArray[9] = EAppUtils.getString(R.string.device_room_weisheng);
            roomNameArray[10] = EAppUtils.getString(R.string.device_room_xuanguan);
            roomNameArray[11] = EAppUtils.getString(R.string.device_room_tingyuan);
        } else {
            roomNameArray[0] = activity.getString(R.string.device_room_all);
            roomNameArray[1] = activity.getString(R.string.device_room_keting);
            roomNameArray[2] = activity.getString(R.string.device_room_zhuwo);
            roomNameArray[3] = activity.getString(R.string.device_room_ciwo);
            roomNameArray[4] = activity.getString(R.string.device_room_canting);
            roomNameArray[5] = activity.getString(R.string.device_room_shufang);
            roomNameArray[6] = activity.getString(R.string.device_room_kefang);
            roomNameArray[7] = activity.getString(R.string.device_room_yangtai);
            roomNameArray[8] = activity.getString(R.string.device_room_chufang);
            roomNameArray[9] = activity.getString(R.string.device_room_weisheng);
            roomNameArray[10] = activity.getString(R.string.device_room_xuanguan);
            roomNameArray[11] = activity.getString(R.string.device_room_tingyuan);
        }

        return roomNameArray;
    }

    /**
     * The first six slots of getDefaultRoomArray, resolved the same way; roomCreateDefault turns
     * them into rooms 0 to 5.
     */
    public static String[] getDefaultRoomArrayForFamily(Activity activity) {
        String[] roomNameArray = new String[6];
        if (activity == null) {
            activity = EAppUtils.getTopActivity();
        }
        if (activity == null) {
            roomNameArray[0] = EAppUtils.getString(R.string.device_room_all);
            roomNameArray[1] = EAppUtils.getString(R.string.device_room_keting);
            roomNameArray[2] = EAppUtils.getString(R.string.device_room_zhuwo);
            roomNameArray[3] = EAppUtils.getString(R.string.device_room_ciwo);
            roomNameArray[4] = EAppUtils.getString(R.string.device_room_canting);
            roomNameArray[5] = EAppUtils.getString(R.string.device_room_shufang);
        } else {
            roomNameArray[0] = activity.getString(R.string.device_room_all);
            roomNameArray[1] = activity.getString(R.string.device_room_keting);
            roomNameArray[2] = activity.getString(R.string.device_room_zhuwo);
            roomNameArray[3] = activity.getString(R.string.device_room_ciwo);
            roomNameArray[4] = activity.getString(R.string.device_room_canting);
            roomNameArray[5] = activity.getString(R.string.device_room_shufang);
        }

        return roomNameArray;
    }

    /**
     * Seven floor names in fixed order, read from the application resources.
     */
    public static List<String> getDefaultFloorNameList() {
        List<String> list = new ArrayList<>();
        list.add(EAppUtils.getString(R.string.floor_name_1f));
        list.add(EAppUtils.getString(R.string.floor_name_2f));
        list.add(EAppUtils.getString(R.string.floor_name_3f));
        list.add(EAppUtils.getString(R.string.floor_name_4f));
        list.add(EAppUtils.getString(R.string.floor_name_5f));
        list.add(EAppUtils.getString(R.string.floor_name_6f));
        list.add(EAppUtils.getString(R.string.floor_name_7f));
        return list;
    }

    /**
     * Returns the list entry with the same id as room, or room itself when no entry matches; null
     * only when either argument is null.
     */
    private static RoomInfo getRoom(List<RoomInfo> list, RoomInfo room) {
        if (list == null || room == null) {
            return null;
        }

        for (RoomInfo temp : list) {
            if (temp.getId() == room.getId()) {
                return temp;
            }
        }
        return room;
    }

    /**
     * A null list is ignored; otherwise the DAO's updateOrder runs and one EventRoomListChange
     * follows.
     */
    public static void roomUpdateList(List<RoomInfo> list) {
        if (list == null) {
            return;
        }
        try {
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.updateOrder(list);
            EventBus.getDefault().post(new EventRoomListChange());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the room changed on the caller's object, writes it, then posts EventRoomChange for the
     * room followed by EventRoomListChange.
     */
    public static void roomUpdate(RoomInfo info) {
        if (info == null) {
            return;
        }
        try {
            info.setChanged(true);
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.createOrUpdate(info);
            EventBus.getDefault().post(new EventRoomChange(info));
            EventBus.getDefault().post(new EventRoomListChange());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or updates rooms whose ids equal their array index, 0 through 5, named from
     * getDefaultRoomArrayForFamily; index 0 is the "all" room.
     */
    public static void roomCreateDefault() {
        String[] roomNameArray = getDefaultRoomArrayForFamily(null);
        try {
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            for (int index = 0; index < roomNameArray.length; index++) {
                dao.createOrUpdate(new RoomInfo(index, roomNameArray[index]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the room, marked changed, and when the chosen position is at most 5 and
     * chooseFloorType is 0, seeds its preset scenes from the default_room_scene XML. A failure
     * while reading the XML leaves the room written but skips the scenes and the
     * EventRoomListChange.
     */
    public static void roomCreate(int chooseRoomPosition, int chooseFloorType, RoomInfo info) {
        if (info == null) {
            return;
        }
        try {
            info.setChanged(true);
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.createOrUpdate(info);
            if (chooseRoomPosition <= 5 && chooseFloorType == 0) {
                List<RoomSceneInfo> localScene = new ArrayList<>();
                XmlResourceParser parser = EAppUtils.getApp().getResources().getXml(R.xml.default_room_scene);
                // Walks the pull parser event by event. Only START_TAG events named item whose
                // room attribute equals the chosen position become scenes, and an item with no
                // room attribute counts as room 0.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("item")) {
                            int room = parser.getAttributeIntValue(null, "room", 0);
                            if (room == chooseRoomPosition) {
                                RoomSceneInfo sceneInfo = new RoomSceneInfo();
                                // The name attribute holds a string resource id resolved through
                                // EAppUtils; backColor takes the item's id attribute, defaulting
                                // to 1.
                                sceneInfo.name = EAppUtils.getString(parser.getAttributeResourceValue(null, "name", -1));
                                sceneInfo.image = parser.getAttributeValue(null, "icon");
                                sceneInfo.roomId = info.getId();
                                sceneInfo.backColor = parser.getAttributeIntValue(null, "id", 1);
                                // sceneId puts the room id above the low 16 bits and the item id
                                // below them: room 7 with id 2 gives 7 * 65536 + 2 = 458754.
                                sceneInfo.sceneId = sceneInfo.roomId * 65536 + sceneInfo.backColor;
                                sceneInfo.orderInRoom = parser.getAttributeIntValue(null, "order", 0);
                                // These XML presets get type 3, while the two presets built by
                                // loadDefaultSceneList get type 0.
                                sceneInfo.type = 3;
                                localScene.add(sceneInfo);
                            }
                        }
                    }
                    parser.next();
                }
                parser.close();
                // Stored through the list form of updateRoomScene, which calls the DAO's
                // updateOrder and posts no EventRoomSceneChange.
                updateRoomScene(localScene);
            }
            EventBus.getDefault().post(new EventRoomListChange());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes in dependency order: the devices in the room, then for each room scene its
     * device-scene rows and its BLSBleLight entry, then the room scenes, then the room row. Scenes
     * are listed before sceneDao.deleteForRoomId so their ids are still available for the cascade.
     * An exception stops part way and suppresses EventRoomListChange.
     */
    public static void roomDelete(RoomInfo info) {
        if (info == null) {
            return;
        }

        try {
            BLEDeviceInfoDao devDao = new BLEDeviceInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            devDao.deleteForRoomId(info.getId());

            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<RoomSceneInfo> sceneList = new ArrayList<>();
            sceneDao.queryForRoomId(info.getId(), sceneList);

            DeviceSceneInfoDao dsiDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            for (RoomSceneInfo sinfo : sceneList) {
                dsiDao.deleteForSceneId(sinfo.sceneId);
                BLSBleLight.removeRoomScene(sinfo.sceneId);
            }

            sceneDao.deleteForRoomId(info.getId());

            RoomInfoDao roomDao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            roomDao.deleteById(info.getId());
            EventBus.getDefault().post(new EventRoomListChange());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored room is returned as is. For an id below 12 with no row, a RoomInfo named from the
     * default list is built and returned without being saved. Other missing ids give null, and a
     * negative id reaches the array index and ends in the catch, which also gives null.
     */
    public static RoomInfo roomQueryById(Activity context, int roomId) {
        try {
            RoomInfoDao dao = new RoomInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            RoomInfo info = dao.queryForId(roomId);
            if (info == null && roomId < 12) {
                String[] names = getDefaultRoomArray(context);
                info = new RoomInfo(roomId, names[roomId]);
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Two preference files opened by fixed name, so EPreferencesUtils.switchFamily does not change
     * which file they are. The TAG_ keys below go through EPreferencesUtils unless a method opens
     * one of these files directly.
     */
    private static final String PREFERENCE_NAME_FAMILY = "PREFERENCE_NAME_FAMILY";
    private static final String PREFERENCE_NAME_GLOBAL = "PREFERENCE_NAME_GLOBAL";
    private static final String TAG_RECENT_COLOR     = "TAG_RECENT_COLOR";
    private static final String TAG_LANGUAGE         = "TAG_LANGUAGE";
    private static final String TAG_SHARE_KEY        = "TAG_SHARE_KEY";
    private static final String TAG_SELF_KEY         = "TAG_SELF_KEY";
    private static final String TAG_SHARE_TIMESTAMP  = "TAG_SHARE_TIMESTAMP";
    private static final String TAG_SCENE_SPEED      = "TAG_SCENE_SPEED";
    private static final String TAG_MUSIC_STYLE      = "TAG_MUSIC_STYLE";
    private static final String TAG_GROOVE_STYLE     = "TAG_GROOVE_STYLE";
    private static final String TAG_CURRENT_FLOOR    = "TAG_CURRENT_FLOOR";
    private static final String TAG_SHOW_DEFAULT_SCENE_NOT_SUPPORT = "TAG_SHOW_DEFAULT_SCENE_NOT_SUPPORT";
    private static final String TAG_REGION           = "TAG_REGION";
    private static final String TAG_ADD_DEV_CHECKBOX = "TAG_ADD_DEV_CHECKBOX";
    private static final String TAG_CTRL_MODE_SPEED  = "TAG_CTRL_MODE_SPEED";

    /**
     * Stores the list as a JSON array string.
     */
    public static void saveRecentColor(List<Integer> list) {
        EPreferencesUtils.putString(EAppUtils.getApp(), TAG_RECENT_COLOR, JSON.toJSONString(list));
    }

    /**
     * Clears the list and fills it from the saved JSON. When parseArray gives null, five color
     * resources are used instead, and they are not saved back.
     */
    public static void loadRecentColor(List<Integer> list) {
        String data = EPreferencesUtils.getString(EAppUtils.getApp(), TAG_RECENT_COLOR);
        list.clear();
        List<Integer> tmp = JSON.parseArray(data, Integer.class);
        if (tmp != null) {
            list.addAll(tmp);
        } else {
            list.add(EAppUtils.getApp().getColor(R.color.color_common_1));
            list.add(EAppUtils.getApp().getColor(R.color.color_common_2));
            list.add(EAppUtils.getApp().getColor(R.color.color_common_3));
            list.add(EAppUtils.getApp().getColor(R.color.color_common_4));
            list.add(EAppUtils.getApp().getColor(R.color.color_common_5));
        }
    }

    /**
     * Name field of the current family record; reading it creates and saves a default family when
     * none is stored.
     */
    public static String readUserName() {
        return readCurrentFamilyGlobal().name;
    }

    /**
     * Writes the code to the global file and applies it to the app context through ELangUtils
     * right away, before the asynchronous apply finishes.
     */
    public static void saveLang(String code) {
        SharedPreferences.Editor editor = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_GLOBAL, Context.MODE_PRIVATE).edit();
        editor.putString(TAG_LANGUAGE, code);
        ELangUtils.attachBaseContext(EAppUtils.getApp(), code);
        editor.apply();
    }

    /**
     * With nothing saved, this defaults to the system language, except that any code containing
     * "zh" becomes "zh-cn": a system value of "zh-tw" yields "zh-cn", while "en" yields "en".
     */
    public static String readLang() {
        String fromSystem = BLPhoneUtils.getLanguage();
        String fromLocal = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_GLOBAL, Context.MODE_PRIVATE).getString(TAG_LANGUAGE,
                fromSystem.contains("zh") ? "zh-cn" : fromSystem);
        ELogUtils.d("jyq_local", "appLanguage: " + fromLocal);
        return fromLocal;
    }

    /**
     * Resets the current family's local data. The add-device checkbox is read first and written
     * back after EPreferencesUtils.clearAll, so it survives. The in-memory device list, database
     * and send counter are cleared, the current family's key is written back as the self key, and
     * BLSBleLight and the address queue are reset. With exitFamily, the global and family files
     * are wiped only when at most one family is stored, then a default family is created.
     */
    public static void clearAll(boolean exitFamily) {
        boolean isCheck = readDevAddCheckBox();

        EPreferencesUtils.clearAll(EAppUtils.getApp());
        BLEControlHelper.getInstance().getDevList().clear();
        EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class).cleanDB();
        BLEControlHelper.getInstance().resetSendCnt();

        setDevAddCheckBox(isCheck);
        saveSelfKey(StorageHelper.readCurrentFamilyGlobal().key);
        BLSBleLight.removeAllDevice();
        BLEFastconHelper.getInstance().initAddressQueueWithDevList();
        if (exitFamily) {
            try {
                if (readAllFamilyList().size() <= 1) {
                    clearGlobal();
                }
                EBaseApplication.createDefaultFamily();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Puts the color channels, lightness, temperature and angle back to their start values;
        // sRgbLightness and sColorSelection keep theirs.
        sRed = 0xff;
        sGreen = 0xff;
        sBlue = 0xff;
        sLightness = 0x7f;
        sColorTemp = 0x80;
        sAngle = 3.925f;
    }

    /**
     * Reads another family's key without switching to it: index 0 uses the file common_pref and
     * any other index uses common_pref plus the index, so 3 gives common_pref3. A stored share key
     * wins over the self key, and the result is null when neither is stored.
     */
    public static String readKeyInPref(FamilyBean familyBean) {
        String prefFamily = "common_pref" + familyBean.index;
        String prefName = (familyBean.index != 0) ? prefFamily : "common_pref";
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        String shareKey = sp.getString(TAG_SHARE_KEY, null);
        String selfKey = sp.getString(TAG_SELF_KEY, null);

        return shareKey != null ? shareKey : selfKey;
    }

    /**
     * Goes into the store EPreferencesUtils currently points at; readKeyInPref later prefers it
     * over the self key.
     */
    public static void saveShareKey(String shareKey) {
        EPreferencesUtils.putString(EAppUtils.getApp(), TAG_SHARE_KEY, shareKey);
    }

    /**
     * Empty string when no share key is saved.
     */
    public static String readShareKey() {
        return EPreferencesUtils.getString(EAppUtils.getApp(), TAG_SHARE_KEY, "");
    }

    public static String genNewSelfKey() {
        // 8 位十六进制随机密钥
        String selfKey = String.format("%08x", new SecureRandom().nextInt());
        ELogUtils.i("jyq_key", "new key generated");
        // %08x prints the int's two's-complement bits, so negative values also give eight digits:
        // -1 gives "ffffffff" and 255 gives "000000ff". The key is persisted before it is
        // returned.
        EPreferencesUtils.putString(EAppUtils.getApp(), TAG_SELF_KEY, selfKey);
        return selfKey;
    }

    public static void saveSelfKey(String key) {
        EPreferencesUtils.putString(EAppUtils.getApp(), TAG_SELF_KEY, key);
    }

    /**
     * Generates and stores a key on first read, so it never returns null.
     */
    public static String readSelfKey() {
        String key = EPreferencesUtils.getString(EAppUtils.getApp(), TAG_SELF_KEY, null);
        return key != null ? key : genNewSelfKey();
    }

    /**
     * True when a non-empty share key is stored in the current store.
     */
    public static boolean isPhoneB() {
        String key = EPreferencesUtils.getString(EAppUtils.getApp(), TAG_SHARE_KEY);
        return !TextUtils.isEmpty(key);
    }

    public static void saveShareTimeStamp(long time) {
        EPreferencesUtils.putLong(EAppUtils.getApp(), TAG_SHARE_TIMESTAMP, time);
    }

    /**
     * 0 when nothing has been saved.
     */
    public static long readShareTimeStamp() {
        return EPreferencesUtils.getLong(EAppUtils.getApp(), TAG_SHARE_TIMESTAMP, 0L);
    }

    /**
     * The key is TAG_SCENE_SPEED followed by the scene id, so scene 5 uses TAG_SCENE_SPEED5.
     */
    public static void saveSceneSpeed(int sceneId, int progress) {
        EPreferencesUtils.putInt(EAppUtils.getApp(), TAG_SCENE_SPEED + sceneId, progress);
    }

    /**
     * Same key form as saveSceneSpeed, read with sceneBean.id. With nothing saved, jump scenes
     * default to 41 and others to 11.
     */
    public static int readSceneSpeed(SceneBean sceneBean) {
        return EPreferencesUtils.getInt(EAppUtils.getApp(), TAG_SCENE_SPEED + sceneBean.id, sceneBean.isJump ? 41 : 11);
    }

    private static final String TAG_GATEWAY_DID_TOKEN = "TAG_GATEWAY_DID_TOKEN";

    /**
     * Stores the did and token together as one JSON object.
     */
    public static void saveGatewayDidToken(String did, String token) {
        CloudShareHelper.DidTokenBean bean = new CloudShareHelper.DidTokenBean(did, token);
        EPreferencesUtils.putString(EAppUtils.getApp(), TAG_GATEWAY_DID_TOKEN, JSON.toJSONString(bean));
    }

    /**
     * Never returns null: when parsing gives null, an empty DidTokenBean is returned. dids of 32
     * characters or fewer skip the hex check entirely.
     */
    public static CloudShareHelper.DidTokenBean readGatewayDidToken() {
        String didToken = EPreferencesUtils.getString(EAppUtils.getApp(), TAG_GATEWAY_DID_TOKEN, "");
        CloudShareHelper.DidTokenBean bean = JSON.parseObject(didToken, CloudShareHelper.DidTokenBean.class);
        if (bean != null) {
            if (bean.did.length() > 32) {
                // 前 32 位不是合法十六进制时丢弃已保存的数据
                byte[] hexBytes = EConvertUtils.hexStr2Bytes(bean.did.substring(0, 32));
                if (hexBytes == null) {
                    bean = new CloudShareHelper.DidTokenBean();
                }
            }
        } else {
            bean = new CloudShareHelper.DidTokenBean();
        }
        return bean;
    }

    /**
     * Saves the style and mirrors it into sMusicStyle; readMusicStyleFromSdcard reads the
     * preference, not the field.
     */
    public static void saveMusicStyle(int musicStyle) {
        EPreferencesUtils.putInt(EAppUtils.getApp(), TAG_MUSIC_STYLE, musicStyle);
        sMusicStyle = musicStyle;
    }

    /**
     * Persists the flag and posts EventMusicStyleChange so listeners can reload it.
     */
    public static void saveGrooveStyle(boolean isGroove) {
        EPreferencesUtils.putBoolean(EAppUtils.getApp(), TAG_GROOVE_STYLE, isGroove);
        EventBus.getDefault().post(new EventMusicStyleChange());
    }

    public static void saveCurrentFloorRoomId(int roomId) {
        saveCurrentFloorRoomId(roomId, false);
    }
    /**
     * Persists the id, then posts exactly one event: EventFamilyChanged(null, false) when called
     * during a family switch, EventFloorChanged otherwise.
     */
    public static void saveCurrentFloorRoomId(int roomId, boolean fromFamilySwitch) {
        EPreferencesUtils.putInt(EAppUtils.getApp(), TAG_CURRENT_FLOOR, roomId);
        if (fromFamilySwitch) {
            EventBus.getDefault().post(new EventFamilyChanged(null, false));
        } else {
            EventBus.getDefault().post(new EventFloorChanged());
        }
    }

    /**
     * 32 when nothing has been saved.
     */
    public static int readCurrentFloorRoomId() {
        return EPreferencesUtils.getInt(EAppUtils.getApp(), TAG_CURRENT_FLOOR, 32);
    }

    public static void saveShowDefaultSceneNotSupportFlag(boolean needShow) {
        EPreferencesUtils.putBoolean(EAppUtils.getApp(), TAG_SHOW_DEFAULT_SCENE_NOT_SUPPORT, needShow);
    }

    /**
     * Defaults to true, so the flag reads as set until it is saved as false.
     */
    public static boolean readShowDefaultSceneNotSupportFlag() {
        return EPreferencesUtils.getBoolean(EAppUtils.getApp(), TAG_SHOW_DEFAULT_SCENE_NOT_SUPPORT, true);
    }

    /**
     * Falls back to the ServerHelper default host when nothing usable is saved. A saved host that
     * ServerHelper cannot find is replaced: saveRegion(null) writes the default host back, which
     * also pushes server info to BLSBleLight and posts EventHostChange, and the default host is
     * returned.
     */
    public static String readRegion() {
        String region = EPreferencesUtils.getString(EAppUtils.getApp(), TAG_REGION, null);
        if (TextUtils.isEmpty(region)) {
            region = ServerHelper.getInstance().getDefault().host;
        }

        ELogUtils.i("jyq_host", "read: " + region);

        if (ServerHelper.getInstance().getByHost(region) == null) {
            saveRegion(null);
            region = ServerHelper.getInstance().getDefault().host;
        }
        return region;
    }

    /**
     * An empty or null region stores the default host. After the write, the server info pushed to
     * BLSBleLight comes from ServerHelper.getCurrent() rather than from the argument, and then
     * EventHostChange is posted.
     */
    public static void saveRegion(String region) {
        ELogUtils.i("jyq_host", "write: " + region);
        if (TextUtils.isEmpty(region)) {
            EPreferencesUtils.putString(EAppUtils.getApp(), TAG_REGION, ServerHelper.getInstance().getDefault().host);
        } else {
            EPreferencesUtils.putString(EAppUtils.getApp(), TAG_REGION, region);
        }
        ServerInfo info = ServerHelper.getInstance().getCurrent();
        BLSBleLight.setServerInfo(info.host, info.license);
        EventBus.getDefault().post(new EventHostChange());
    }

    /**
     * Stores the given server's host and pushes that same server's host and license, without
     * consulting ServerHelper.
     */
    public static void saveRegionDefault(ServerInfo info) {
        ELogUtils.i("jyq_host", "saveRegionDefault: " + info.host);
        EPreferencesUtils.putString(EAppUtils.getApp(), TAG_REGION, info.host);
        BLSBleLight.setServerInfo(info.host, info.license);
        EventBus.getDefault().post(new EventHostChange());
    }

    /**
     * Stores the family as JSON under its id in the family file, replacing any entry with the same
     * id. apply is asynchronous, and the result is always true.
     */
    public static boolean createOrUpdateInFamilyList(FamilyBean familyBean) {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_FAMILY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(familyBean.id, JSON.toJSONString(familyBean));
        editor.apply();
        return true;
    }

    /**
     * Parses the JSON stored under that family id.
     */
    public static FamilyBean readInFamilyList(String familyId) {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_FAMILY, Context.MODE_PRIVATE);
        return JSON.parseObject(sp.getString(familyId, ""), FamilyBean.class);
    }

    /**
     * Removes the entry and commits synchronously, returning commit's result.
     */
    public static boolean deleteInFamilyList(FamilyBean familyBean) {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_FAMILY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(familyBean.id);
        return editor.commit();
    }

    /**
     * Parses every entry of the family file and skips values that parse to null; the order follows
     * the map from getAll, not any field. When the file is empty, a default family is created,
     * saved and returned.
     */
    public static List<FamilyBean> readAllFamilyList() {
        List<FamilyBean> familyList = new ArrayList<>();
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_FAMILY, Context.MODE_PRIVATE);
        Map<String, ?> entries = sp.getAll();
        if (!entries.isEmpty()) {
            for (Object value : entries.values()) {
                FamilyBean bean = JSON.parseObject((String) value, FamilyBean.class);
                if (bean != null) {
                    familyList.add(bean);
                }
            }
        } else {
            FamilyBean familyBean = FamilyBean.createDefault();
            familyList.add(familyBean);
            createOrUpdateInFamilyList(familyBean);
        }
        return familyList;
    }

    /**
     * Reads the current family JSON from the global file. When it is missing or empty, a default
     * family is saved and returned, so later reads see that same record.
     */
    public static FamilyBean readCurrentFamilyGlobal() {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_GLOBAL, Context.MODE_PRIVATE);
        String global = sp.getString(TAG_FAMILY_CURRENT, null);
        if (TextUtils.isEmpty(global)) {
            FamilyBean bean = FamilyBean.createDefault();
            saveCurrentFamilyGlobal(bean);
            return bean;
        } else {
            return JSON.parseObject(global, FamilyBean.class);
        }
    }

    /**
     * Read-modify-write of the name only: the current record is loaded, or created, and written
     * back with the new name.
     */
    public static void saveCurrentFamilyGlobal(String name) {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        FamilyBean bean = readCurrentFamilyGlobal();
        bean.name = name;

        editor.putString(TAG_FAMILY_CURRENT, JSON.toJSONString(bean));
        editor.apply();
    }

    /**
     * Empties both the global and the family file, so the language, current family, family list
     * and saved Wi-Fi passwords are all removed.
     */
    public static void clearGlobal() {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();

        sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_FAMILY, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Overwrites the current family record with this bean's JSON.
     */
    public static void saveCurrentFamilyGlobal(FamilyBean familyBean) {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TAG_FAMILY_CURRENT, JSON.toJSONString(familyBean));
        editor.apply();
    }

    /**
     * Same as the five-argument form with postEvent true.
     */
    public static void switchFamily(FamilyBean familyBean, boolean isFromMySceneActivity, boolean eventNeedCache, boolean ingoreCheckScene) {
        switchFamily(familyBean, isFromMySceneActivity, eventNeedCache, ingoreCheckScene, true);
    }

    /**
     * postEvent false: no event is posted (the caller notifies).
     */
    public static void switchFamily(FamilyBean familyBean, boolean isFromMySceneActivity, boolean eventNeedCache, boolean ingoreCheckScene, boolean postEvent) {
        // For a family not yet switched to, the language is read before the preference switch and
        // saved after it, which also reapplies it through ELangUtils. isNew is then cleared on
        // this object before it is saved as current.
        if (familyBean.isNew) {
            String currentLang = StorageHelper.readLang();
            EPreferencesUtils.switchFamily(familyBean.index);
            StorageHelper.saveLang(currentLang);
            familyBean.isNew = false;
        } else {
            EPreferencesUtils.switchFamily(familyBean.index);
        }

        StorageHelper.saveCurrentFamilyGlobal(familyBean);

        // Controller state and the address queue are reinitialized after the preference switch and
        // the current-family save.
        BLEControlHelper.getInstance().init();
        BLEFastconHelper.getInstance().initAddressQueueWithDevList();
        // A family without a key takes the share key if one is stored, otherwise the self key
        // (created on first read), and the filled bean is written to the family list. A family
        // with a key stores it as the self key. initPhoneKey runs only after this step, so the key
        // is in place when it does.
        if (TextUtils.isEmpty(familyBean.key)) {
            String key = StorageHelper.readShareKey();
            familyBean.key = TextUtils.isEmpty(key) ? StorageHelper.readSelfKey() : key;
            StorageHelper.createOrUpdateInFamilyList(familyBean);
        } else {
            StorageHelper.saveSelfKey(familyBean.key);
        }
        BLEControlHelper.getInstance().initPhoneKey();

        // From the scene screen only EventRoomListChange is posted; otherwise EventFamilyChanged
        // carries eventNeedCache.
        if (postEvent && isFromMySceneActivity) {
            EventBus.getDefault().post(new EventRoomListChange());
        } else if (postEvent) {
            EventBus.getDefault().post(new EventFamilyChanged(null, eventNeedCache));
        }

        // Unless told to skip, flags the default-scene support dialog to be shown.
        if (!ingoreCheckScene) {
            DefaultSceneSupportCheckHelper.getInstance().setIsNeedShowSceneDialog(true);
        }
    }

    /**
     * Global-file key that holds the current family as JSON.
     */
    private static final String TAG_FAMILY_CURRENT = "TAG_FAMILY_CURRENT";

    /**
     * Passwords are keyed by "ssid_" plus the network name in the global file, so Home uses
     * ssid_Home and all families share it. Returns an empty string when the network is unknown.
     */
    public static String readWifiPwdGlobal(String ssid) {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_GLOBAL, Context.MODE_PRIVATE);
        return sp.getString("ssid_" + ssid, "");
    }

    public static void saveWifiPwdGlobal(String ssid, String pwd) {
        SharedPreferences sp = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ssid_" + ssid, pwd);
        editor.apply();
    }

    private static final String TAG_SHARE_TIME       = "TAG_SHARE_TIME";
    private static final String TAG_SHARED_TIME_LONG = "TAG_SHARED_TIME_LONG";

    /**
     * String form stored under TAG_SHARE_TIME; the long form below uses a separate key, so the two
     * never overwrite each other.
     */
    public static void saveShareTime(String time) {
        EPreferencesUtils.putString(EAppUtils.getApp(), TAG_SHARE_TIME, time);
    }

    public static String readShareTime() {
        return EPreferencesUtils.getString(EAppUtils.getApp(), TAG_SHARE_TIME, "");
    }

    public static void saveSharedTime(long time) {
        EPreferencesUtils.putLong(EAppUtils.getApp(), TAG_SHARED_TIME_LONG, time);
    }

    /**
     * 0 when nothing has been saved.
     */
    public static long readSharedTime() {
        return EPreferencesUtils.getLong(EAppUtils.getApp(), TAG_SHARED_TIME_LONG, 0L);
    }

    private static final String TAG_USER_NAME         = "TAG_USER_NAME";

    /**
     * Defaults to true.
     */
    public static boolean readGrooveStyle() {
        return EPreferencesUtils.getBoolean(EAppUtils.getApp(), TAG_GROOVE_STYLE, true);
    }

    /**
     * Reads the saved style, 2 when none was saved.
     */
    public static int readMusicStyleFromSdcard() {
        return EPreferencesUtils.getInt(EAppUtils.getApp(), TAG_MUSIC_STYLE, 2);
    }

    /**
     * Process-wide cache of the last color-picker state. It is not persisted and starts over with
     * these values whenever the process starts; clearAll restores most of them.
     */
    private static float sAngle = 3.925f;

    /**
     * -1 means no selection; cacheAngle also sets it back to -1.
     */
    private static int sColorSelection = -1;
    private static int sRed = 0xff;
    private static int sGreen = 0xff;
    private static int sBlue = 0xff;
    private static int sLightness = 0x7f;
    private static int sRgbLightness = 0x7f;
    private static int sColorTemp = 0x80;
    /**
     * Alert messages keyed by alert id; getCachedAlertMsg adds and removes entries.
     */
    private static Map<Integer, EventAlert> sEventAlertMap = new HashMap<>();
    private static int sMusicStyle;

    /**
     * Applies the alert, if any, then returns every cached tip joined by newlines. An enabled
     * alert is stored under its id, replacing one with the same id; a disabled one removes that
     * id; a null alert or id 0 changes nothing. Example: cached tips A and B give A, a newline,
     * then B, in map iteration order; an empty map gives an empty string.
     */
    public static String getCachedAlertMsg(EventAlert alert) {
        if (sEventAlertMap == null) {
            sEventAlertMap = new HashMap<>();
        }

        if (alert != null && alert.id != 0) {
            if (alert.enable) {
                sEventAlertMap.put(alert.id, alert);
            } else {
                sEventAlertMap.remove(alert.id);
            }
        }

        int index = 0;
        StringBuilder sb = new StringBuilder();
        for (EventAlert evt : sEventAlertMap.values()) {
            if (index > 0) {
                sb.append("\n");
            }
            sb.append(evt.tip);
            index++;
        }

        return sb.toString();
    }

    /**
     * True while an alert with this id is cached.
     */
    public static boolean isAlertCached(int alertId) {
        return sEventAlertMap.containsKey(alertId);
    }

    /**
     * Removes and returns the cached alert, or null when the id is absent.
     */
    public static EventAlert delCachedAlert(int alertId) {
        return sEventAlertMap.remove(alertId);
    }

    /**
     * Survives clearAll, which saves the value and restores it.
     */
    public static void setDevAddCheckBox(boolean isCheck) {
        EPreferencesUtils.putBoolean(EAppUtils.getApp(), TAG_ADD_DEV_CHECKBOX, isCheck);
    }

    /**
     * Defaults to false.
     */
    public static boolean readDevAddCheckBox() {
        return EPreferencesUtils.getBoolean(EAppUtils.getApp(), TAG_ADD_DEV_CHECKBOX, false);
    }

    /**
     * Fills preSetList with two in-memory presets named by common_all_on and common_all_off,
     * without touching the database. Their scene ids follow the roomId * 65536 + backColor scheme
     * that roomCreate also uses: room 3 gives 196609 and 196610.
     */
    public static void loadDefaultSceneList(Activity context, int roomId, List<RoomSceneInfo> preSetList) {
        preSetList.clear();

        RoomSceneInfo allOpen = new RoomSceneInfo();
        allOpen.name = context.getString(R.string.common_all_on);
        allOpen.image = "icon_scene_all_on";
        allOpen.backColor = 1;
        allOpen.sceneId = roomId * 65536 + 1;
        // The command comes from BLSBleLight with the state flag set to true; the second preset
        // passes false.
        allOpen.command = BLSBleLight.generateLightCommandWithState(true, 128);
        allOpen.orderInRoom = 0;
        allOpen.roomId = roomId;
        allOpen.type = 0;

        RoomSceneInfo allClose = new RoomSceneInfo();
        allClose.name = context.getString(R.string.common_all_off);
        allClose.image = "icon_scene_all_off";
        allClose.backColor = 2;
        allClose.sceneId = roomId * 65536 + 2;
        allClose.command = BLSBleLight.generateLightCommandWithState(false, 128);
        allClose.orderInRoom = 1;
        allClose.roomId = roomId;
        allClose.type = 0;

        preSetList.add(allOpen);
        preSetList.add(allClose);
    }

    /**
     * Clears the list, copies every room scene into it and sorts by orderInRoom.
     */
    public static void queryRoomSceneAll(List<RoomSceneInfo> allSceneList) {
        allSceneList.clear();
        try {
            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<RoomSceneInfo> sceneList = sceneDao.queryForAll();
            if (sceneList != null) {
                allSceneList.addAll(sceneList);
            }
            sortScene(allSceneList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the filling form, but into a new list.
     */
    public static List<RoomSceneInfo> queryRoomSceneAll() {
        List<RoomSceneInfo> list = new ArrayList<>();
        try {
            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<RoomSceneInfo> sceneList = sceneDao.queryForAll();
            if (sceneList != null) {
                list.addAll(sceneList);
            }
            sortScene(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Clears the list, reads that room's scenes and sorts them by orderInRoom; room 0 and floor
     * ids are not widened.
     */
    public static void queryRoomSceneByRoomId(int roomId, List<RoomSceneInfo> sceneList) {
        sceneList.clear();
        try {
            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            sceneDao.queryForRoomId(roomId, sceneList);
            sortScene(sceneList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up by sceneId, not by row id; null on failure.
     */
    public static RoomSceneInfo queryRoomSceneById(int sceneId) {
        try {
            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            return sceneDao.queryForSceneId(sceneId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null scene counts as success with nothing written. Otherwise the scene is marked changed,
     * written, and EventRoomSceneChange is posted.
     */
    public static boolean updateRoomScene(RoomSceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return true;
        }
        try {
            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            sceneInfo.isChanged = true;
            sceneDao.createOrUpdate(sceneInfo);
            EventBus.getDefault().post(new EventRoomSceneChange(sceneInfo));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null list counts as success. The list goes to the DAO's updateOrder; unlike the
     * single-scene form, isChanged is not set and no event is posted.
     */
    public static boolean updateRoomScene(List<RoomSceneInfo> roomSceneList) {
        if (roomSceneList == null) {
            return true;
        }
        try {
            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            sceneDao.updateOrder(roomSceneList);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the scene row, its device-scene rows and its BLSBleLight entry, in that order. The
     * device-scene step catches its own failure, so it does not affect the result.
     */
    public static boolean deleteRoomScene(RoomSceneInfo sceneInfo) {
        try {
            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            sceneDao.delete(sceneInfo);
            deleteDevScene(sceneInfo.sceneId);
            BLSBleLight.removeRoomScene(sceneInfo.sceneId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes one device-scene row; returns false for null input or a failed write.
     */
    public static boolean createOrUpdateDevScene(DeviceSceneInfo deviceSceneInfo) {
        if (deviceSceneInfo == null) {
            return false;
        }
        try {
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            devSceneDao.createOrUpdate(deviceSceneInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes every device-scene row for the scene; true unless the DAO throws.
     */
    public static boolean deleteDevScene(int sceneId) {
        try {
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            devSceneDao.deleteForSceneId(sceneId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes this scene's device-scene rows except those whose device is found in
     * BLEControlHelper's list and has a toggle type. Rows for devices not found there are deleted
     * as well. The check uses that in-memory list, so the result depends on the list being loaded.
     */
    public static boolean deleteDevSceneWithoutToggle(int sceneId) {
        try {
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));

            List<DeviceSceneInfo> list = new ArrayList<>();
            devSceneDao.queryForSceneId(sceneId, list);

            for (DeviceSceneInfo dsInfo : list) {
                DeviceInfo info = BLEControlHelper.getInstance().getDevById(dsInfo.did);
                if (info == null || !BLEControlHelper.isToggleDevType(info.type)) {
                    devSceneDao.deleteForRowId(dsInfo.rowId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes every device-scene row for the device, across all scenes.
     */
    public static boolean deleteDevSceneByDid(String did) {
        try {
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            devSceneDao.deleteForDid(did);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Null input and toggle types other than 43518 return true with nothing removed. When no room
     * scene exists at all, nothing is removed, type 43518 included.
     */
    public static boolean deleteDevSceneByDidAndRoom(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return true;
        }

        // toggle(非红外设备) 所有场景保留
        if (deviceInfo.type != 43518 && BLEControlHelper.isToggleDevType(deviceInfo.type)) {
            return true;
        }

        try {
            RoomSceneInfoDao sceneDao = new RoomSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<RoomSceneInfo> allScene = sceneDao.queryForAll();
            if (allScene == null || allScene.isEmpty()) {
                return true;
            }

            // A third room whose scenes are kept is derived from the device's floor:
            // FloorManageHelper.getFloorId plus 1, then getRoomId of that value plus 1.
            int extendedFamilyId = FloorManageHelper.getFloorId(deviceInfo.roomId) + 1;
            int extendedFamilyRoomId = FloorManageHelper.getRoomId(extendedFamilyId + 1);

            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            if (deviceInfo.type == 43518) {
                // 红外面板的所有场景都删除
                devSceneDao.deleteForDid(deviceInfo.did);
            } else {
                // 只保留当前房间、房间 0 及 extendedFamilyRoomId 的场景,其他房间的场景都删除
                for (RoomSceneInfo sceneInfo : allScene) {
                    if (sceneInfo.roomId != deviceInfo.roomId && sceneInfo.roomId != 0 && sceneInfo.roomId != extendedFamilyRoomId) {
                        devSceneDao.deleteForDidAndSceneId(deviceInfo.did, sceneInfo.sceneId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes one device-scene row by its row id.
     */
    public static boolean deleteDevSceneById(int id) {
        try {
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            devSceneDao.deleteForRowId(id);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes the device-scene rows matching both the did and num.
     */
    public static boolean deleteForDidAndNum(String did, int num) {
        try {
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            devSceneDao.deleteForDidAndNum(did, num);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Row matching both the did and num, or null on failure.
     */
    public static DeviceSceneInfo queryForDidAndNum(String did, int num) {
        try {
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            return devSceneDao.queryForDidAndNum(did, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the list, then keeps rows whose device is found in BLEControlHelper's list:
     * includeToggle true keeps only toggle types, false keeps only the others. Rows whose device
     * is not found are dropped either way. Example: a scene with one toggle-type device and one
     * other device returns the toggle-type row for true and the other row for false.
     */
    public static boolean queryDevScene(int sceneId, List<DeviceSceneInfo> devSceneList, boolean includeToggle) {
        try {
            devSceneList.clear();
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            List<DeviceSceneInfo> devSceneInfoList = new ArrayList<>();
            devSceneDao.queryForSceneId(sceneId, devSceneInfoList);

            for (DeviceSceneInfo dsInfo : devSceneInfoList) {
                DeviceInfo info = BLEControlHelper.getInstance().getDevById(dsInfo.did);
                if (info != null) {
                    if (includeToggle) {
                        if (BLEControlHelper.isToggleDevType(info.type)) {
                            devSceneList.add(dsInfo);
                        }
                    } else {
                        if (!BLEControlHelper.isToggleDevType(info.type)) {
                            devSceneList.add(dsInfo);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Clears the caller's list and fills it with the device's rows. An empty did returns false
     * with nothing read.
     */
    public static boolean queryDevScene(String did, List<DeviceSceneInfo> devInfoList) {
        if (devInfoList == null) {
            devInfoList = new ArrayList<>();
        } else {
            devInfoList.clear();
        }

        if(TextUtils.isEmpty(did)) {
            return false;
        }

        try {
            DeviceSceneInfoDao dao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            dao.queryForDId(did, devInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A null list becomes an empty one before the DAO's createList runs; true unless the DAO
     * throws.
     */
    public static boolean createDevSceneList(List<DeviceSceneInfo> deviceSceneList) {
        if (deviceSceneList == null) {
            deviceSceneList = new ArrayList<>();
        }
        try {
            DeviceSceneInfoDao devSceneDao = new DeviceSceneInfoDao(EDBHelperManger.getInstance().getHelper(EAppUtils.getApp(), DBDeviceHelper.class));
            devSceneDao.createList(deviceSceneList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
