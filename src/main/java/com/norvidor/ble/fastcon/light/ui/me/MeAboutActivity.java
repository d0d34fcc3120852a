/*
 * Shows the about screen: a fixed version label, a three-row list and a reset action. initData
 * fills mItemList with the terms-of-use, privacy and update-check titles, and initView hands that
 * list to the row adapter and its divider, then wires the clicks. Rows 0 and 1 open H5Activity on
 * pages bundled in the app assets, row 2 asks OtaHelper to check for an update, and reset, once
 * confirmed, clears stored data and restarts at SplashActivity.
 */
package com.norvidor.ble.fastcon.light.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ota.OtaHelper;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.h5.H5Activity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;
import java.util.List;

public class MeAboutActivity extends ETitleActivity {

    private LinearLayout mRlTop;
    private RecyclerView mRvContent;
    private MyAdapter    mAdapter;
    private TextView     mTvVerName;

    private List<String> mItemList = new ArrayList<>();
    private TextView mTvReset;

    @Override
    protected int provideLayout() {
        return R.layout.activity_me_about;
    }

    @Override
    protected void initData() {
        // Cleared first so that a repeated call does not append the three titles twice.
        mItemList.clear();
        mItemList.add(getString(R.string.me_term_of_use));
        mItemList.add(getString(R.string.me_privacy_notice));
        mItemList.add(getString(R.string.update_check));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_about);
        setTitleBackgroundColorRes(R.color.white);
        initView();
    }

    @Override
    protected void initView() {
        mRlTop = findViewById(R.id.rl_top);
        mTvVerName = findViewById(R.id.tv_ver_name);
        mTvReset = findViewById(R.id.tv_reset);
        mRvContent = findViewById(R.id.rv_content);
        // The version label is a fixed string, not read from the package info.
        mTvVerName.setText("2.2.10.mg_v3.2.c556e57");
        mAdapter = new MyAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        // The divider receives the same mItemList as the adapter, with a 5 dp spacing converted to
        // pixels for the current screen density.
        mRvContent.addItemDecoration(
                EDividerUtil.getDefault(EAppUtils.getApp(), mItemList, true, 0,
                        EConvertUtils.dip2px(EAppUtils.getApp(), 5.0f), 0, 1, 1));
        mRvContent.setAdapter(mAdapter);


        mTvReset.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Only the confirm button carries an action; the cancel button gets null.
                EAlertUtils.showSimpleDialog(getString(R.string.alert_me_clear_data),R.string.common_sure,R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Data is cleared before navigating, and NEW_TASK together with CLEAR_TASK
                        // drops every activity in the task, so the app restarts from
                        // SplashActivity with no earlier screen left showing removed data.
                        StorageHelper.clearAll(true);
                        EActivityStartHelper.build(mActivity, SplashActivity.class)
                                .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .navigation();
                    }
                },null);
      }
        });
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // Positions follow the order of mItemList set in initData.
                switch (position) {
                    case 0:
                        // The tapped row's text is reused as the page title, and the URL points
                        // into the app's asset folder rather than the network.
                        EActivityStartHelper.build(mActivity, H5Activity.class)
                                .withString("FLAG_URL",  "file:///android_asset/config/app-h5-privacy_policy_term_of_use/index.html")
                                .withString("FLAG_TITLE", mAdapter.getItem(position))
                                .navigation();
                        break;
                    case 1:
                        EActivityStartHelper.build(mActivity, H5Activity.class)
                                .withString("FLAG_URL",  "file:///android_asset/config/app-h5-privacy_policy_account/index.html")
                                .withString("FLAG_TITLE", mAdapter.getItem(position))
                                .navigation();
                        break;
                    case 2:
                        // This row opens no screen of its own here; OtaHelper carries out the
                        // update check.
                        OtaHelper.getInstance().checkUpdate(false);
                        break;
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    /**
     * Each row shows only the string taken from mItemList.
     */
    class MyAdapter extends EBaseRecyclerAdapter<String> {

        /**
         * The adapter is built on mItemList, so rows appear only for the titles initData placed
         * there.
         */
        public MyAdapter() {
            super(mItemList, R.layout.item_single_text);
        }

        @Override
        public void onBindViewHolder(final EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, getItem(position));
        }
    }
}
