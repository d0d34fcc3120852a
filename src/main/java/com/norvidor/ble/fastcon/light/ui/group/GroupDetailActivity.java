/*
 * Keeps one list, mDevList, shared with the adapter: the group's current members first, then, for
 * user groups, the matching candidates from its room. Selection is held by row index in the
 * adapter. Saving compares each row's selection with the stored member list to split the rows into
 * added and removed devices. It sends both sets to the group over BLE as sorted addresses, and
 * only after that stores the selected dids. An EventGroupChange subscription, registered in
 * initData, keeps the title, room and list in step with changes posted elsewhere, and closes the
 * screen once the group no longer exists.
 */
package com.norvidor.ble.fastcon.light.ui.group;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.interfaces.SimpleCallback;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevDetailActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGroupChange;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Members of a fixed group (FLAG_DATA). A user group lists the devices of its kind in its room
 * that can join fixed groups, its members ticked; saving tells added and dropped devices over BLE
 * and stores the new member list. A room group takes its members from the room, so they are only
 * shown. The title icon opens the group's details (name, room, delete).
 */
public class GroupDetailActivity extends ETitleActivity {
    public static final String FLAG_DATA = "FLAG_DATA";
    public static final String FLAG_FROM = "FLAG_FROM";

    private FixedGroupInfo   mGroup;
    /**
     * Decided once from fixedId. It hides the save button, turns off selection by tap and hides
     * the tick icons.
     */
    private boolean          mIsRoomGroup;
    private final List<DeviceInfo> mDevList = new ArrayList<>();
    private MyAdapter        mAdapter;
    private TextView         mTvTip;
    private TextView         mTvSave;

