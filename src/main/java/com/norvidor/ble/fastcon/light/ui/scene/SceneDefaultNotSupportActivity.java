/*
 * initData reads a scene and two device lists from the intent, and initView shows each list in its
 * own RecyclerView through DevAdapter. A tap on a row of the first list opens the screen that
 * SceneDetailActivity.contentIntent builds for that device and this scene. When that screen
 * returns RESULT_OK, the device saved in mEditDev leaves the first list, and refreshTip hides its
 * tip once the list is empty. The second list gets no click listener and never changes here.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened after a default scene (TAG_SCENE) ran on devices that could not follow it.
 * TAG_NOT_SUPPORT_DEFAULT lists devices that keep no default scene of their own: a row sets the
 * device's state in this scene, and the device then leaves the list. TAG_NOT_SUPPORT_SCENE lists
 * devices that cannot take part in room scenes at all.
 */
public class SceneDefaultNotSupportActivity extends ETitleActivity {
    public static final String TAG_SCENE               = "TAG_SCENE";
    public static final String TAG_NOT_SUPPORT_DEFAULT = "TAG_NOT_SUPPORT_DEFAULT";
    public static final String TAG_NOT_SUPPORT_SCENE   = "TAG_NOT_SUPPORT_SCENE";
    /**
     * Request code for the content screen. onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int   REQ_CONTENT             = 1;

    private RoomSceneInfo         mSceneInfo;
    private ArrayList<DeviceInfo> mDefaultList;
    private ArrayList<DeviceInfo> mSceneList;
    private DevAdapter            mDefaultAdapter;
    private TextView              mTvDefaultTip;
    /**
     * The device whose row was tapped last. onActivityResult removes this device, so it has to be
     * set before the content screen starts.
     */
    private DeviceInfo            mEditDev;

    @Override
    protected int provideLayout() {
        return R.layout.activity_scene_default_not_support;
    }

    @Override
    protected void initData() {
        setTitle(R.string.alert_title_default_scene_check);
        // The scene is read without a null check, and initView reads its name, so callers must
        // pass TAG_SCENE.
        mSceneInfo = getIntent().getParcelableExtra(TAG_SCENE);
        mDefaultList = getIntent().getParcelableArrayListExtra(TAG_NOT_SUPPORT_DEFAULT);
        mSceneList = getIntent().getParcelableArrayListExtra(TAG_NOT_SUPPORT_SCENE);
        // Missing lists become empty, so the adapters and the isEmpty checks below need no null
        // checks.
        if (mDefaultList == null) {
            mDefaultList = new ArrayList<>();
        }
        if (mSceneList == null) {
            mSceneList = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {
        mTvDefaultTip = findViewById(R.id.tv_default_tip);
        mTvDefaultTip.setText(getString(R.string.scene_not_support_default_tip, mSceneInfo.name));
        // This tip is set once, since the second list never changes. The first tip follows
        // refreshTip.
        findViewById(R.id.tv_scene_tip).setVisibility(mSceneList.isEmpty() ? View.GONE : View.VISIBLE);
        mDefaultAdapter = new DevAdapter(mDefaultList);
        initList(R.id.rv_default, mDefaultAdapter);
        initList(R.id.rv_scene, new DevAdapter(mSceneList));
        refreshTip();
    }

    private void initList(int id, DevAdapter adapter) {
        RecyclerView rv = findViewById(id);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setAdapter(adapter);
    }

    private void refreshTip() {
        mTvDefaultTip.setVisibility(mDefaultList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListener() {
        mDefaultAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // The position indexes mDefaultList, because this adapter was built on that list.
                mEditDev = mDefaultList.get(position);
                Intent intent = SceneDetailActivity.contentIntent(mActivity, mEditDev, mSceneInfo, null);
                // contentIntent is null for devices that are neither lights nor panel air
                // conditioners. A tap on such a row does nothing.
                if (intent != null) {
                    startActivityForResult(intent, REQ_CONTENT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CONTENT && resultCode == RESULT_OK) {
            // Removed by object, not by position. The tip hides once no devices are left.
            mDefaultList.remove(mEditDev);
            mDefaultAdapter.notifyDataSetChanged();
            refreshTip();
        }
    }

    class DevAdapter extends EBaseRecyclerAdapter<DeviceInfo> {

        DevAdapter(List<DeviceInfo> list) {
            super(list, R.layout.item_scene_dev);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            DeviceInfo dev = mBeans.get(position);
            holder.setImageResource(R.id.iv_icon, dev.parseIcon());
            holder.setText(R.id.tv_name, dev.name);
            // These rows show no scene state, so the description is cleared.
            holder.setText(R.id.tv_desc, "");
        }
    }
}
