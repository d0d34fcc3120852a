/*
 * Shows the details of one light device or, when no device resolves, of one fixed group, and lets
 * the user rename it, move it to a room, delete it and, for some devices, clear its RM data or set
 * its Alexa state. initData resolves the subject from the intent extras and builds the read-only
 * info rows. initView binds the views and draws them through refreshView. setListener wires only
 * the rows allowed by phone B mode and the device's capabilities. EventBus change events swap in
 * the new object and redraw. Between onResume and onPause a timer polls the Alexa state, and the
 * registered callback writes each reported mode into the state text.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.interfaces.OnAlexaStateCallback;
import cn.com.broadlink.blelight.interfaces.SimpleCallback;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGroupChange;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.view.BLListAlert;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Device mode wins when both a device and a group are set, because every branch tests mDevInfo
 * first.
 */
public class DevDetailActivity extends ETitleActivity {

    /**
     * Intent extra key for the DeviceInfo parcel; on arrival only its did is read, and the
     * resolved device is passed on under the same key to the name and location screens.
     */
    public static final String FLAG_DATA = "FLAG_DATA";
    /**
     * Extra holding the caller's simple class name; it is compared with DevAddActivity's to hide
     * delete, and forwarded to DevLocationActivity.
     */
    public static final String  FLAG_FROM = "FLAG_FROM";
    /**
     * Extra key for the FixedGroupInfo parcel, used when no device resolves.
     */
    public static final String  FLAG_GROUP = "FLAG_GROUP";
    /**
     * The same list instance backs MyAdapter and the divider decoration, so it is filled once in
     * initData and not replaced.
     */
    private List<DevSettingBean> mInfoList         = new ArrayList<>();
    private LinearLayout mLlName;
    private RecyclerView mRvContent;
    private DeviceInfo mDevInfo;
    private MyAdapter mAdapter;

    /**
     * Exists only between onResume and onPause of a screen where isAlexaShow holds.
     */
    private Timer             mTimer;
    private TextView          mTvName;
    private TextView          mTvDevInfo;
    private TextView          mTvLocation;
    private TextView          mTvAlexaState;
    private TextView          mTvNameTitle;
    private LinearLayout      mLlLocation;
    private LinearLayout      mLlClearRm;
    private LinearLayout      mLlAlexaEnable;
    private TextView          mTvDelete;
    private FixedGroupInfo    mGroup;
    private String            mFromClassName;

