/*
 * A settings screen that shows the current family name in its title and a list of setting rows
 * below it. initData fills mSettings, and MyAdapter and the divider decoration render that same
 * list. Clicks are routed by list position to the matching activity. The rows and their positions
 * differ when StorageHelper.isPhoneB() is true. EventBus events, received from onCreate to
 * onDestroy, refresh the family name, rebuild the list, or patch one row's value in place, finding
 * the row by its localized title.
 */
package com.norvidor.ble.fastcon.light.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.bean.NameValueBean;
import com.norvidor.ble.fastcon.light.bean.ServerInfo;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.helper.ServerHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventFamilyChanged;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventHostChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomListChange;
import com.norvidor.ble.fastcon.light.ui.me.MeAboutActivity;
import com.norvidor.ble.fastcon.light.ui.me.MeHelpActivity;
import com.norvidor.ble.fastcon.light.ui.me.MeLanguageActivity;
import com.norvidor.ble.fastcon.light.ui.me.MeShareDevActivity;
import com.norvidor.ble.fastcon.light.ui.me.MeVoiceServiceActivity;
import com.norvidor.ble.fastcon.light.ui.room.RoomManageActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.view.BLListAlert;
import com.norvidor.ble.fastcon.light.view.FamilyPopup;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read back from the arguments bundle in onCreate; stays null when the fragment was created
     * without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Android recreates fragments through a public no-argument constructor, so any parameters must
     * travel in the arguments bundle set by newInstance.
     */
    public MeFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MeFragment.
     */
    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The arguments bundle is kept across fragment recreation, unlike plain fields, so
        // onCreate can always read the values back from it.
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
        // Registration lasts from here to onDestroy, which is longer than the view exists.
        // Subscribers below can therefore run when no view has been built; loadFamilyName and
        // initData null-check the view fields they use.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_me, container, false);
        // initView must come first: it creates mAdapter over mSettings, which initData then fills
        // and signals through notifyDataSetChanged.
        initView(contentView);
        initData();

        return contentView;
    }

    private RelativeLayout mRlTitleBar;
    private TextView mTvName;

    private RecyclerView mRvContent;
    /**
     * Shared by reference with MyAdapter and the divider decoration. Change it only in place
     * (clear/add) and never reassign it, or they would keep drawing the old list.
     */
    private List<SettingBean> mSettings = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Pairs of display name and host, built from ServerHelper. Both the region picker and the
     * host-to-name lookup index into it.
     */
    private List<NameValueBean<String>> mServerList = new ArrayList<>();

    private void initView(View view) {
        mRlTitleBar = view.findViewById(R.id.rl_title_bar);
        mTvName = view.findViewById(R.id.tv_name);
        mRvContent = view.findViewById(R.id.rv_content);

        // A placeholder: onResume replaces this with the current family's name.
        mTvName.setText(StorageHelper.readUserName());

        mAdapter = new MyAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The decoration is handed the same mSettings list, and a 10 dp value converted to pixels
        // for the app's screen density.
        mRvContent.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mSettings, true, 0,
                EConvertUtils.dip2px(EAppUtils.getApp(), 10.0F), 0, 1, 1));
        mRvContent.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // Positions follow the item order built in initData(), which differs on phone B
                if (StorageHelper.isPhoneB()) {
                    // The phone B list is help 0, language 1, room management 2, device count 3,
                    // about 4. Position 3 falls to default, so tapping the device count does
                    // nothing.
                    switch (position) {
                        case 0:
                            EActivityStartHelper.build(getActivity(), MeHelpActivity.class).navigation();
                            break;
                        case 1:
                            EActivityStartHelper.build(getActivity(), MeLanguageActivity.class).navigation();
                            break;
                        case 2:
                            EActivityStartHelper.build(getActivity(), RoomManageActivity.class).navigation();
                            break;
                        case 4:
                            EActivityStartHelper.build(getActivity(), MeAboutActivity.class).navigation();
                            break;
                        default:
                            break;
                    }
                } else {
                    // The full list is voice service 0, help 1, share 2, language 3, room
                    // management 4, device count 5, about 6. Any change to initData's order must
                    // be mirrored here.
                    switch (position) {
                        case 0:
                            EActivityStartHelper.build(getActivity(), MeVoiceServiceActivity.class).navigation();
                            break;
                        case 1:
                            EActivityStartHelper.build(getActivity(), MeHelpActivity.class).navigation();
                            break;
                        case 2:
                            EActivityStartHelper.build(getActivity(), MeShareDevActivity.class).navigation();
                            break;
                        case 3:
                            EActivityStartHelper.build(getActivity(), MeLanguageActivity.class).navigation();
                            break;
                        case 4:
                            EActivityStartHelper.build(getActivity(), RoomManageActivity.class).navigation();
                            break;
                        case 6:
                            EActivityStartHelper.build(getActivity(), MeAboutActivity.class).navigation();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mTvName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Read at tap time, so the popup lists the families stored now rather than when
                // the view was built.
                List<FamilyBean> familyList = StorageHelper.readAllFamilyList();
                new FamilyPopup(getActivity(), familyList, new EBaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, int viewType) {
                        // The popup's position indexes the same familyList that was passed to it.
                        EDBHelperManger.getInstance().switchDatabase(familyList.get(position));
                    }
                }).show(mTvName);
            }
        });
    }

    private void selectRegion(int pos) {
        // Names are copied in mServerList order, so the index the alert returns maps straight back
        // to the same server entry.
        String regions[] = new String[mServerList.size()];

        for (int i = 0; i < mServerList.size(); i++) {
            regions[i] = mServerList.get(i).name;
        }

        BLListAlert.showAlert(getActivity(), getString(R.string.common_region_chose_tips),
                regions, getString(R.string.common_cancel), new BLListAlert.OnItemClickLister() {
                    @Override
                    public void onClick(int index) {
                        // The chosen entry's host is stored as the region, and its display name
                        // becomes the value shown on row pos.
                        StorageHelper.saveRegion(mServerList.get(index).val);
                        mSettings.get(pos).val = mServerList.get(index).name;
                        mAdapter.notifyItemChanged(pos);
                    }
                }, null);
    }

    /**
     * Rebuilds every setting row from storage. It runs when the view is created and again on each
     * room-list change.
     */
    private void initData() {
        List<ServerInfo> serverList = ServerHelper.getInstance().getList();
        for (ServerInfo info : serverList) {
            mServerList.add(new NameValueBean<>(getString(info.name), info.host));
        }

        // Cleared first because the room-change event calls this again; without it the rows would
        // be duplicated.
        mSettings.clear();
        // Phone B omits the voice-service and share rows, which shifts every later position down
        // by one or two.
        if (!StorageHelper.isPhoneB()) {
            mSettings.add(new SettingBean(getString(R.string.third_part_service), R.mipmap.icon_me_voice));
        }
        mSettings.add(new SettingBean(getString(R.string.common_third_party_help), R.mipmap.icon_me_feedback));
        if (!StorageHelper.isPhoneB()) {
            mSettings.add(new SettingBean(getString(R.string.me_share_device), R.mipmap.icon_me_share));
        }

        mSettings.add(new SettingBean(getString(R.string.me_language), R.mipmap.icon_me_lang));

        // Shows the number of rooms from roomQueryAllNorFloor. clickable true gives this row the
        // right-arrow.
        mSettings.add(new SettingBean(getString(R.string.device_title_room_manage), String.valueOf(
                StorageHelper.roomQueryAllNorFloor().size()), R.mipmap.icon_me_room_manage, true));

        // clickable false leaves this row without an arrow. Its count is refreshed in place by the
        // EventDevChange handler.
        mSettings.add(new SettingBean(getString(R.string.me_family_dev_cnt), String.valueOf(StorageHelper.devQueryAll().size()),
                R.mipmap.icon_me_dev_all, false));

        mSettings.add(new SettingBean(getString(R.string.me_about), R.mipmap.icon_me_about));

        // Null when no view has been built yet; the first call from onCreateView always finds it
        // set, because initView runs first.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares hosts ignoring case and returns the first match's display name, or "Unknown" when
     * no entry matches. host is the receiver of equalsIgnoreCase, so a null host throws
     * NullPointerException.
     */
    private String getRegionName(String host) {
        for (NameValueBean<String> serverInfo : mServerList) {
            if (host.equalsIgnoreCase(serverInfo.val)) {
                return serverInfo.name;
            }
        }
        return "Unknown";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the title shows the current
        // family even after a switch made elsewhere.
        loadFamilyName();
    }

    private void loadFamilyName() {
        if (mTvName != null) {
            mTvName.setText(StorageHelper.readCurrentFamilyGlobal().name);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFamilyChanged eventFamilyChanged) {
        ELogUtils.d("jyq_main", "me-EventFamilyChanged -->");
        // An event without a family bean leaves the title unchanged.
        if (eventFamilyChanged.familyBean != null) {
            loadFamilyName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRoomListChange eventRoomListChange) {
        // A full rebuild re-queries both the room and device counts and redraws every row.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventHostChange event) {
        ELogUtils.d("jyq_main", "me-EventHostChange -->");
        // Finds the row by its localized title rather than by position, sets its value to the
        // region name for the stored host, and redraws only that row.
        for (int i = 0; i < mSettings.size(); i++) {
            if (mSettings.get(i).name.equals(getString(R.string.cloud_server))) {
                mSettings.get(i).val = getRegionName(StorageHelper.readRegion());
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevChange event) {
        // getString needs the fragment attached to a context and throws when it is not, so the
        // handler returns early while detached.
        if (!isAdded()) {
            return;
        }
        ELogUtils.d("jyq_main", "me-EventDevChange -->" + hashCode());

        // Matching by title finds the device-count row at index 3 on phone B and at index 5
        // otherwise, with no per-layout index needed.
        for (int i = 0; i < mSettings.size(); i++) {
            if (mSettings.get(i).name.equals(getString(R.string.me_family_dev_cnt))) {
                mSettings.get(i).val = String.valueOf(StorageHelper.devQueryAll().size());
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * An inner (non-static) class, so it can pass the enclosing fragment's mSettings to the base
     * adapter.
     */
    class MyAdapter extends EBaseRecyclerAdapter<SettingBean> {

        public MyAdapter() {
            super(mSettings, R.layout.item_single_text);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Each row shows its title with the row's icon as the left drawable, and its value
            // text on the right.
            holder.setText(R.id.tv_name, getItem(position).name);
            holder.setTextViewDrawable(R.id.tv_name, getItem(position).icon, 0, 0, 0);
            // Rows made with the two-argument constructor have a null val.
            holder.setText(R.id.tv_state, getItem(position).val);
            // clickable only decides whether the right arrow is drawn. Click handling in initView
            // goes by position alone and never reads this flag.
            if (getItem(position).clickable) {
                holder.setTextViewDrawable(R.id.tv_state, 0, 0, R.mipmap.icon_arrow_right_gray, 0);
            } else {
                holder.setTextViewDrawable(R.id.tv_state, 0, 0, 0, 0);
            }
        }
    }

    /**
     * One setting row: title, optional value text, icon resource and arrow flag. clickable starts
     * as true unless a constructor sets it.
     */
    public static class SettingBean {
        public String name;
        public String val;
        public int icon;
        public boolean clickable = true;

        public SettingBean(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        /**
         * Leaves icon at 0. This constructor is the only one that sets neither an icon nor one of
         * the other fields, apart from the defaults.
         */
        public SettingBean(String name, String val, boolean clickable) {
            this.name = name;
            this.val = val;
            this.clickable = clickable;
        }

        public SettingBean(String name, String val, int icon, boolean clickable) {
            this.name = name;
            this.val = val;
            this.icon = icon;
            this.clickable = clickable;
        }
    }
}
