/*
 * Lets the user choose which room a single device or a fixed group belongs to. It lists the rooms
 * of the current floor and marks the chosen one. For a group, saving writes the group to storage.
 * For a device, saving either stores the record directly or runs SetGroupAddrTask. That task sends
 * a set-group-address command over BLE and polls the shared volatile isOk flag, which the
 * heartbeat callback registered in onCreate sets. The device record and its room data are
 * committed only once that heartbeat arrives, and the progress dialog chosen in initView decides
 * what the user sees on timeout.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.interfaces.OnDevHeartBeatCallback;

import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.FloorManageHelper;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.fenrofen.logic.MrCommonUtils;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.ELightProgressDialog;
import com.norvidor.ble.fastcon.light.view.ESaveProgressDialog;
import com.norvidor.ble.fastcon.light.view.FloorPopup;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;
import java.util.List;

public class DevLocationActivity extends ETitleActivity {

    /**
     * Intent extra key for the DeviceInfo parcelable. When it is present, every branch edits the
     * device and ignores FLAG_GROUP.
     */
    public static final String FLAG_DATA = "FLAG_DATA";
    public static final String FLAG_GROUP = "FLAG_GROUP";

    private TextView          mTvTip;
    private TextView          mTvFloor;
    private RecyclerView      mRvContent;
    private MyAdapter         mAdapter;
    private DeviceInfo        mDevInfo;
    private FixedGroupInfo    mGroup;
    /**
     * The adapter and the divider decoration were both given this list object, so it must stay the
     * same instance for reloadData's notifyDataSetChanged to show new rows.
     */
    private List<RoomInfo>    mRoomList     = new ArrayList<>();
    private Dialog            mProgressDialog;
    /**
     * Written by the heartbeat callback and by the task, and read by the polling loop on the
     * background thread. Volatile makes the callback's write visible to that loop.
     */
    private volatile boolean  isOk          = false;
    private String            mFromClassName;
    /**
     * Room the device had when the screen opened. It is needed to move group membership from the
     * old room to the new one once the move is confirmed.
     */
    private int               mOldRoomId;
    private int               mCurrentFloor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A heartbeat whose address matches the edited device sets isOk, which is how
        // SetGroupAddrTask learns the device accepted the new room. Heartbeats from other
        // addresses, or heartbeats that arrive while mDevInfo is null, are ignored.
        BLSBleLight.setOnHeartBeatCallback(new OnDevHeartBeatCallback() {

            @Override
            public void onCallback(int addr, int type, String data) {
                if (mDevInfo != null && addr == mDevInfo.addr) {
                    isOk = true;
                }
            }
        });
    }

    @Override
    protected void initData() {
        mDevInfo = getIntent().getParcelableExtra(FLAG_DATA);
        mFromClassName = getIntent().getStringExtra("FLAG_FROM");
        mCurrentFloor = StorageHelper.readCurrentFloorRoomId();
        mGroup = getIntent().getParcelableExtra(FLAG_GROUP);
        if (null != mDevInfo) {
            // Saved before any row click, because clicks overwrite roomId on this same object.
            mOldRoomId = mDevInfo.roomId;
            setTitle(R.string.device_location);
        } else if (null != mGroup) {
            setTitle(R.string.group_location);
        }
    }

    private void reloadData() {
        StorageHelper.roomQueryByFloor(mActivity, mRoomList, mCurrentFloor, null != mGroup);
        if (FloorManageHelper.isFloorModeOpen()) {
            // In floor mode the floor itself is fetched as a RoomInfo by the same id, and its name
            // becomes the floor label.
            RoomInfo roomInfo = StorageHelper.roomQueryById(mActivity, mCurrentFloor);
            if (roomInfo != null) {
                mTvFloor.setText(roomInfo.getName());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        mRvContent = findViewById(R.id.rv_content);
        mTvTip = findViewById(R.id.tv_tip);
        mTvFloor = findViewById(R.id.tv_floor);
        mTvTip.setText(R.string.device_select_room);
        mAdapter = new MyAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvContent.addItemDecoration(
                EDividerUtil.getDefault(EAppUtils.getApp(), mRoomList, true, true, getColor(R.color.color_divide_line),
                                        2, 0, 0, 0));
        mRvContent.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int itemViewType) {
                // The selection lives only in the edited object's roomId, and rebinding every row
                // moves the check mark. Nothing is persisted until save.
                if (mDevInfo != null) {
                    mDevInfo.roomId = mAdapter.getItem(position).getId();
                } else {
                    mGroup.roomId = mAdapter.getItem(position).getId();
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // The dialog type decides the timeout behaviour in onPostExecute. Only
        // ELightProgressDialog can show a fail view with two actions, and the others are simply
        // dismissed. Group mode creates no dialog, and the task is only started for devices.
        if (null != mDevInfo) {
            if (BLEControlHelper.isNeedWakeUp(mDevInfo)) {
                mProgressDialog = ESaveProgressDialog.createDialog(mActivity, mDevInfo.type);
            } else if (BLEControlHelper.isLight(mDevInfo.type)) {  //蓝牙灯
                mProgressDialog = ELightProgressDialog.createDialog(mActivity, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        // First action: accept the room change without the device's confirmation.
                        // It performs the same storage updates the task does after a heartbeat,
                        // then leaves.
                        mProgressDialog.dismiss();
                        //直接返回并更新room
                        StorageHelper.devUpdate(mDevInfo);
                        StorageHelper.deleteDevSceneByDidAndRoom(mDevInfo);
                        //旧room删除add，新room添加add
                        NewFixedGroupHelper.refreshRoomGroupAdd(mDevInfo, mOldRoomId, mDevInfo.roomId);
                        back();
                    }
                }, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        mProgressDialog.dismiss();
                        // Second action retries by running a new task instance, because an
                        // AsyncTask can execute only once.
                        new SetGroupAddrTask().executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
                    }
                });
            } else {
                mProgressDialog = BLProgressDialog.createDialog(mActivity);
            }
        }
        mTvFloor.setVisibility(FloorManageHelper.isFloorModeOpen() ? View.VISIBLE : View.GONE);
        mTvFloor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                final List<RoomInfo> floorList = new ArrayList<>();
                StorageHelper.floorQueryAll(floorList);
                FloorPopup popup = new FloorPopup(mActivity, floorList, true, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int action) {
                        // The chosen floor is persisted as the current floor and its rooms are
                        // reloaded.
                        RoomInfo info = floorList.get(position);
                        StorageHelper.saveCurrentFloorRoomId(info.getId());
                        mCurrentFloor = info.getId();
                        reloadData();
                    }
                });
                popup.show(mTvFloor);
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_loc;
    }

    @Override
    protected void setListener() {
        setRightOnClickListener(R.string.common_save, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (null != mDevInfo) {
                    // Devices passing these checks skip both the name check and the BLE command;
                    // only the record is stored.
                    if (MrCommonUtils.checkCameraDevice(mDevInfo)
                            || mDevInfo.type == 44063) { // 摄像头等设备直接更新返回
                        StorageHelper.devUpdate(mDevInfo);
                        back();
                    } else {
                        List<DeviceInfo> devList = new ArrayList<>();
                        // Lists the devices already in the target room and compares their names
                        // case-insensitively. Any match blocks the move with an alert instead of
                        // sending a command.
                        StorageHelper.devQueryByRoom(mDevInfo.roomId, devList, true);
                        boolean isNameConflict = false;
                        for (DeviceInfo devInfo : devList) {
                            if (devInfo.name.equalsIgnoreCase(mDevInfo.name)) {
                                isNameConflict = true;
                            }
                        }
                        if (isNameConflict) {
                            EAlertUtils.showSimpleDialog(getString(R.string.alert_device_move_name_conflict), null);
                        } else {
                            new SetGroupAddrTask().executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
                        }
                    }
                } else {
                    // The screen stays open if groupCreateOrUpdate returns false.
                    if (StorageHelper.groupCreateOrUpdate(mGroup)) {
                        back();
                    }
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the screen was opened from DevAddActivity, the BLE receive service is left running
        // on pause. From anywhere else, a delayed stop is requested.
        if (!DevAddActivity.class.getSimpleName().equals(mFromClassName)) {
            BLSBleLight.stopBleReceiveServiceDelay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the global heartbeat callback so it stops referring to this destroyed activity.
        BLSBleLight.setOnHeartBeatCallback(null);
    }

    /**
     * The Boolean result says whether commands could be sent at all, while isOk says whether the
     * device confirmed the change.
     */
    class SetGroupAddrTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
            // Reset on the main thread before the background work, so a heartbeat from an earlier
            // attempt cannot count as a confirmation.
            isOk = false;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            if (BLEFastconHelper.isBeaconDev(mDevInfo.type)) {
                isOk = true;
                StorageHelper.devUpdate(mDevInfo);
            } else if (BLEControlHelper.isSyncBindPanel(mDevInfo.type)) {
                BLEControlHelper.getInstance().controlSetGroupAddr(mDevInfo.addr, mDevInfo.roomId);
                isOk = true;
                StorageHelper.devUpdate(mDevInfo);
                SystemClock.sleep(1500);
            } else {
                // Unless gateway remote debug mode is on, the BLE receive service must start for
                // heartbeats to arrive; otherwise the task fails.
                if (!BLEFastconHelper.getInstance().isGatewayRemoteDebugMode() && !BLSBleLight.startBleReceiveService()) {
                    return false;
                }
                // Up to 5 sends, each followed by 9 polls 100 ms apart: about 0.9 s per attempt
                // and about 4.5 s in total. A send that returns false ends the task at once.
                for (int i = 0; i < 5; i++) {
                    if (!BLEControlHelper.getInstance().controlSetGroupAddr(mDevInfo.addr, mDevInfo.roomId)) {
                        return false;
                    }
                    for (int j = 0; j < 9; j++) {
                        SystemClock.sleep(100);
                        if (isOk) {
                            // On the first confirmation the record, the device's scenes for its
                            // room, and the group membership from mOldRoomId to the new room are
                            // all updated.
                            StorageHelper.devUpdate(mDevInfo);
                            //房间变更 删除之前房间创建的scene
                            StorageHelper.deleteDevSceneByDidAndRoom(mDevInfo);
                            //旧room删除add，新room添加add
                            NewFixedGroupHelper.refreshRoomGroupAdd(mDevInfo, mOldRoomId, mDevInfo.roomId);
                            return true;
                        }
                    }
                }
            }
            // Also reached when every retry times out. It returns true with isOk still false,
            // which onPostExecute treats as a timeout rather than a send failure.
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A send failure only closes the dialog. A confirmation closes it and leaves. A
            // timeout shows the light dialog's fail view, or closes any other dialog.
            if (!result) {
                mProgressDialog.dismiss();
            } else if (isOk) {
                mProgressDialog.dismiss();
                back();
            } else {
                if (mProgressDialog instanceof ELightProgressDialog) {
                    ((ELightProgressDialog) mProgressDialog).showFailView(true);
                } else {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    class MyAdapter extends EBaseRecyclerAdapter<RoomInfo> {

        public MyAdapter() {
            super(mRoomList, R.layout.item_location);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, getItem(position).getName());
            if (null != mDevInfo) {
                // The check mark shows on the row whose id equals the edited object's current
                // roomId.
                holder.setVisible(R.id.tv_state, getItem(position).getId() == mDevInfo.roomId);
            } else {
                holder.setVisible(R.id.tv_state, getItem(position).getId() == mGroup.roomId);
            }
        }
    }
}
