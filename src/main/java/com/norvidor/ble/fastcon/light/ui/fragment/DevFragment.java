/*
 * Shows the device screen: a title bar with a time-of-day icon, the current family and floor, a
 * tab strip of rooms, and a pager with one page per room. The fragment is on the default EventBus
 * from onCreate to onDestroy, so events can arrive before onCreateView; handlers that touch views
 * either check for null or only refill data. Rooms flow from BLEControlHelper into mRoomList,
 * which the adapter and the page listener both index. The selected room is cached in
 * RoomCacheHelper under this fragment's hashCode, and EventRoomSelected handling skips events
 * carrying that same hash. Floor and room-list events both end in reloadFloor, which sets the
 * floor label and then reloads rooms.
 */
package com.norvidor.ble.fastcon.light.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.NewSceneHelper;
import com.norvidor.ble.fastcon.light.helper.RoomCacheHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.adapter.RoomDevViewPageAdapter;
import com.norvidor.ble.fastcon.light.ui.dev.DevAddPreActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventAlert;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventFloorChanged;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomListChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomListLoaded;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomSelected;
import com.norvidor.ble.fastcon.light.ui.group.GroupEditNameActivity;
import com.norvidor.ble.fastcon.light.ui.room.RoomManageActivity;
import com.norvidor.ble.fastcon.light.ui.scan.activity.CaptureBaseActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.AddMenuPopup;
import com.norvidor.ble.fastcon.light.view.FamilyPopup;
import com.norvidor.ble.fastcon.light.view.FloorPopup;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.tablayout.BLTabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DevFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DevFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String           mParam1;
    private String           mParam2;
    private RelativeLayout   mRlTitleBar;
    private ImageView        mIvMenu;
    private TextView         mTvFamilyName;
    private RelativeLayout   mRlRoomList;
    private BLTabLayout      mTlRoom;
    private ImageView        mIvSetting;
    private FrameLayout      mFlDevice;
    private ViewPager        mVpDevice;
    private RoomDevViewPageAdapter mRoomViewPagerAdapter;
    /**
     * This is the same list object handed to the adapter in initData and indexed by
     * onPageSelected. loadRoom clears and refills it in place, then notifies the adapter.
     */
    private List<RoomInfo> mRoomList = new ArrayList<>();
    private TextView       mTvTopPop;
    private TextView       mTvFloor;
    private ImageView      mIvMorning;

    public DevFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DevFragment.
     */
    public static DevFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle via setArguments so onCreate can read them back, including when
        // the system recreates the fragment through the empty constructor.
        DevFragment fragment = new DevFragment();
        Bundle      args     = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registration happens before any view exists and is undone in onDestroy, so each
        // subscriber below must cope with view fields that are still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the family name again on every resume, because the family can be switched from the
        // popup below or from elsewhere. mTvFamilyName is null until onCreateView has run.
        loadFamilyName();
    }

    private void loadFamilyName() {
        if (mTvFamilyName != null) {
            mTvFamilyName.setText(StorageHelper.readCurrentFamilyGlobal().name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dev, container, false);
        // initView must run before initData, because initData uses mVpDevice and mTlRoom from it,
        // and reloadFloor returns early unless mTvFloor is set.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mRlTitleBar = view.findViewById(R.id.rl_title_bar);
        mIvMenu = view.findViewById(R.id.iv_menu);
        mTvFamilyName = view.findViewById(R.id.tv_smile);
        mRlRoomList = view.findViewById(R.id.rl_room_list);
        mTlRoom = view.findViewById(R.id.tl_room);
        mIvSetting = view.findViewById(R.id.iv_setting);
        mFlDevice = view.findViewById(R.id.fl_device);
        mVpDevice = view.findViewById(R.id.vp_device);
        mTvTopPop = view.findViewById(R.id.tv_top_pop);
        mTvFloor = view.findViewById(R.id.tv_floor);
        mIvMorning = view.findViewById(R.id.iv_morning);
        // Picks the icon by local hour: 6–10 gives the morning icon, 11–18 the noon icon, and any
        // other hour the night icon. For example, 12 takes the second branch and 23 the last.
        int hour = new Date().getHours();
        if (hour >= 6 && hour < 11) {
            mIvMorning.setImageResource(R.mipmap.icon_smile_yellow);
        } else if (hour >= 11 && hour < 13) {
            mIvMorning.setImageResource(R.mipmap.icon_noon);
        } else if (hour >= 13 && hour < 19) {
            mIvMorning.setImageResource(R.mipmap.icon_noon);
        } else {
            mIvMorning.setImageResource(R.mipmap.icon_night);
        }
        mTvFamilyName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
        mTvFamilyName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The family list is read again on each click, and the callback captures this same
                // list, so position indexes what the popup was given.
                List<FamilyBean> familyList = StorageHelper.readAllFamilyList();
                new FamilyPopup(getActivity(), familyList, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int type) {
                        // The family name label is not set here; onResume reads the current family
                        // again.
                        EDBHelperManger.getInstance().switchDatabase(familyList.get(position));
                    }
                }).show(mTvFamilyName);
            }
        });
        mTvFloor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                ArrayList<RoomInfo> floorList = new ArrayList<>();
                // floorQueryAll fills the passed list, and the popup position below indexes that
                // same list.
                StorageHelper.floorQueryAll(floorList);
                new FloorPopup(getActivity(), floorList, false, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int type) {
                        RoomInfo info = floorList.get(position);
                        // Stores the floor as a room id and writes the label directly as the
                        // floor_current_name prefix followed by the floor's name.
                        StorageHelper.saveCurrentFloorRoomId(info.getId());
                        mTvFloor.setText(getString(R.string.floor_current_name) + info.getName());
                    }
                }).show(mTvFamilyName);
            }
        });
        // Under isPhoneB the menu button shows the scan icon and opens the scanner directly.
        // Otherwise it shows the add icon and opens AddMenuPopup.
        if (StorageHelper.isPhoneB()) {
            mIvMenu.setImageResource(R.mipmap.icon_scan);
            mIvMenu.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    EActivityStartHelper.build(getActivity(), CaptureBaseActivity.class).navigation();
                }
            });
        } else {
            mIvMenu.setImageResource(R.mipmap.icon_dev_add);
            mIvMenu.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    new AddMenuPopup(getActivity(), new EBaseRecyclerAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position, int type) {
                            // Position 0 starts adding a device, 1 creates a scene, 2 opens the
                            // scanner and 3 makes a group. Any other position does nothing.
                            switch (position) {
                                case 0:
                                    EActivityStartHelper.build(getActivity(), DevAddPreActivity.class).navigation();
                                    break;
                                case 1:
                                    NewSceneHelper.createSceneAndGoNext(getActivity());
                                    break;
                                case 2:
                                    EActivityStartHelper.build(getActivity(), CaptureBaseActivity.class).navigation();
                                    break;
                                case 3:
                                    // A null result from applyNewGroup shows the group_add_full
                                    // toast and opens no screen. Any other result opens the group
                                    // naming screen.
                                    if (NewFixedGroupHelper.applyNewGroup("") == null) {
                                        EToastUtils.show(R.string.group_add_full);
                                    } else {
                                        EActivityStartHelper.build(getActivity(), GroupEditNameActivity.class).navigation();
                                    }
                                    break;
                            }
                        }
                    }).show(mIvMenu);
                }
            });
        }
        mIvSetting.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                EActivityStartHelper.build(getActivity(), RoomManageActivity.class).navigation();
            }
        });
    }

    private void initData() {
        // getChildFragmentManager ties the room pages to this fragment. mRoomList may still be
        // empty here; reloadFloor at the end fills it.
        mRoomViewPagerAdapter = new RoomDevViewPageAdapter(getChildFragmentManager(), mRoomList);
        mVpDevice.setAdapter(mRoomViewPagerAdapter);
        mTlRoom.setupWithViewPager(mVpDevice);
        // This caches the first room only when rooms were already loaded before the view was
        // built. The initial page does not pass through onPageSelected.
        if (!mRoomList.isEmpty()) {
            RoomCacheHelper.setRoomInfo(mRoomList.get(0), hashCode());
        }
        setVpListener(true);
        // reloadFloor finishes with loadRoom, which refills mRoomList and notifies the adapter set
        // just above.
        reloadFloor();
    }

    /**
     * setOnPageChangeListener replaces any previous listener, so passing null fully turns off
     * page-selection caching.
     */
    private void setVpListener(boolean enable) {
        if (enable) {
            mVpDevice.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Caches the newly selected page's room under this fragment's hashCode; the
                    // EventRoomSelected handler compares against that hash.
                    RoomCacheHelper.setRoomInfo(mRoomList.get(i), DevFragment.this.hashCode());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            mVpDevice.setOnPageChangeListener(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRoomListLoaded event) {
        loadRoom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRoomSelected event) {
        if (event == null || event.roomInfo == null) {
            return;
        }
        // A selection made in this pager is not applied back to it.
        if (hashCode() == event.fromHashCode) {
            ELogUtils.w("jyq_event", "onEvent EventRoomSelected, from current fragment, skip");
            return;
        }
        if (mVpDevice == null) {
            return;
        }
        try {
            // The listener is removed while jumping, so setCurrentItem does not trigger
            // onPageSelected and cache the room again under this fragment's hash. It is restored
            // after the loop.
            setVpListener(false);
            // Rooms are matched by id, not by object. For example, an event room with id 7 at
            // index 2 moves the pager to page 2. If no id matches, the page stays as it is.
            for (int i = 0; i < mRoomList.size(); i++) {
                if (mRoomList.get(i).getId() == event.roomInfo.getId()) {
                    mVpDevice.setCurrentItem(i);
                    break;
                }
            }
            setVpListener(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads through BLEControlHelper with the activity, then copies its room list into
     * mRoomList. The adapter is null until initData, so an EventRoomListLoaded before onCreateView
     * only fills the list.
     */
    private void loadRoom() {
        mRoomList.clear();
        BLEControlHelper.getInstance().loadRoom(getActivity());
        mRoomList.addAll(BLEControlHelper.getInstance().getRoomList());
        if (mRoomViewPagerAdapter != null) {
            mRoomViewPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventAlert event) {
        String msg = StorageHelper.getCachedAlertMsg(event);
        // Before onCreateView the alert is only cached.
        if (mTvTopPop == null) {
            return;
        }
        // A null or empty message hides the banner; any other text shows it.
        if (!TextUtils.isEmpty(msg)) {
            mTvTopPop.setVisibility(View.VISIBLE);
            mTvTopPop.setText(msg);
        } else {
            mTvTopPop.setVisibility(View.GONE);
        }
    }

    private void reloadFloor() {
        // Before onCreateView there is no label; initData reloads the floor and rooms then.
        if (mTvFloor == null) {
            return;
        }
        // The current floor is stored as a room id. If roomQueryById finds no room for it, the
        // floor label is hidden.
        int floorId = StorageHelper.readCurrentFloorRoomId();
        RoomInfo floor = StorageHelper.roomQueryById(getActivity(), floorId);
        if (floor != null) {
            mTvFloor.setVisibility(View.VISIBLE);
            mTvFloor.setText(getString(R.string.floor_current_name) + floor.getName());
        } else {
            mTvFloor.setVisibility(View.GONE);
        }
        // Rooms reload after the label, so floor changes and room-list changes both refresh the
        // pager through this one path.
        loadRoom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFloorChanged event) {
         ELogUtils.d("jyq_main", "dev-EventFloorChanged -->");
        reloadFloor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRoomListChange event) {
        // A room-list change takes the same path as a floor change: the label first, then the
        // rooms.
        reloadFloor();
    }
}
