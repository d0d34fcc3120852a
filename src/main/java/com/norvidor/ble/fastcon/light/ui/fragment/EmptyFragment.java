/*
 * Shows a screen with no room pager: the same title bar with time-of-day icon, family name and
 * floor label as the device screen, plus buttons to add a device or scan a code. It is on the
 * default EventBus from onCreate to onDestroy. It reacts to alerts and to floor and room-list
 * changes only by updating the banner and floor label, and loads no rooms. View fields stay null
 * until initView, so handlers and onResume check them first.
 */
package com.norvidor.ble.fastcon.light.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.dev.DevAddPreActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventAlert;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventFloorChanged;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomListChange;
import com.norvidor.ble.fastcon.light.ui.scan.activity.CaptureBaseActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.view.FamilyPopup;
import com.norvidor.ble.fastcon.light.view.FloorPopup;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EmptyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmptyFragment extends Fragment {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String   mParam1;
    private String   mParam2;
    private TextView mTvFamilyName;
    private TextView mBtAddDev;
    private TextView mBtQr;
    private TextView mTvTopPop;
    private TextView mTvFloor;
    private ImageView    mIvMorning;

    public EmptyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EmptyFragment.
     */
    public static EmptyFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle via setArguments so onCreate can read them, also after the
        // system recreates the fragment through the empty constructor.
        EmptyFragment fragment = new EmptyFragment();
        Bundle        args     = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the view exists, which is why the alert and floor handlers
        // check their view fields for null.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_empty, container, false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtAddDev = view.findViewById(R.id.bt_add_dev);
        mBtQr = view.findViewById(R.id.bt_qr);
        mTvFamilyName = view.findViewById(R.id.tv_smile);
        mTvTopPop = view.findViewById(R.id.tv_top_pop);
        mIvMorning = view.findViewById(R.id.iv_morning);
        mTvFloor = view.findViewById(R.id.tv_floor);
        // Hour bands: 6–10 gives the morning icon, 11–18 the noon icon, and any other hour the
        // night icon. For example, both 5 and 19 give night.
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
        // Under isPhoneB only the add-device button is hidden; the scan button stays.
        if (StorageHelper.isPhoneB()) {
            mBtAddDev.setVisibility(View.GONE);
        }
        mTvFamilyName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
        mTvFamilyName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The list is read on each click, and the callback indexes this same captured list
                // by position.
                List<FamilyBean> familyList = StorageHelper.readAllFamilyList();
                new FamilyPopup(getActivity(), familyList, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int type) {
                        // The name label is not updated here; onResume reads the current family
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
                StorageHelper.floorQueryAll(floorList);
                new FloorPopup(getActivity(), floorList, false, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int type) {
                        // Saves the chosen floor's id and updates the label at once with the
                        // floor_current_name prefix plus the floor name.
                        RoomInfo info = floorList.get(position);
                        StorageHelper.saveCurrentFloorRoomId(info.getId());
                        mTvFloor.setText(getString(R.string.floor_current_name) + info.getName());
                    }
                }).show(mTvFamilyName);
            }
        });
        mBtAddDev.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                EActivityStartHelper.build(getActivity(), DevAddPreActivity.class).navigation();
            }
        });
        mBtQr.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                EActivityStartHelper.build(getActivity(), CaptureBaseActivity.class).navigation();
            }
        });
        // This must stay after mTvFloor is assigned above, or reloadFloor would return without
        // setting the label.
        reloadFloor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mTvFamilyName is set only after initView. The name is read again on each resume because the
        // family can change elsewhere.
        if (mTvFamilyName != null) {
            mTvFamilyName.setText(StorageHelper.readCurrentFamilyGlobal().name);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Before onCreateView there is no label; initView resolves the floor then.
        if (mTvFloor == null) {
            return;
        }
        // The floor is kept as a room id. When no room matches it, the label is hidden instead of
        // showing a stale name.
        int floorId = StorageHelper.readCurrentFloorRoomId();
        RoomInfo floor = StorageHelper.roomQueryById(getActivity(), floorId);
        if (floor != null) {
            mTvFloor.setVisibility(View.VISIBLE);
            mTvFloor.setText(getString(R.string.floor_current_name) + floor.getName());
        } else {
            mTvFloor.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFloorChanged event) {
        ELogUtils.d("jyq_main", "empty-EventFloorChanged -->");
        reloadFloor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRoomListChange event) {
        // This screen holds no rooms, so a room-list change only re-resolves the floor label.
        reloadFloor();
    }
}