    /**
     * The index equals the Alexa state code: 0 off, 1 on, 2 clear; both the state callback and the
     * list choice index it directly.
     */
    private String[] mAlexaOptions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();

    }

    @Override
    protected void initData() {
        mDevInfo = getIntent().getParcelableExtra(FLAG_DATA);
        mGroup = getIntent().getParcelableExtra(FLAG_GROUP);
        if (mDevInfo != null) {
            // The intent's copy serves only to carry the did; the screen works on the helper's
            // copy, and if that lookup yields null it is shown as a group detail instead, or
            // closes when no group was passed.
            mDevInfo = BLEControlHelper.getInstance().getDevById(mDevInfo.did);
        }
        // Reached when the device lookup failed and no group was passed; the return keeps the rest
        // of the method from running with both null.
        if (mDevInfo == null && mGroup == null) {
            finish();
            return;
        }
        mFromClassName = getIntent().getStringExtra(FLAG_FROM);
        if (mDevInfo != null) {
            // Four rows in fixed order: type, address, did, version; a group gets none, so its
            // list stays empty.
            mInfoList.add(new DevSettingBean(getString(R.string.device_type), String.valueOf(mDevInfo.type)));
            mInfoList.add(new DevSettingBean(getString(R.string.device_addr), String.valueOf(mDevInfo.addr)));
            mInfoList.add(new DevSettingBean(getString(R.string.device_did), String.valueOf(mDevInfo.did)));
            mInfoList.add(new DevSettingBean(getString(R.string.device_version), String.valueOf(mDevInfo.version)));
        }

        mAlexaOptions = new String[]{
                getString(R.string.common_off),
                getString(R.string.common_on),
                getString(R.string.common_clear)
        };
        // The callback and the receive service are set up only when the Alexa row will show, and
        // onDestroy undoes both under the same test.
        if(isAlexaShow()){
            BLEFastconHelper.getInstance().setOnAlexaStateCallback(new OnAlexaStateCallback() {
                @Override
                public void onCallback(int addr, int mode) {
                    // Reports for other addresses are ignored; a mode outside 0 to 2 throws on the
                    // array index and is only logged, leaving the text unchanged.
                    if(addr == mDevInfo.addr){
                        try {
                            mTvAlexaState.setText(mAlexaOptions[mode]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
            BLSBleLight.startBleReceiveService();
        }
    }

    private boolean isAlexaShow() {
        // Phone B mode hides every Alexa feature, as does a missing device or one without Alexa
        // enable support.
        if (!StorageHelper.isPhoneB() && mDevInfo != null && mDevInfo.supportAlexaEnable()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isAlexaShow()){
            startQueryAlexaStateTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(isAlexaShow()){
            stopTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isAlexaShow()){
            stopTimer();
            BLEFastconHelper.getInstance().setOnAlexaStateCallback(null);
            BLSBleLight.stopBleReceiveServiceDelay();
        }
    }

    /**
     * Cancels any running timer first so repeated resumes never leave two pollers; the first query
     * goes out 500 ms after scheduling, then one every 3000 ms, e.g. at 0.5 s, 3.5 s, 6.5 s.
     */
    private void startQueryAlexaStateTimer(){
        if(mTimer != null){
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread.
                BLSBleLight.controlQueryAlexaState(mDevInfo.addr);
            }
        },500,3000);
    }

    private void stopTimer(){
        if(mTimer != null){
            mTimer.cancel();
            // Nulling lets a later start or a second stop see there is nothing to cancel.
            mTimer =null;
        }
    }

    @Override
    protected void initView() {
        // Reads mInfoList and mFromClassName below, so it relies on initData having already filled
        // them.
        mTvName = findViewById(R.id.tv_name);
        mRvContent = findViewById(R.id.rv_content);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvLocation = findViewById(R.id.tv_location);
        mLlName = findViewById(R.id.ll_name);
        mLlLocation = findViewById(R.id.ll_location);
        mLlClearRm = findViewById(R.id.ll_clear_rm);
        mTvDevInfo = findViewById(R.id.tv_dev_info);
        mLlAlexaEnable = findViewById(R.id.ll_alexa_enable);
        mTvAlexaState = findViewById(R.id.tv_alexa_state);
        mTvNameTitle = findViewById(R.id.tv_name_title);
        mAdapter = new MyAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvContent.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mInfoList,
                false, getColor(R.color.color_divide_line), 2, 0, 0, 0));
        mRvContent.setAdapter(mAdapter);

        // In phone B mode the location row gets no click handler in setListener, so its trailing
        // drawable is removed as well.
        if (StorageHelper.isPhoneB()) {
            mTvLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Delete is hidden in phone B mode and when opened from DevAddActivity, matched by simple
        // class name.
        if (StorageHelper.isPhoneB() || DevAddActivity.class.getSimpleName().equals(mFromClassName)) {
            mTvDelete.setVisibility(View.GONE);
        }
        refreshView();

    }

    /**
     * With neither a device nor a group the screen is finishing and shows nothing.
     */
    private void refreshView() {
        // When the room lookup returns null the location text keeps whatever it held before.
        if (mDevInfo != null) {
            setTitle(R.string.device_detail);
            mTvName.setText(mDevInfo.name);
            RoomInfo roomInfo = StorageHelper.roomQueryById(mActivity, mDevInfo.roomId);
            if (roomInfo != null) {
                mTvLocation.setText(roomInfo.getName());
            }
            mTvDevInfo.setVisibility(View.VISIBLE);
        } else if (mGroup != null) {
            // Group mode reuses the device layout, switching the name label and delete text to
            // group wording and hiding the device info line.
            setTitle(R.string.common_group_detail);
            mTvNameTitle.setText(R.string.common_room_name);
            mTvDelete.setText(R.string.common_delete_group);
            mTvName.setText(mGroup.name);
            RoomInfo roomInfo = StorageHelper.roomQueryById(mActivity, mGroup.roomId);
            if (roomInfo != null) {
                mTvLocation.setText(roomInfo.getName());
            }
            mTvDevInfo.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListener() {
        mLlName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The name editor gets the same extra key and object kind this screen works on.
                if (mDevInfo != null) {
                    EActivityStartHelper.build(mActivity, DevEditNameActivity.class).withParcelable(FLAG_DATA, mDevInfo).navigation();
                } else {
                    EActivityStartHelper.build(mActivity, DevEditNameActivity.class).withParcelable(FLAG_GROUP, mGroup).navigation();
                }
            }
        });

        if (!StorageHelper.isPhoneB()) {
            mLlLocation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    // Navigation happens only when the permission check passes; otherwise the
                    // click does nothing here.
                    if (BLEControlHelper.getInstance().checkLocationPerm()) {
                        if (mDevInfo != null) {
                            EActivityStartHelper.build(mActivity, DevLocationActivity.class).withParcelable(FLAG_DATA, mDevInfo).withString(FLAG_FROM, mFromClassName).navigation();
                        } else {
                            EActivityStartHelper.build(mActivity, DevLocationActivity.class).withParcelable(FLAG_GROUP, mGroup).withString(FLAG_FROM, mFromClassName).navigation();
                        }
                    }
                }
            });
        }

        // The clear row keeps its layout visibility unless the device supports a controller and
        // the app is not in phone B mode.
        if (!StorageHelper.isPhoneB() && mDevInfo != null && mDevInfo.supportController()) {
            mLlClearRm.setVisibility(View.VISIBLE);
            mLlClearRm.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    String tips = getString(R.string.device_tip_clean_rm);
                    EAlertUtils.showSimpleCancelDialog(tips, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms in the dialog.
                            BLEControlHelper.getInstance().controlClearRm(mDevInfo.addr);
                        }
                    });
                }
            });
        }

        if(isAlexaShow()){
            mLlAlexaEnable.setVisibility(View.VISIBLE);
            mLlAlexaEnable.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    BLListAlert.showAlert(mActivity, mAlexaOptions, getString(R.string.voice_alexa_connect_title), new BLListAlert.OnItemClickLister() {
                        @Override
                        public void onClick(int position) {
                            // The list position is sent as the state code and shown at once,
                            // before any report arrives; the next poll's callback overwrites it
                            // with the reported mode, e.g. picking the second item sends 1 and
                            // shows the on text.
                            BLSBleLight.controlSetAlexaState(mDevInfo.addr,position);
                            mTvAlexaState.setText(mAlexaOptions[position]);
                        }
                    });
                }
            });
        }

        mTvDelete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A null mDevInfo means group mode, so the group wording is chosen.
                String tips = getString(mDevInfo == null ?R.string.common_sure_to_delete_group:R.string.device_tip_delete);
                EAlertUtils.showSimpleDialog(tips, R.string.common_sure, R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDevInfo != null) {
                            // Returns to MainActivity right after the delete call, without waiting
                            // for a result.
                            BLEControlHelper.getInstance().delDevice(mDevInfo);
                            EActivityStartHelper.build(mActivity, MainActivity.class).navigation();
                        } else {
                            // The member addresses are sorted ascending before they go to
                            // removeFixGroupWithGroupId.
                            ArrayList<DeviceInfo> containDevList = NewFixedGroupHelper.getContainDevList(mGroup);
                            int[] dids = new int[containDevList.size()];
                            for (int i = 0; i < containDevList.size(); i++) {
                                dids[i] = containDevList.get(i).addr;
                            }
                            Arrays.sort(dids);
                            // A result of -1 shows the data-too-big message and returns before
                            // anything is removed from storage.
                            int ret =BLSBleLight.removeFixGroupWithGroupId(mGroup.fixedId, dids);
                            if(ret == -1){
                                EAlertUtils.showSimpleDialog(getString(R.string.me_share_qr_code_data_too_big), null);
                                return;
                            }
                            // Only in the toast's callback is the group removed from storage, and
                            // MainActivity opens only if groupDelete reports true.
                            BLProgressDialog progressDialog = BLProgressDialog.createDialog(mActivity, R.string.common_loading);
                            progressDialog.show();
                            progressDialog.toastShow(null, R.mipmap.icon_success, new SimpleCallback<Boolean>() {
                                @Override
                                public void onCallback(Boolean aBoolean) {
                                    if (StorageHelper.groupDelete(mGroup.fixedId)) {
                                        EActivityStartHelper.build(mActivity, MainActivity.class).navigation();
                                    }
                                }
                            });
                        }

                    }
                }, null);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevChange event) {
        // Only the name and room are redrawn; the info rows in mInfoList keep the values read in
        // initData.
        if (event != null && event.mDevInfo != null) {
            mDevInfo = event.mDevInfo;
            refreshView();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGroupChange event) {
        if (event != null && event.mGroupInfo != null) {
            mGroup = event.mGroupInfo;
            refreshView();
        }

    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_detail;
    }

    /**
     * Binds each DevSettingBean as a label and value pair and rounds the outer corners of the
     * list.
     */
    class MyAdapter extends EBaseRecyclerAdapter<DevSettingBean> {

        public MyAdapter() {
            super(mInfoList, R.layout.item_single_text);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, mBeans.get(position).name);
            holder.setText(R.id.tv_state, mBeans.get(position).value);
            TextView tvName = holder.get(R.id.tv_name);
            TextView tvState = holder.get(R.id.tv_state);
            // Both compound drawables are cleared on every bind, so these rows show text only.
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            LinearLayout contentView = holder.get(R.id.rl_content);
            contentView.setElevation(0);
            // With four rows, 0 gets the rounded top, 1 and 2 plain, 3 the rounded bottom; a
            // single row fails this test because 0 equals count minus 1, and gets only the rounded
            // bottom.
            if (position == 0 && position != getItemCount() - 1) {
                contentView.setBackgroundResource(R.drawable.selector_white_round_top);
            } else if (position == getItemCount() - 1) {
                contentView.setBackgroundResource(R.drawable.selector_white_round_bottom);
            } else {
                contentView.setBackgroundResource(R.drawable.selector_white);
            }

        }
    }

    /**
     * Label and value holder for one info row.
     */
    static class DevSettingBean {

        public String name;
        public String value;

        public DevSettingBean(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
