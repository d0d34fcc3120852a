/*
 * Keeps two lists: mFloorList holds every floor record, and mRoomList is what the adapter shows,
 * the current floor first and then that floor's rooms. Each change (floor switch, add, rename,
 * delete) writes through StorageHelper or FloorManageHelper and then calls reload, which rebuilds
 * both lists from storage and redraws. Floors and rooms are both RoomInfo;
 * FloorManageHelper.isFloor on the id tells them apart, and that decides which names a new name is
 * checked against and how a row is deleted.
 */
package com.norvidor.ble.fastcon.light.ui.room;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.FloorManageHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLListAlert;
import com.norvidor.ble.fastcon.light.view.EEditAlert;
import com.norvidor.ble.fastcon.light.view.FloorPopup;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rooms and floors of the family. The list shows the current floor (when floors are set up) and
 * its rooms; a row offers rename and delete. Rooms are added by type (their id and preset scenes
 * follow the type), floors up to FloorManageHelper.FLOOR_MAX_CNT; deleting a room or floor also
 * deletes its devices and scenes.
 */
public class RoomManageActivity extends ETitleActivity {

    /**
     * mRoomList backs the adapter; mFloorList is every floor; mFloorId is the room id of the
     * current floor as StorageHelper stores it.
     */
    private final List<RoomInfo> mRoomList  = new ArrayList<>();
    private final List<RoomInfo> mFloorList = new ArrayList<>();
    private int      mFloorId;
    private MyAdapter mAdapter;
    private TextView mTvFloor;
    private TextView mTvAddRoom;
    private TextView mTvAddFloor;

    @Override
    protected int provideLayout() {
        return R.layout.activity_room_manage;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle(R.string.device_title_room_manage);
        mTvFloor = findViewById(R.id.tv_floor);
        mTvAddRoom = findViewById(R.id.tv_add_room);
        mTvAddFloor = findViewById(R.id.tv_add_floor);
        RecyclerView rvContent = findViewById(R.id.rv_content);
        mAdapter = new MyAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        rvContent.setAdapter(mAdapter);
        reload();
    }

