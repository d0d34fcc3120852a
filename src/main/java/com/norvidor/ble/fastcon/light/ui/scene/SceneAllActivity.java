/*
 * Lists the scenes of one room and lets the user run each scene, open its detail, add a scene or
 * open the manage screen. The current room comes from RoomCacheHelper and can be changed through a
 * room popup. refreshSceneList reloads that room's scenes into mRoomSceneList, which is the one
 * list instance read by both the adapter and the divider decoration, and puts the scene count in
 * the title. The refresh runs from initData, after a room is picked, and on each
 * EventRoomSceneChange delivered on the main thread. When StorageHelper.isPhoneB() is true, the
 * add button and item detail navigation are not wired, and the manage link is hidden.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.RoomCacheHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomSceneChange;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.TopMiddlePopup;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneAllActivity extends ETitleActivity {

    private RelativeLayout       mRlContent;
    private TextView             mTvRoom;
    private TextView             mTvManage;
    private TextView             mTvSceneFixed;
    private TextView             mTvSceneCustom;
    private RecyclerView         mRvSceneFixed;
    private MyAdapter            mAdapter;
    private RoomInfo             mCurRoom;
    /**
     * Created once and never reassigned; the adapter and the divider decoration both hold this
     * instance, so refreshes must fill it rather than replace it.
     */
    private ArrayList<RoomSceneInfo> mRoomSceneList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that onEvent receives scene changes while this screen exists.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void initData() {
        // Starts from the room cached by RoomCacheHelper, which the room picker below also
        // updates.
        mCurRoom = RoomCacheHelper.getRoomInfo();

        refreshSceneList();
    }

    private void refreshSceneList() {
        // Loads the scenes of mCurRoom into the shared list; the title then shows its size, so
        // five scenes put 5 into the formatted header string.
        StorageHelper.queryRoomSceneByRoomId(mCurRoom.getId(), mRoomSceneList);
        setTitle(getString(R.string.scene_header_all_scene, mRoomSceneList.size()));
        // mAdapter stays null until initView builds it, so a refresh that runs earlier only fills
        // the list and the title.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        mTvRoom = findViewById(R.id.tv_room);
        mTvManage = findViewById(R.id.tv_manage);
        mRlContent = findViewById(R.id.rl_content);
        mTvSceneFixed = findViewById(R.id.tv_scene_fixed);
        mTvSceneCustom = findViewById(R.id.tv_scene_custom);
        mRvSceneFixed = findViewById(R.id.rv_scene_fixed);


        // The adapter wraps the same list that refreshSceneList fills, so notifyDataSetChanged is
        // enough to show new results.
        mAdapter = new MyAdapter(mRoomSceneList);
        mRvSceneFixed.setLayoutManager(new LinearLayoutManager(mActivity));
        // These are the eight-argument overload's arguments. Every row, including the last, gets a
        // bottom line in colour 0 that is 3 dp wide (converted to pixels here) with no end
        // padding. Each row also gets 1 dp side insets, which EDividerUtil converts itself.
        mRvSceneFixed.addItemDecoration(
            EDividerUtil.getDefault(EAppUtils.getApp(), mRoomSceneList,
                true,
                0,
                EConvertUtils.dip2px(EAppUtils.getApp(), 3),
                0, 1, 1));
        mRvSceneFixed.setAdapter(mAdapter);

        // Shows the cached room's name; later changes come from the room picker in setListener.
        mTvRoom.setText(RoomCacheHelper.getRoomInfo().getName());

        // When isPhoneB is true, no item click listener is set, so rows do not open the detail
        // screen.
        if (!StorageHelper.isPhoneB()) {
            mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(int position, int viewId) {
                    // Passes the tapped RoomSceneInfo itself as a Parcelable extra under
                    // SceneDetailActivity.TAG_SCENE_INFO.
                    EActivityStartHelper.build(mActivity,SceneDetailActivity.class)
                        .withParcelable(SceneDetailActivity.TAG_SCENE_INFO,
                            mAdapter.getItem(position))
                        .navigation();
                }
            });
        }
    }

    @Override
    protected void setListener() {
        if (!StorageHelper.isPhoneB()) {
            setRightImgOnClickListener(R.mipmap.icon_title_right_add, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    EActivityStartHelper.build(mActivity, SceneAddActivity.class).navigation();
                }
            });
        }
        // Hidden under the same condition that skips the add button; its click listener below is
        // still attached.
        if (StorageHelper.isPhoneB()) {
            mTvManage.setVisibility(View.GONE);
        }
        mTvManage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                EActivityStartHelper.build(mActivity, SceneManageActivity.class).navigation();
            }
        });
        mTvRoom.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The popup entries are built in the same order as roomList, so the clicked
                // position indexes roomList directly.
                final List<RoomInfo> roomList = BLEControlHelper.getInstance().getRoomList();
                final ArrayList<TopMiddlePopup.Bean> beans = new ArrayList<>();
                for (RoomInfo roomInfo : roomList) {
                    beans.add(new TopMiddlePopup.Bean(roomInfo.getName(), roomInfo.getId(), 2));
                }
                TopMiddlePopup topMiddlePopup = new TopMiddlePopup(mActivity, beans, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int viewId) {
                        mCurRoom = roomList.get(position);
                        mTvRoom.setText(mCurRoom.getName());
                        // Stores the choice, tagged with this activity's hashCode, so the cached
                        // room follows the selection before the list is reloaded for it.
                        RoomCacheHelper.setRoomInfo(mCurRoom, SceneAllActivity.this.hashCode());
                        refreshSceneList();
                    }
                });

                topMiddlePopup.show(mTvRoom);
            }
        });
    }


    /**
     * MAIN thread mode lets refreshSceneList update the title and adapter even when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRoomSceneChange event) {
        refreshSceneList();
    }


    @Override
    protected int provideLayout() {
        return R.layout.activity_scene_all;
    }

    /**
     * Binds each RoomSceneInfo to item_room_scene: its name, a type-dependent description, a
     * coloured circle icon and an execute button.
     */
    class MyAdapter extends EBaseRecyclerAdapter<RoomSceneInfo>{

        public MyAdapter(List<RoomSceneInfo> list) {
            super(list, R.layout.item_room_scene);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, mBeans.get(position).name);
            int type = mBeans.get(position).type;
            String desc = "";
            // Types 1 and 2 get fixed labels and type 0 builds its text from the stored command;
            // any other type leaves the description empty.
            if (type == 1) {
                desc = getString(R.string.scene_type_custom);
            } else if (type == 0) {
                desc = BLEControlHelper.parseDesc(43050, mBeans.get(position).command);
            } else if (type == 2) {
                desc = getString(R.string.scene_type_current_device);
            }
            holder.setText(R.id.tv_room, desc);
            // The drawable is looked up by name, so a backColor of 3 resolves
            // shape_circle_scene_3; the image field is likewise a mipmap resource name.
            holder.setBackgroundRes(R.id.iv_icon, EAppUtils.getDrawableResId("shape_circle_scene_" +
                getItem(position).backColor));
            holder.setImageResource(R.id.iv_icon, EAppUtils.getMipmapResId(getItem(position).image));
            holder.setOnClickListener(R.id.tv_exe, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    // Runs the scene through BLEControlHelper directly; this button is wired
                    // whatever isPhoneB returns.
                    BLEControlHelper.exeScene(getItem(position));
                }
            });
        }
    }
}
