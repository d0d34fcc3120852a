/*
 * Lists the cycle scenes stored on one gateway, passed in as FLAG_DATA, where each entry names
 * room scene ids and a repeat count. Adding collects scene ids in a multi-choice dialog and builds
 * an entry with id -1. Tapping a row, or finishing the add, opens CycleSceneCntSettingActivity
 * with that entry. That screen's EventCycleSceneChange, received here on the main thread, is sent
 * to the gateway with runOnDevice, which then reads the list again. Long-press deletion and
 * reloading come from EDevListActivity.
 */
package com.norvidor.ble.fastcon.light.ui.cyclescene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.bean.BLECycleSceneInfo;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.EDevListActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventCycleSceneChange;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The cycle scenes of a gateway (FLAG_DATA): the gateway runs the chosen room scenes in turn and
 * repeats that cnt times (0 = endless). A tap sets the repeat count in
 * CycleSceneCntSettingActivity, whose EventCycleSceneChange is sent to the gateway; a long press
 * deletes. Add picks the scenes first, then the count. The list is read again after each change.
 */
public class CycleSceneListActivity extends EDevListActivity<BLECycleSceneInfo> {
    /**
     * Intent extra key for the gateway's DeviceInfo parcelable.
     */
    public static final String FLAG_DATA = "FLAG_DATA";

    private DeviceInfo mGateway;

    @Override
    protected void initData() {
        mGateway = getIntent().getParcelableExtra(FLAG_DATA);
        // Registered before the count screen can post its event. ETitleActivity.onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        setTitle(R.string.gateway_cycle_scene_title);
        initList(new MyAdapter(), R.string.cycle_scene_delete_tip);
        // mTvEmpty is only set inside initList, so this must follow it.
        mTvEmpty.setText(R.string.cycle_scene_empty);
    }

    @Override
    protected void setListener() {
        setRightOnClickListener(R.string.scene_add, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                pickScenes();
            }
        });
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                openCntSetting(mList.get(position));
            }
        });
    }

    @Override
    protected List<BLECycleSceneInfo> queryList() {
        // Returns null when the gateway does not answer, which makes runOnDevice keep the old list
        // and show the fail toast.
        return BLSBleLight.queryGatewayCycleSceneList(mGateway.did);
    }

    @Override
    protected boolean delete(BLECycleSceneInfo info) {
        return BLSBleLight.deleteGatewayCycleScene(mGateway.did, info.id);
    }

    private void pickScenes() {
        // checked starts all false and follows names index for index, so index i always matches
        // scenes.get(i).
        final List<RoomSceneInfo> scenes = StorageHelper.queryRoomSceneAll();
        String[] names = new String[scenes.size()];
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = scenes.get(i).name;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.cycle_scene_pick_scene)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Records each tick or untick, because the positive button reads this
                        // array rather than the dialog's state.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ids are collected in the order the scenes are stored, which is the order
                        // the row text lists them.
                        List<Integer> ids = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                ids.add(scenes.get(i).sceneId);
                            }
                        }
                        // The positive button still closes the dialog, so picking none shows the
                        // toast and the user must press add again.
                        if (ids.isEmpty()) {
                            EToastUtils.show(R.string.cycle_scene_pick_none);
                            return;
                        }
                        BLECycleSceneInfo info = new BLECycleSceneInfo();
                        // A new entry gets -1 here, while entries tapped in the list keep the id
                        // the gateway gave them.
                        info.id = -1;
                        info.sceneIds = new int[ids.size()];
                        for (int i = 0; i < ids.size(); i++) {
                            info.sceneIds[i] = ids.get(i);
                        }
                        openCntSetting(info);
                    }
                }).show();
    }

    private void openCntSetting(BLECycleSceneInfo info) {
        // The entry goes across as a parcelable under FLAG_TIMER, and it comes back in the event
        // rather than as this object.
        EActivityStartHelper.build(mActivity, CycleSceneCntSettingActivity.class)
                .withParcelable(CycleSceneCntSettingActivity.FLAG_TIMER, info).navigation();
    }

    /**
     * The count was picked: the cycle scene is added to or replaced on the gateway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventCycleSceneChange event) {
        // Sends the entry from the event on the worker thread, then reads the list again whether
        // or not the send succeeded.
        runOnDevice(() -> BLSBleLight.setGatewayCycleScene(mGateway.did, event.cycleSceneInfo));
    }

    class MyAdapter extends EBaseRecyclerAdapter<BLECycleSceneInfo> {

        MyAdapter() {
            super(mList, R.layout.item_scene_dev);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            BLECycleSceneInfo info = mBeans.get(position);
            StringBuilder names = new StringBuilder();
            for (int sceneId : info.sceneIds) {
                // Looked up in local storage on each bind. For example, ids [3, 5] with stored
                // names "Read" and "Sleep" show "Read > Sleep", and if 5 is missing they show
                // "Read > 5".
                RoomSceneInfo scene = StorageHelper.queryRoomSceneById(sceneId);
                names.append(names.length() > 0 ? " > " : "").append(scene != null ? scene.name : String.valueOf(sceneId));
            }
            holder.setImageResource(R.id.iv_icon, R.mipmap.icon_gateway_cycle_mde);
            holder.setText(R.id.tv_name, names.toString());
            // A count of 0 shows the unlimited-repeat text; any other count is filled into
            // cycle_scene_repeat_cnt.
            holder.setText(R.id.tv_desc, info.cnt == 0 ? getString(R.string.gateway_cycle_scene_repeat_unlimited)
                    : getString(R.string.cycle_scene_repeat_cnt, info.cnt));
        }
    }
}