    @Override
    protected int provideLayout() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void initData() {
        mGroup = getIntent().getParcelableExtra(FLAG_DATA);
        // Without a group, the screen closes before registering with EventBus. initView and
        // setListener return early when the group is null.
        if (mGroup == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        mIsRoomGroup = NewFixedGroupHelper.isRoomGroup(mGroup.fixedId);
    }

    /**
     * Members first (ticked), then the other candidates.
     */
    private void loadDevList() {
        mDevList.clear();
        // Members are added first so that their indexes, 0 to members.size() - 1, line up with the
        // selections made at the end of this method.
        List<DeviceInfo> members = NewFixedGroupHelper.getContainDevList(mGroup);
        mDevList.addAll(members);
        if (!mIsRoomGroup) {
            ArrayList<DeviceInfo> roomList = new ArrayList<>();
            // Fills roomList in place with the devices of the group's room.
            StorageHelper.devQueryByRoom(mGroup.roomId, roomList);
            for (DeviceInfo dev : roomList) {
                // Kind 2 takes curtains; any other kind takes lights.
                boolean ofKind = mGroup.kind == 2 ? BLEControlHelper.isCurtain(dev.type) : BLEControlHelper.isLight(dev.type);
                // Devices already in the member list are skipped, so no device gets two rows.
                if (ofKind && dev.supportFixedGroup() && !isMember(dev)) {
                    mDevList.add(dev);
                }
            }
        }
        // Selection is by position, so it is cleared and applied again after every rebuild. For
        // example, two members select rows 0 and 1.
        mAdapter.selectAll(false);
        for (int i = 0; i < members.size(); i++) {
            mAdapter.selectPosition(i);
        }
    }

    private boolean isMember(DeviceInfo dev) {
        // A null member list means no device is a member yet.
        return mGroup.containDidList != null && mGroup.containDidList.contains(dev.did);
    }

    @Override
    protected void initView() {
        if (mGroup == null) {
            return;
        }
        setTitle(mGroup.name);
        mTvTip = findViewById(R.id.tv_tip);
        mTvSave = findViewById(R.id.tv_save);
        RecyclerView rvContent = findViewById(R.id.rv_content);
        mAdapter = new MyAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        rvContent.setAdapter(mAdapter);
        mTvTip.setText(mIsRoomGroup ? R.string.group_room_member_tip : R.string.group_select_member_tip);
        mTvSave.setVisibility(mIsRoomGroup ? View.GONE : View.VISIBLE);
        // Tap selection is turned off for room groups, whose members are only shown.
        mAdapter.setAutoSelect(!mIsRoomGroup);
        // Needs mAdapter, created above, because loadDevList sets its selection.
        loadDevList();
    }

    @Override
    protected void setListener() {
        if (mGroup == null) {
            return;
        }
        setRightImgOnClickListener(R.mipmap.icon_title_detail, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                EActivityStartHelper.build(mActivity, DevDetailActivity.class)
                        .withParcelable(DevDetailActivity.FLAG_GROUP, mGroup)
                        .withString(DevDetailActivity.FLAG_FROM, GroupDetailActivity.class.getSimpleName())
                        .navigation();
            }
        });
        mTvSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                saveMembers();
            }
        });
    }

    private void saveMembers() {
        // didList becomes the new member list and holds every selected row, old members included.
        // added and removed hold only the differences.
        final ArrayList<String> didList = new ArrayList<>();
        List<DeviceInfo> added = new ArrayList<>();
        List<DeviceInfo> removed = new ArrayList<>();
        for (int i = 0; i < mDevList.size(); i++) {
            DeviceInfo dev = mDevList.get(i);
            // Example: with members A and B, B unticked and candidate C ticked, the result is
            // didList [A, C], added [C] and removed [B].
            if (mAdapter.isSelected(i)) {
                didList.add(dev.did);
                if (!isMember(dev)) {
                    added.add(dev);
                }
            } else if (isMember(dev)) {
                removed.add(dev);
            }
        }
        // Removals are sent before additions, and the additions are not sent if the removal
        // returns -1. A -1 from either call shows the too-much-data alert, and nothing is stored.
        if ((!removed.isEmpty() && BLSBleLight.removeFixGroupWithGroupId(mGroup.fixedId, sortedAddrs(removed)) == -1)
                || (!added.isEmpty() && BLSBleLight.addFixGroupWithGroupId(mGroup.fixedId, sortedAddrs(added)) == -1)) {
            EAlertUtils.showSimpleDialog(getString(R.string.me_share_qr_code_data_too_big), null);
            return;
        }
        // The member list is stored only in the callback passed to toastShow, and the screen
        // closes after it.
        BLProgressDialog progressDialog = BLProgressDialog.createDialog(mActivity, R.string.common_loading);
        progressDialog.show();
        progressDialog.toastShow(null, R.mipmap.icon_success, new SimpleCallback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
                // The stored member list is replaced by the selected dids, not merged with the old
                // list.
                mGroup.containDidList = didList;
                StorageHelper.groupCreateOrUpdate(mGroup);
                back();
            }
        });
    }

    /**
     * Copies each device's addr into an int array and sorts it in ascending order; for example,
     * addresses 12, 3, 7 become [3, 7, 12]. An empty list gives an empty array.
     */
    private static int[] sortedAddrs(List<DeviceInfo> devs) {
        int[] addrs = new int[devs.size()];
        for (int i = 0; i < addrs.length; i++) {
            addrs[i] = devs.get(i).addr;
        }
        Arrays.sort(addrs);
        return addrs;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGroupChange event) {
        if (event == null || event.mGroupInfo == null) {
            // A deleted group (null event) that no longer exists closes this screen.
            if (StorageHelper.groupQueryById(mGroup.fixedId) == null) {
                finish();
            }
        } else if (event.mGroupInfo.fixedId == mGroup.fixedId) {
            mGroup.name = event.mGroupInfo.name;
            mGroup.roomId = event.mGroupInfo.roomId;
            setTitle(mGroup.name);
            // The rebuild resets the ticks to the stored members, so any unsaved selections are
            // lost.
            loadDevList();
        }
    }

    class MyAdapter extends EBaseRecyclerAdapter<DeviceInfo> {

        MyAdapter() {
            super(mDevList, R.layout.item_single_text);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, mBeans.get(position).name);
            holder.setTextViewDrawable(R.id.tv_name, mBeans.get(position).parseIcon(), 0, 0, 0);
            // Room groups show no state icon. User groups show the selected or unselected icon
            // according to the adapter's selection at this position.
            holder.setTextViewDrawable(R.id.tv_state, 0, 0,
                    mIsRoomGroup ? 0 : isSelected(position) ? R.mipmap.icon_selected : R.mipmap.icon_select_nor, 0);
        }
    }
}