    /**
     * Floors are read again before the current id is looked up, so a floor added or deleted
     * elsewhere is seen.
     */
    private void reload() {
        mFloorList.clear();
        StorageHelper.floorQueryAll(mFloorList);
        mFloorId = StorageHelper.readCurrentFloorRoomId();
        List<RoomInfo> rooms = new ArrayList<>();
        StorageHelper.roomQueryByFloor(mActivity, rooms, mFloorId, false);
        mRoomList.clear();
        // With no floors set up, findFloor finds nothing, so no floor row or floor bar appears and
        // only rooms are listed.
        RoomInfo floor = findFloor(mFloorId);
        if (floor != null) {
            mRoomList.add(floor);
        }
        for (RoomInfo room : rooms) {
            // A room with id 0 is left out of the list and so cannot be renamed or deleted here.
            if (room.getId() != 0) {
                mRoomList.add(room);
            }
        }
        mTvFloor.setVisibility(floor != null ? View.VISIBLE : View.GONE);
        if (floor != null) {
            mTvFloor.setText(getString(R.string.floor_current_name) + floor.getName());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by id; null when there are no floors or none has the id.
     */
    private RoomInfo findFloor(int id) {
        for (RoomInfo floor : mFloorList) {
            if (floor.getId() == id) {
                return floor;
            }
        }
        return null;
    }

    @Override
    protected void setListener() {
        mTvFloor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                new FloorPopup(mActivity, mFloorList, false, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int viewType) {
                        // The chosen floor becomes the stored current floor, and reload shows its
                        // rooms.
                        StorageHelper.saveCurrentFloorRoomId(mFloorList.get(position).getId());
                        reload();
                    }
                }).show(mTvFloor);
            }
        });
        mTvAddRoom.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Entry 0 of the default names is left out; the list shows entries 1 and on, then
                // a custom choice.
                final String[] names = StorageHelper.getDefaultRoomArray(mActivity);
                List<String> types = new ArrayList<>(Arrays.asList(names).subList(1, names.length));
                types.add(getString(R.string.device_room_custom));
                BLListAlert.showAlert(mActivity, types.toArray(new String[0]), getString(R.string.room_add),
                        new BLListAlert.OnItemClickLister() {
                            @Override
                            public void onClick(int index) {
                                // The list position maps back to a room type by adding 1. With
                                // twelve default names, positions 0 to 10 give types 1 to 11 with
                                // names[type] as the suggested name, and position 11, the custom
                                // row, gives type 12 with an empty one.
                                int type = index + 1;
                                addRoom(type, type < names.length ? names[type] : "");
                            }
                        });
            }
        });
        mTvAddFloor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                addFloor();
            }
        });
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                final RoomInfo room = mRoomList.get(position);
                String[] options = {getString(R.string.common_change_name), getString(R.string.common_delete)};
                BLListAlert.showAlert(mActivity, options, room.getName(), new BLListAlert.OnItemClickLister() {
                    @Override
                    public void onClick(int index) {
                        if (index == 0) {
                            rename(room);
                        } else {
                            delete(room);
                        }
                    }
                });
            }
        });
    }

    /** roomType 1..11 is a default room, 12 a custom one; the id comes from the type. */
    private void addRoom(final int roomType, String defaultName) {
        // The rooms this floor already uses go to genNewRoomId so that the new id does not clash
        // with them.
        List<RoomInfo> used = new ArrayList<>();
        StorageHelper.roomQueryByFloor(mActivity, used, mFloorId, true);
        final int roomId = FloorManageHelper.genNewRoomId(FloorManageHelper.getFloorId(mFloorId), roomType, used);
        // A negative id means no id is left for this type on the floor, and no dialog opens.
        if (roomId < 0) {
            EToastUtils.show(R.string.room_add_full);
            return;
        }
        EEditAlert.show(mActivity, getString(R.string.room_add), defaultName, "", new SimpleCallback<String>() {
            @Override
            public boolean onCallback(String name) {
                // A selfId of -1 matches no room, so the name is checked against every non-floor
                // room; false is returned when the name is refused, true after saving.
                if (!isNameOk(name, -1, false)) {
                    return false;
                }
                StorageHelper.roomCreate(roomType, 0, new RoomInfo(roomId, name));
                reload();
                return true;
            }
        });
    }

    private void addFloor() {
        ArrayList<DeviceInfo> lights = new ArrayList<>();
        StorageHelper.devQueryLightAll(lights);
        // The check only applies when there are lights; with none, floors can be added freely.
        if (!lights.isEmpty() && !FloorManageHelper.isAllDevSupportFloor()) {
            EAlertUtils.showSimpleDialog(getString(R.string.floor_dev_not_support), null);
            return;
        }
        List<String> names = StorageHelper.getDefaultFloorNameList();
        // Before the first floor record exists, floor 1 is made from the first default name and
        // the list is read again, so the loop below starts from floor 2. With no floors yet, one
        // tap makes floors 1 and 2, and 2 becomes current.
        if (mFloorList.isEmpty()) {
            // The rooms made so far belong to the first floor, which gets its own record now.
            FloorManageHelper.createFloor(new RoomInfo(FloorManageHelper.getRoomId(1), names.get(0)));
            StorageHelper.floorQueryAll(mFloorList);
        }
        // Takes the lowest floor number from 1 to FLOOR_MAX_CNT that has no record; e.g. with
        // floors 1 and 3, floor 2 is made. The default names list needs at least FLOOR_MAX_CNT
        // entries.
        for (int i = 1; i <= FloorManageHelper.FLOOR_MAX_CNT; i++) {
            int floorId = FloorManageHelper.getRoomId(i);
            if (findFloor(floorId) == null) {
                FloorManageHelper.createFloor(new RoomInfo(floorId, names.get(i - 1)), false, true);
                StorageHelper.saveCurrentFloorRoomId(floorId);
                reload();
                return;
            }
        }
        // All floor numbers are taken; reload still runs so a first floor made above is shown.
        reload();
        EToastUtils.show(R.string.floor_add_full);
    }

    private void rename(final RoomInfo room) {
        // The id says whether this row is a floor, which picks the names the new one is checked
        // against.
        final boolean isFloor = FloorManageHelper.isFloor(room.getId());
        EEditAlert.show(mActivity, getString(R.string.common_change_name), room.getName(), "", new SimpleCallback<String>() {
            @Override
            public boolean onCallback(String name) {
                if (!isNameOk(name, room.getId(), isFloor)) {
                    return false;
                }
                // The same object sits in the shown list, so it is renamed there before it is
                // stored and reloaded.
                room.setName(name);
                StorageHelper.roomUpdate(room);
                reload();
                return true;
            }
        });
    }

    private void delete(final RoomInfo room) {
        final boolean isFloor = FloorManageHelper.isFloor(room.getId());
        // The last floor is kept: deleting it would leave no floor to make current.
        if (isFloor && mFloorList.size() <= 1) {
            EAlertUtils.showSimpleDialog(getString(R.string.floor_delete_last), null);
            return;
        }
        EAlertUtils.showSimpleCancelDialog(getString(isFloor ? R.string.floor_delete_tip : R.string.room_delete_tip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<DeviceInfo> devs = new ArrayList<>();
                        StorageHelper.devQueryByRoom(room.getId(), devs);
                        // Devices stored under this room or floor id go first, for both kinds.
                        StorageHelper.devDelete(devs);
                        if (isFloor) {
                            FloorManageHelper.clearFloorByRoomId(room.getId());
                            // The room object came from mFloorList through findFloor, so this
                            // removes that very entry; the list keeps at least one floor, which
                            // becomes current.
                            mFloorList.remove(room);
                            StorageHelper.saveCurrentFloorRoomId(mFloorList.get(0).getId());
                        } else {
                            StorageHelper.roomDelete(room);
                        }
                        reload();
                    }
                });
    }

    /** Not empty, and no other room (or floor) has the name, ignoring case. */
    private boolean isNameOk(String name, int selfId, boolean isFloor) {
        // An empty name is refused with a toast before any comparison.
        if (TextUtils.isEmpty(name)) {
            EToastUtils.show(getString(R.string.toast_name_null));
            return false;
        }
        // A floor is compared with other floors, a room with the non-floor rooms; e.g. "kitchen"
        // conflicts with "Kitchen", but a room and a floor may share a name.
        List<RoomInfo> others = isFloor ? mFloorList : StorageHelper.roomQueryAllNorFloor();
        for (RoomInfo other : others) {
            // Skipping selfId lets a rename keep its own name or change only its case.
            if (other.getId() != selfId && name.equalsIgnoreCase(other.getName())) {
                EAlertUtils.showSimpleDialog(getString(R.string.alert_room_name_conflict), null);
                return false;
            }
        }
        return true;
    }

    class MyAdapter extends EBaseRecyclerAdapter<RoomInfo> {

        MyAdapter() {
            super(mRoomList, R.layout.item_single_text);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            RoomInfo room = mBeans.get(position);
            holder.setText(R.id.tv_name, room.getName());
            // Floor rows carry the floor label in the state text; every row gets the right arrow,
            // since every row opens the rename and delete choices.
            holder.setText(R.id.tv_state, FloorManageHelper.isFloor(room.getId()) ? getString(R.string.floor_title) : "");
            holder.setTextViewDrawable(R.id.tv_state, 0, 0, R.mipmap.icon_arrow_right_gray, 0);
        }
    }
}
