/*
 * initData reads the scene, and initView picks one of two modes from its type. Type 0 attaches
 * SceneLightFragment and the save button; other types hide both and fill the device list through
 * reload. reload keeps the room's devices that contentIntent can edit and loads this scene's
 * per-device entries, which findDevScene matches to each row by did. A tapped row checks the
 * device's scene limit, then opens a content screen. A RESULT_OK from that screen reloads both
 * lists and stores the scene again. Renaming works in both modes and is stored at once.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.fragment.SceneLightFragment;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.EEditAlert;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One room scene (TAG_SCENE_INFO). A command scene (type 0) sets the room's lights as one group and
 * is edited with SceneLightFragment. Any other scene is stored device by device: the list shows the
 * room's lights and air conditioners with their part in the scene, and a row opens
 * SceneContentLightActivity or SceneContentAcActivity to set it. The title button renames the scene.
 */
public class SceneDetailActivity extends ETitleActivity {
    public static final String TAG_SCENE_INFO = "TAG_SCENE_INFO";
    /**
     * Request code for the content screens. Only this code with RESULT_OK leads to a reload.
     */
    private static final int   REQ_CONTENT    = 1;

    private RoomSceneInfo               mSceneInfo;
    /**
     * The rows, in storage order. The adapter is built on this same list, so reload refills it in
     * place.
     */
    private final List<DeviceInfo>      mDevList      = new ArrayList<>();
    /**
     * This scene's stored per-device entries. reload fills it, and rows look an entry up by did
     * when they are bound or tapped.
     */
    private final List<DeviceSceneInfo> mDevSceneList = new ArrayList<>();
    private MyAdapter                   mAdapter;
    private SceneLightFragment          mLightFragment;
    private TextView                    mTvSave;

    @Override
    protected int provideLayout() {
        return R.layout.activity_scene_detail;
    }

    @Override
    protected void initData() {
        // The scene extra is required, because its name is read here without a null check.
        mSceneInfo = getIntent().getParcelableExtra(TAG_SCENE_INFO);
        setTitle(mSceneInfo.name);
    }

