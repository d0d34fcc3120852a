/*
 * Shows a home screen with the current family name, a time-of-day icon, the current floor and one
 * tab and pager page per room, plus menus for adding devices, scenes and groups. Rooms come from
 * BLEControlHelper into mRoomList, and the pager adapter is notified after each reload. The
 * fragment is registered on EventBus from onCreate to onDestroy, and floor or room-list events
 * rebuild the floor label and the rooms. The selected room is shared through RoomCacheHelper,
 * tagged with this fragment's hashCode so that it can ignore selections it made itself.
 * onCreateView must run initView before initData, because initData and reloadFloor use the views
 * it finds.
 */
package com.norvidor.ble.fastcon.light.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.norvidor.ble.fastcon.light.ui.adapter.RoomSceneViewPageAdapter;
import com.norvidor.ble.fastcon.light.ui.dev.DevAddPreActivity;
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

public class SceneFragment extends Fragment {
    /**
     * Cleared and refilled in place by loadRoom and never reassigned, so the object handed to the
     * adapter in initData is the same one that later reloads refill.
     */
    private List<RoomInfo>       mRoomList = new ArrayList<>();
    private RoomSceneViewPageAdapter mRoomViewPagerAdapter;
    private RelativeLayout           mRlTitleBar;
    private ImageView                mIvMenu;
    private TextView                 mTvFamilyName;
    private RelativeLayout           mRlRoomList;
    private BLTabLayout              mTlRoom;
    private ImageView                mIvSetting;
    private FrameLayout              mFlDevice;
    private ViewPager                mVpDevice;
    private TextView mTvTopPop;
    private ImageView mIvMorning;
    private TextView mTvFloor;

