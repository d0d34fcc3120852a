/*
 * Lists the devices of one room, optionally filtered by a device type passed in the intent, and
 * lets the user multi-select some of them for batch control. Picking another room from a popup
 * replaces mCurRoom and reloads the list in place. On the batch button, selecting every device
 * hands the whole room to the control screen. A partial selection whose devices all support
 * temporary groups gets a group id computed from their sorted addresses. Any other partial
 * selection is passed on as a plain device list. Light type opens DevCtrlActivity; other types
 * open a Flutter page. This screen then closes.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.interfaces.SimpleCallback;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.FlutterHelper;
import com.norvidor.ble.fastcon.light.helper.RoomCacheHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.EListUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.ClickTextView;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.TopMiddlePopup;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DevBatchCtrlSelectActivity extends ETitleActivity {

    /**
     * Intent key holding the device type to list; when absent the type defaults to 43050, which
     * refreshDevList answers with the light queries.
     */
    public static final String  FLAG_DATA = "FLAG_DATA";
    private             TextView mTvRoom;

    private RoomInfo mCurRoom;

    /**
     * The same list instance is shared with the adapter and the divider decoration, so it is
     * cleared and refilled instead of being replaced.
     */
    private ArrayList<DeviceInfo> mRoomDevList = new ArrayList<>();

    private RecyclerView mRvSceneFixed;
    private MyAdapter    mAdapter;
    private TextView            mTvSelectAll;
    private ClickTextView       mTvBatchCtrl;
    private int                 mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.device_batch_ctrl));
        initView();
    }

    @Override
    protected void initData() {
        mCurRoom = RoomCacheHelper.getRoomInfo();
        mType = getIntent().getIntExtra(FLAG_DATA, 43050);
    }

    private void refreshDevList() {
        // Clearing in place keeps the adapter and divider pointing at the list they were built
        // with; assigning a new list would leave them showing stale data.
        mRoomDevList.clear();
        // For the default type, room id 0 loads every light regardless of room; any other room
        // loads only that room's lights.
        if (mType == 43050) {
            if (mCurRoom.getId() == 0) {
                StorageHelper.devQueryLightAll(mRoomDevList);
            } else {
                StorageHelper.devLightQueryByRoom(mCurRoom.getId(), mRoomDevList);
            }
        } else {
            // Other types always query by room id and type, with no special case for room 0.
            StorageHelper.devQueryForRoomAndType(mCurRoom.getId(), mType, mRoomDevList);
        }

        // Guards calls made before initView has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_batch_select;
    }

    @Override
    protected void initView() {
        mTvRoom = findViewById(R.id.tv_room);
        mRvSceneFixed = findViewById(R.id.rv_scene_fixed);
        mTvSelectAll = findViewById(R.id.tv_select_all);
        mTvBatchCtrl = findViewById(R.id.tv_batch_ctrl);

        mAdapter = new MyAdapter(mRoomDevList);
        mRvSceneFixed.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvSceneFixed.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(),
                mRoomDevList, true, 0, EConvertUtils.dip2px(EAppUtils.getApp(), 3), 0, 1, 1));
        mRvSceneFixed.setAdapter(mAdapter);

        // Multi-select with auto-select lets each tap toggle one row without clearing the others.
        mAdapter.setAutoSelect(true);
        mAdapter.setSingleSelectMode(false);

        mTvSelectAll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Works as a toggle: with 5 rows and 3 selected, everything gets selected; with
                // all 5 selected, the selection is cleared.
                if (mAdapter.getSelection().size() != mAdapter.getItemCount()) {
                    mAdapter.selectAll(true);
                } else {
                    mAdapter.selectAll(false);
                }
            }
        });

        mTvBatchCtrl.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                ArrayList<DeviceInfo> selectList = (ArrayList<DeviceInfo>) mAdapter.getSelection();
                if (EListUtils.isEmpty(selectList)) {
                    EToastUtils.show(getString(R.string.toast_device_batch_select_null));
                } else {
                    // Compared by size against the loaded list, so selecting all 4 of 4 devices
                    // counts as controlling the whole room by its id.
                    boolean isAllSelect = selectList.size() == mRoomDevList.size();
                    if (isAllSelect) {
                        if (mType == 43050) {
                            EActivityStartHelper.build(mActivity, DevCtrlActivity.class)
                                    .withInt("FLAG_ROOM_ID", mCurRoom.getId())
                                    .withBoolean("FLAG_IS_GROUP_CONTROL", true)
                                    .withParcelableArrayList("FLAG_BATCH_DEV_LIST", selectList).navigation();
                        } else {
                            FlutterHelper.gotoFlutterActivity(mActivity, new DeviceInfo(getString(R.string.device_room_control), mCurRoom.getId(), 43499));
                        }
                        back();
                    } else {
                        // Only filled when temporary grouping applies; the other branch never
                        // reads it.
                        int[] dids = new int[selectList.size()];
                        if (isSupportTempGroup(selectList)) {
                            for (int i = 0; i < selectList.size(); i++) {
                                dids[i] = selectList.get(i).addr;
                            }

                            // Sorting makes the address array independent of the order in which
                            // rows were tapped, so the same set of devices always gives the same
                            // input to the group-id call.
                            Arrays.sort(dids);

                            int groupId = BLSBleLight.broadcastTempGroupId(dids);

                            // -1 means no group id could be built; a dialog is shown and this
                            // screen stays open.
                            if (groupId == -1) {
                                EAlertUtils.showSimpleDialog(getString(R.string.me_share_qr_code_data_too_big), null);
                            } else {
                                BLProgressDialog progressDialog = BLProgressDialog.createDialog(mActivity, R.string.common_loading);
                                progressDialog.show();
                                // Navigation happens only inside the callback, after the dialog
                                // has been shown; the callback does not read the Boolean it
                                // receives.
                                progressDialog.toastShow(null, 0, new SimpleCallback<Boolean>() {
                                    @Override
                                    public void onCallback(Boolean success) {
                                        if (mType == 43050) {
                                            EActivityStartHelper.build(mActivity, DevCtrlActivity.class)
                                                    .withInt("FLAG_ROOM_ID", groupId)
                                                    .withParcelableArrayList("FLAG_BATCH_DEV_LIST", selectList)
                                                    .withBoolean("FLAG_IS_GROUP_CONTROL", true).navigation();
                                        } else {
                                            FlutterHelper.gotoFlutterActivity(mActivity, new DeviceInfo(getString(R.string.device_batch_ctrl), groupId, 43499));
                                        }
                                        back();
                                    }
                                });
                            }
                        } else {
                            // Devices that cannot share a temporary group are passed as a list
                            // with group control off. The non-light path opens the same room page
                            // as the whole-room case.
                            if (mType == 43050) {
                                EActivityStartHelper.build(mActivity, DevCtrlActivity.class)
                                        .withInt("FLAG_ROOM_ID", mCurRoom.getId())
                                        .withBoolean("FLAG_IS_GROUP_CONTROL", false)
                                        .withParcelableArrayList("FLAG_BATCH_DEV_LIST", selectList).navigation();
                            } else {
                                FlutterHelper.gotoFlutterActivity(mActivity, new DeviceInfo(getString(R.string.device_room_control), mCurRoom.getId(), 43499));
                            }
                            back();
                        }
                    }
                }
            }
        });


        // Relies on mCurRoom having been set by initData; the room name below is read from it too.
        refreshDevList();

        mTvRoom.setText(mCurRoom.getName());
    }

    /**
     * True only when every device supports temporary grouping. An empty list would return true,
     * but the batch handler stops at an empty selection before calling this.
     */
    private boolean isSupportTempGroup(List<DeviceInfo> devInfoList) {
        for (DeviceInfo deviceInfo : devInfoList) {
            if (!deviceInfo.supportTempGroup()) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void setListener() {
        mTvRoom.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Popup beans are built in roomList order, so the clicked position indexes
                // roomList directly.
                List<RoomInfo> roomList = BLEControlHelper.getInstance().getRoomList();

                ArrayList<TopMiddlePopup.Bean> beans = new ArrayList<>();
                for (RoomInfo roomInfo : roomList) {
                    beans.add(new TopMiddlePopup.Bean(roomInfo.getName(), roomInfo.getId(), 2));
                }

                new TopMiddlePopup(mActivity, beans, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int pos, int viewType) {
                        // Switching rooms reloads the list in place; refreshDevList does not reset
                        // the adapter's selection itself.
                        mCurRoom = roomList.get(pos);
                        mTvRoom.setText(mCurRoom.getName());
                        refreshDevList();
                    }
                }).show(mTvRoom);
            }
        });
    }

    class MyAdapter extends EBaseRecyclerAdapter<DeviceInfo> {

        public MyAdapter(List<DeviceInfo> beans) {
            super(beans, R.layout.item_single_text);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, mBeans.get(position).name);
            holder.setTextViewDrawable(R.id.tv_name, mBeans.get(position).parseIcon(), 0, 0, 0);
            // The trailing icon on tv_state shows whether this row is in the selection.
            holder.setTextViewDrawable(R.id.tv_state, 0, 0, isSelected(position) ? R.mipmap.icon_selected : R.mipmap.icon_select_nor, 0);
        }
    }
}