    @Override
    protected void initView() {
        TextView tvTip = findViewById(R.id.tv_tip);
        RecyclerView rvContent = findViewById(R.id.rv_content);
        mTvSave = findViewById(R.id.tv_save);
        // A command scene has no device list, so mAdapter stays null. setListener checks for that.
        if (mSceneInfo.type == 0) {
            tvTip.setVisibility(View.GONE);
            rvContent.setVisibility(View.GONE);
            mLightFragment = SceneLightFragment.newInstance(mSceneInfo);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mLightFragment).commit();
        } else {
            findViewById(R.id.fl_content).setVisibility(View.GONE);
            // Save is hidden because its listener reads the fragment, which exists only for
            // command scenes.
            mTvSave.setVisibility(View.GONE);
            mAdapter = new MyAdapter();
            rvContent.setLayoutManager(new LinearLayoutManager(mActivity));
            rvContent.setAdapter(mAdapter);
            reload();
        }
    }

    private void reload() {
        mDevList.clear();
        // contentIntent acts as a filter, so only devices that can open a content screen get a
        // row.
        for (DeviceInfo dev : StorageHelper.devQueryByRoomSceneExecutable(mSceneInfo.roomId)) {
            if (contentIntent(mActivity, dev, mSceneInfo, null) != null) {
                mDevList.add(dev);
            }
        }
        // Refreshes the entries for this sceneId in the list that onBindViewHolder and
        // findDevScene read.
        StorageHelper.queryDevScene(mSceneInfo.sceneId, mDevSceneList, false);
        mAdapter.notifyDataSetChanged();
    }

    private DeviceSceneInfo findDevScene(String did) {
        for (DeviceSceneInfo info : mDevSceneList) {
            // dids are compared without case. The first match wins, and null means the device has
            // no entry in this scene.
            if (info.did.equalsIgnoreCase(did)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The screen that sets dev's part of scene (lights or air conditioners), null for other types.
     */
    static Intent contentIntent(Activity activity, DeviceInfo dev, RoomSceneInfo scene, DeviceSceneInfo devScene) {
        // Lights are checked first, so a device that passes both checks gets the light screen.
        // Both screens get the same extras under SceneContentLightActivity's keys. devScene may be
        // null for a device that is not yet in the scene.
        Class<?> cls = BLEControlHelper.isLight(dev.type) ? SceneContentLightActivity.class
                : BLEControlHelper.isMetaPadAcType(dev) ? SceneContentAcActivity.class : null;
        if (cls == null) {
            return null;
        }
        return new Intent(activity, cls).putExtra(SceneContentLightActivity.FLAG_DATA, dev)
                .putExtra(SceneContentLightActivity.FLAG_SCENE, scene)
                .putExtra(SceneContentLightActivity.FLAG_PANEL_BTN, devScene);
    }

    @Override
    protected void setListener() {
        setRightOnClickListener(R.string.common_change_name, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // An empty name is refused with a toast. A valid one is stored and shown as the
                // title at once, without the save button.
                EEditAlert.show(mActivity, getString(R.string.common_change_name), mSceneInfo.name, "", new SimpleCallback<String>() {
                    @Override
                    public boolean onCallback(String name) {
                        if (TextUtils.isEmpty(name)) {
                            EToastUtils.show(R.string.toast_name_null);
                            return false;
                        }
                        mSceneInfo.name = name;
                        StorageHelper.updateRoomScene(mSceneInfo);
                        setTitle(name);
                        return true;
                    }
                });
            }
        });
        mTvSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Only the command comes from the fragment; the rest of the scene is kept as it
                // is.
                mSceneInfo.command = mLightFragment.getSceneInfo().command;
                StorageHelper.updateRoomScene(mSceneInfo);
                EToastUtils.showSuccess();
                back();
            }
        });
        // In command mode there is no device list, so no row listener is set.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                DeviceInfo dev = mDevList.get(position);
                DeviceSceneInfo devScene = findDevScene(dev.did);
                // A device keeps at most sceneCntLimit scenes; joining one more needs a free place.
                if (devScene == null) {
                    List<DeviceSceneInfo> devScenes = new ArrayList<>();
                    StorageHelper.queryDevScene(dev.did, devScenes);
                    // At or above the limit the tap only shows scene_dev_full. For example, a
                    // limit of 16 with 16 stored entries blocks the device, and 15 lets it
                    // through.
                    if (devScenes.size() >= dev.sceneCntLimit()) {
                        EAlertUtils.showSimpleDialog(getString(R.string.scene_dev_full, dev.name), null);
                        return;
                    }
                }
                // The found entry, or null for a device not yet in the scene, goes to the content
                // screen as FLAG_PANEL_BTN.
                startActivityForResult(contentIntent(mActivity, dev, mSceneInfo, devScene), REQ_CONTENT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CONTENT && resultCode == RESULT_OK) {
            // Reloads the devices and entries so that the rows show the current stored state.
            reload();
            // the user changed the scene: flag it (shared and uploaded as changed) and refresh the lists
            StorageHelper.updateRoomScene(mSceneInfo);
        }
    }

    class MyAdapter extends EBaseRecyclerAdapter<DeviceInfo> {

        MyAdapter() {
            super(mDevList, R.layout.item_scene_dev);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            DeviceInfo dev = mBeans.get(position);
            DeviceSceneInfo devScene = findDevScene(dev.did);
            String desc;
            // The order of checks matters. current and exception are checked before a light's own
            // command is described. A default command, or any command of a device that is not a
            // light, only shows that the device is set.
            if (devScene == null) {
                desc = getString(R.string.scene_dev_not_set);
            } else if ("current".equalsIgnoreCase(devScene.command)) {
                desc = getString(R.string.scene_type_current_device);
            } else if ("exception".equalsIgnoreCase(devScene.command)) {
                desc = getString(R.string.scene_dev_except);
            } else if (BLEControlHelper.isLight(dev.type) && !"default".equalsIgnoreCase(devScene.command)) {
                desc = BLEControlHelper.parseDesc(43050, devScene.command);
            } else {
                desc = getString(R.string.scene_dev_set);
            }
            holder.setImageResource(R.id.iv_icon, dev.parseIcon());
            holder.setText(R.id.tv_name, dev.name);
            holder.setText(R.id.tv_desc, desc);
        }
    }
}