    public static SceneFragment newInstance() {
        SceneFragment fragment = new SceneFragment();
        Bundle        args     = new Bundle();
        // The Bundle is empty, so callers pass no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, so events can arrive while the views are
        // still null; reloadFloor and loadRoom check for that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dev, container, false);
        // initView must come first, because initData uses mVpDevice and mTlRoom, which initView
        // assigns.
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
        mIvMorning = view.findViewById(R.id.iv_morning);
        mTvFloor = view.findViewById(R.id.tv_floor);

        // getHours uses the device's local time. Hours 6–10 give the smile icon, 11–18 give the
        // noon icon in both branches, and everything else gives the night icon; for example, hour
        // 12 shows noon and hour 23 or 3 shows night.
        int hours = new Date().getHours();
        if (hours >= 6 && hours < 11) {
            mIvMorning.setImageResource(R.mipmap.icon_smile_yellow);
        } else if(hours >= 11 && hours < 13) {
            mIvMorning.setImageResource(R.mipmap.icon_noon);
        } else if(hours >= 13 && hours < 19) {
            mIvMorning.setImageResource(R.mipmap.icon_noon);
        } else {
            mIvMorning.setImageResource(R.mipmap.icon_night);
        }

        // Puts a down arrow at the end of the family name to mark it as a drop-down.
        mTvFamilyName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
        mTvFamilyName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The family list is read again on each click, so the popup shows families stored
                // since the last click.
                List<FamilyBean> familyList = StorageHelper.readAllFamilyList();
                FamilyPopup familyPopup = new FamilyPopup(getActivity(), familyList, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int type) {
                        // Switches the database to the chosen family; this fragment does not
                        // reload rooms or the name here, and the name is refreshed in onResume.
                        EDBHelperManger.getInstance().switchDatabase(familyList.get(position));
                    }
                });

                familyPopup.show(mTvFamilyName);
            }
        });

        mTvFloor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                ArrayList<RoomInfo> floorList = new ArrayList<>();
                // floorQueryAll fills the list that is passed in, and the click handler below
                // indexes into that same list.
                StorageHelper.floorQueryAll(floorList);
                FloorPopup floorPopup = new FloorPopup(getActivity(), floorList, false, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int type) {
                        RoomInfo floorItem = floorList.get(position);
                        // Saves the chosen floor and updates only the label here; this handler
                        // does not call loadRoom.
                        StorageHelper.saveCurrentFloorRoomId(floorItem.getId());
                        mTvFloor.setText(getString(R.string.floor_current_name) + floorItem.getName());
                    }
                });
                // The floor popup is anchored to the family name view, not to the floor label.
                floorPopup.show(mTvFamilyName);
            }
        });

        // When isPhoneB is true, the menu button opens the scanner directly; otherwise it opens
        // the add menu.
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
                    AddMenuPopup addMenuPopup = new AddMenuPopup(getActivity(), new EBaseRecyclerAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position, int type) {
                            // Position 0 adds a device, 1 creates a scene, 2 scans, and 3 adds a
                            // group; any other position does nothing.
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
                                    // A null result from applyNewGroup means no new group could be
                                    // made, so a "full" toast is shown instead of opening the name
                                    // editor.
                                    if (NewFixedGroupHelper.applyNewGroup("") == null) {
                                        EToastUtils.show(R.string.group_add_full);
                                        break;
                                    } else {
                                        EActivityStartHelper.build(getActivity(), GroupEditNameActivity.class).navigation();
                                    }
                            }
                        }
                    });

                    addMenuPopup.show(mIvMenu);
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
        // The child fragment manager makes the room pages nested fragments of this one.
        mRoomViewPagerAdapter = new RoomSceneViewPageAdapter(this.getChildFragmentManager(), mRoomList);
        mVpDevice.setAdapter(mRoomViewPagerAdapter);
        // Binds the tabs to the pager, so each adapter page gets a tab.
        mTlRoom.setupWithViewPager(mVpDevice);
        // On first creation the list may still be empty; when it has rooms, the first one is
        // cached as current with this fragment as the source.
        if (!mRoomList.isEmpty()) {
            RoomCacheHelper.setRoomInfo(mRoomList.get(0), hashCode());
        }
        // The listener is installed before reloadFloor fills the rooms and notifies the adapter.
        setVpListener(true);
        reloadFloor();
    }

    /**
     * With true, installs the listener that publishes page selections; with false, removes it so
     * programmatic page changes are not published.
     */
    private void setVpListener(boolean set) {
        if (set) {
            mVpDevice.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Tags the cached room with this fragment's hashCode, which
                    // onEvent(EventRoomSelected) compares to recognise its own selections.
                    RoomCacheHelper.setRoomInfo(mRoomList.get(position), SceneFragment.this.hashCode());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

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
        if (null != event && null != event.roomInfo) {
            // Ignores selections that this fragment made itself, so a page change does not come
            // back to it as an event.
            if (hashCode() == event.fromHashCode) {
                ELogUtils.w("jyq_event", "onEvent EventRoomSelected, from current fragment, skip");
                return;
            }
            if (mVpDevice != null) {
                try {
                    // Detaches the listener so setCurrentItem does not write the room back to
                    // RoomCacheHelper under this fragment's hashCode.
                    setVpListener(false);
                    for (int i = 0; i < mRoomList.size(); i++) {
                        // Matches rooms by id; if no room matches, the pager stays on its current
                        // page.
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
        }
    }

    private void loadRoom() {
        // Clears the list first, so rooms from a previous floor or family never remain.
        mRoomList.clear();
        // Asks the helper to load rooms for the activity, then copies its list.
        BLEControlHelper.getInstance().loadRoom(getActivity());
        mRoomList.addAll(BLEControlHelper.getInstance().getRoomList());
        // The adapter is null when an event arrives before onCreateView; initData later builds it
        // from the list filled here.
        if (null != mRoomViewPagerAdapter) {
            mRoomViewPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy matches the registration in onCreate, so no events reach the
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the name current after, for example, a family switch
        // from the popup.
        loadFamilyName();
    }

    private void loadFamilyName() {
        if (null != mTvFamilyName) {
            mTvFamilyName.setText(StorageHelper.readCurrentFamilyGlobal().name);
        }
    }

    private void reloadFloor() {
        // Before onCreateView there is no label; initData reloads the floor and rooms then.
        if (mTvFloor == null) {
            return;
        }
        // The saved floor id is looked up as a RoomInfo; when no floor is found, the label is
        // hidden.
        RoomInfo roomInfo = StorageHelper.roomQueryById(getActivity(), StorageHelper.readCurrentFloorRoomId());
        if (roomInfo != null) {
            mTvFloor.setVisibility(View.VISIBLE);
            mTvFloor.setText(getString(R.string.floor_current_name) + roomInfo.getName());
        } else {
            mTvFloor.setVisibility(View.GONE);
        }
        // Rooms are reloaded whether or not a floor was found.
        loadRoom();
    }


    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFloorChanged event) {
        ELogUtils.d("jyq_main", "scene-EventFloorChanged -->");
        reloadFloor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRoomListChange event) {
        // A changed room list uses the same path as a floor change, reloading both the label and
        // the rooms.
        reloadFloor();
    }
}
