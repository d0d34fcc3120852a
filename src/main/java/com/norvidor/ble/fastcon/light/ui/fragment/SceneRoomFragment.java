/*
 * Shows the scenes of one room as a two-column grid and runs a scene when its tile is tapped. The
 * room id arrives through newInstance's arguments and is read in onCreate, where the fragment also
 * registers on the default EventBus until onDestroy. initView builds the grid and calls
 * reloadData, which loads devices and then the room's scenes into mSceneList, the list the adapter
 * draws from. Device-change and scene-change events refresh the data on the main thread, and both
 * add-scene views start scene creation through NewSceneHelper.
 */
package com.norvidor.ble.fastcon.light.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.DefaultSceneSupportCheckHelper;
import com.norvidor.ble.fastcon.light.helper.NewSceneHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomSceneChange;
import com.norvidor.ble.fastcon.light.ui.scene.SceneDetailActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneRoomFragment extends Fragment {

    private static final String ARG_ROOM_ID = "roomId";

    private RelativeLayout mRlSceneEmpty;
    private RelativeLayout mRlContent;
    private TextView             mTvAllScene;
    private RecyclerView         mRvContent;
    private MySceneAdapter       mSceneAdapter;
    private ArrayList<RoomSceneInfo>   mSceneList = new ArrayList<>();
    private ArrayList<DeviceInfo> mDevList   = new ArrayList<>();
    private RelativeLayout mRlScene;
    private RecyclerView   mRvScene;
    private TextView mTvSceneTitle;

    private int mRoomId;

    /**
     * The id travels in the arguments bundle rather than a constructor so it is kept when the
     * system recreates the fragment; a roomId of 0 makes reloadData load every device instead of
     * one room's.
     */
    public static SceneRoomFragment newInstance(int roomId) {
        SceneRoomFragment fragment = new SceneRoomFragment();
        Bundle            args     = new Bundle();
        args.putInt(ARG_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mRoomId keeps its default of 0.
        if (getArguments() != null) {
            mRoomId = getArguments().getInt(ARG_ROOM_ID);
        }
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below stay
        // active for the whole fragment lifetime, including while no view exists.
        EventBus.getDefault().register(this);
        ELogUtils.i("jyq", "onCreate---> roomId=" + mRoomId);
    }

    private void getRoomSceneList() {
        ArrayList<RoomSceneInfo> scenes = new ArrayList<>();
        StorageHelper.queryRoomSceneByRoomId(mRoomId, scenes);
        // Results go into a temporary list and are copied into mSceneList in place, because that
        // same list object was handed to the adapter and the grid divider in initView.
        mSceneList.clear();
        mSceneList.addAll(scenes);

        // For an empty room the title is removed, the grid goes INVISIBLE so it still takes its
        // space, and the empty placeholder is shown unless StorageHelper.isPhoneB() is true, in
        // which case its visibility is left as it was.
        if(mSceneList.isEmpty()){
            mTvSceneTitle.setVisibility(View.GONE);
            mRvScene.setVisibility(View.INVISIBLE);
            if(!StorageHelper.isPhoneB()) {
                mRlSceneEmpty.setVisibility(View.VISIBLE);
            }
        }else{

            // With scenes present the title is only made INVISIBLE, so it keeps its space.
            mRvScene.setVisibility(View.VISIBLE);
            mRlSceneEmpty.setVisibility(View.GONE);
            mTvSceneTitle.setVisibility(View.INVISIBLE);
        }

        // Only the adapter refresh is guarded; the view fields used above must already have been
        // set by initView.
        if (mSceneAdapter != null) {
            mSceneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scene_room, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRvContent = view.findViewById(R.id.rv_content);
        mRlContent = view.findViewById(R.id.rl_content);
        mRlSceneEmpty = view.findViewById(R.id.rv_scene_empty);
        mRlScene = view.findViewById(R.id.rl_scene);
        mTvAllScene = view.findViewById(R.id.tv_all_scene);
        mTvSceneTitle = view.findViewById(R.id.tv_title_scene);
         mRvScene = view.findViewById(R.id.rv_scene);

        // The adapter wraps mSceneList directly, so changes made by getRoomSceneList appear after
        // notifyDataSetChanged.
        mSceneAdapter = new MySceneAdapter();
        mRvScene.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // The divider uses a span count of 2 to match the layout manager and is given mSceneList
        // as well.
        mRvScene.addItemDecoration(EDividerUtil.getGrid(EAppUtils.getApp(), 2, mSceneList, 0, 30, 0,0));
        mRvScene.setAdapter(mSceneAdapter);


        // Runs after the adapter is attached so the first scene query is drawn at once.
        reloadData();

        mSceneAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // The scene is executed first, then passed with the room id to
                // DefaultSceneSupportCheckHelper.
                RoomSceneInfo sceneInfo = mSceneAdapter.getItem(position);
                BLEControlHelper.exeScene(sceneInfo);
                DefaultSceneSupportCheckHelper.getInstance().check(mRoomId, sceneInfo);
            }
        });

        mTvAllScene.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                //进入新建场景
                NewSceneHelper.createSceneAndGoNext(getActivity());
            }
        });
        mRlSceneEmpty.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                //进入新建场景
                NewSceneHelper.createSceneAndGoNext(getActivity());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevChange eventDevChange) {
        // Skips the reload when the fragment is not attached to its activity.
        if (!isAdded()) {
            return;
        }
        reloadData();
    }

    /**
     * mDevList is refilled before the scenes: every device when mRoomId is 0, otherwise only those
     * of this room.
     */
    private void reloadData() {
        if (mRoomId == 0) {
            StorageHelper.devQueryAll(mDevList);
        } else {
            StorageHelper.devQueryByRoom(mRoomId, mDevList);
        }
        getRoomSceneList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns false before onCreateView has set mRvContent.
     */
    public boolean canScrollVertically(int direction) {
        return mRvContent != null && mRvContent.canScrollVertically(direction);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRoomSceneChange event) {
        // Only a change to a scene whose roomId equals this fragment's room triggers a reload.
        if (event.roomSceneInfo.roomId == mRoomId) {
            getRoomSceneList();
        }
    }

    class MySceneAdapter extends EBaseRecyclerAdapter<RoomSceneInfo> {

        public MySceneAdapter() {
            super(mSceneList, R.layout.item_scene_homepage);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, getItem(position).name);
            holder.setImageResource(R.id.iv_icon,
                    EAppUtils.getMipmapResId(getItem(position).image));
            // The background drawable is looked up by name, so a backColor of 3 selects
            // selector_ripple_scene_3.
            holder.setBackgroundRes(R.id.rl_content,
                    EAppUtils.getDrawableResId("selector_ripple_scene_" + getItem(position).backColor));
            String desc = "";
            // Type 0 builds its text from the stored command, types 1 and 2 use fixed strings, and
            // any other type leaves the description empty.
            switch (mBeans.get(position).type) {
                case 0:
                    desc = BLEControlHelper.parseDesc(43050, mBeans.get(position).command);
                    break;
                case 1:
                    desc = getString(R.string.scene_type_custom);
                    break;
                case 2:
                    desc = getString(R.string.scene_type_current_device);
                    break;
            }
            holder.setText(R.id.tv_desc, desc);
            // The position captured here is the one at bind time; the detail screen receives that
            // scene as a Parcelable.
            holder.setOnClickListener(R.id.iv_more, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    EActivityStartHelper.build(getActivity(),
                            SceneDetailActivity.class)
                            .withParcelable(SceneDetailActivity.TAG_SCENE_INFO,getItem(position))
                            .navigation();
                }
            });
        }
    }
}
