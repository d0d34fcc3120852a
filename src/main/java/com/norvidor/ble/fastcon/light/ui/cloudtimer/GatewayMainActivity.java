/*
 * Shows a gateway's function menu as a list and opens the matching screen for the tapped row.
 * initData reads the gateway device from the intent and builds three rows, each pairing a
 * localized label with an icon resource. initView must run after it, because it titles the screen
 * with the device name and feeds that same list to the adapter and the divider. A tapped row is
 * routed by comparing its label with the string resources. Every destination, like the top-right
 * menu icon, receives the device under "FLAG_DATA".
 */
package com.norvidor.ble.fastcon.light.ui.cloudtimer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.NameValueBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.cyclescene.CycleSceneListActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevDetailActivity;
import com.norvidor.ble.fastcon.light.ui.me.MeVoiceServiceActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;

public class GatewayMainActivity extends ETitleActivity  {
    /**
     * Intent extra key under which the caller must pass the gateway DeviceInfo; without it
     * mDevInfo stays null and initView fails when it reads the name.
     */
    public static final String FLAG_DEV = "FLAG_DEV";

    private DeviceInfo       mDevInfo;
    private TextView         mTvTip;
    private RecyclerView     mRvContent;
    private MyAdapter        mAdapter;
    /**
     * Rows in display order, where name is the shown label and val is a drawable resource id used
     * as the row icon; the adapter and the divider decoration both get this same instance.
     */
    private ArrayList<NameValueBean<Integer>> mSettingList = new ArrayList<>();

    @Override
    protected void initData() {
        mDevInfo = getIntent().getParcelableExtra(FLAG_DEV);

        // These label strings also serve as row identifiers, since the click handler matches on
        // them, so a change to a label here must be mirrored in that handler.
        mSettingList.add(new NameValueBean<>(getString(R.string.user_third_third_title), R.mipmap.icon_gateway_voice));
        mSettingList.add(new NameValueBean<>(getString(R.string.device_fun_timer), R.mipmap.icon_gateway_timer));
        mSettingList.add(new NameValueBean<>(getString(R.string.gateway_cycle_scene_title), R.mipmap.icon_gateway_cycle_mde));
    }

    @Override
    protected void initView() {
        setTitle(mDevInfo.name);

        mTvTip = findViewById(R.id.tv_tip);
        mRvContent = findViewById(R.id.rv_content);
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(R.string.gateway_function_list);
        mAdapter = new MyAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        // The 10dp value is converted to pixels for the current screen density before it is handed
        // to the divider together with the row list.
        mRvContent.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mSettingList, true, 0,
                EConvertUtils.dip2px(EAppUtils.getApp(), 10.0F), 0, 5, 5));
        mRvContent.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int id) {
                NameValueBean<Integer> data = mAdapter.getItem(position);

                // Each branch re-resolves a label from resources and compares it with the row
                // name, so a row opens something only when its name equals one of these strings;
                // any other name is ignored, and if two labels resolved to the same text the
                // earlier branch would always win.
                if (getString(R.string.user_third_third_title).equals(data.name)) {
                    // Only this destination also gets TAG_IS_GATEWAY set to true, alongside the
                    // device under FLAG_DATA.
                    EActivityStartHelper.build(mActivity, MeVoiceServiceActivity.class)
                            .withBoolean("TAG_IS_GATEWAY", true)
                            .withParcelable("FLAG_DATA", mDevInfo)
                            .navigation();
                } else if (getString(R.string.device_fun_timer).equals(data.name)) {
                    EActivityStartHelper.build(mActivity, CloudTimerListActivity.class)
                            .withParcelable("FLAG_DATA", mDevInfo)
                            .navigation();
                } else if (getString(R.string.gateway_cycle_scene_title).equals(data.name)) {
                    EActivityStartHelper.build(mActivity, CycleSceneListActivity.class)
                            .withParcelable("FLAG_DATA", mDevInfo)
                            .navigation();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        // The title bar's right image opens the detail screen for the same gateway device.
        setRightImgOnClickListener(R.mipmap.icon_menu_black, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                EActivityStartHelper.build(mActivity, DevDetailActivity.class)
                        .withParcelable("FLAG_DATA", mDevInfo).navigation();
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_recycler;
    }

    /**
     * Inner class, so it is built directly on mSettingList; each bind sets the row label and
     * passes the icon id as the first drawable argument of the name view, with 0 for the other
     * three.
     */
    class MyAdapter extends EBaseRecyclerAdapter<NameValueBean<Integer>> {

        public MyAdapter() {
            super(mSettingList, R.layout.item_gateway_main);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, getItem(position).name);
            holder.setTextViewDrawable(R.id.tv_name, getItem(position).val, 0, 0, 0);
        }
    }
}
