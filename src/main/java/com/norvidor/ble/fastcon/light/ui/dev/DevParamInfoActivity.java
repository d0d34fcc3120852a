/*
 * Shows a read-only list of one device's parameters, copies them to the clipboard as JSON, and for
 * gateways checks and applies firmware upgrades. initData reads the device or group from the
 * intent and fills mInfoList. For camera devices the rows come from an asynchronous SDK call, and
 * for other devices from the stored DeviceInfo. initView binds MyAdapter to that same list and,
 * for gateways, starts a version query whose result can lead to doUpgrade. doUpgrade then polls
 * doQueryGwFirmwareVersion until the reported version matches or RETRY_CNT attempts run out, and
 * mProgressDialog is shared across these steps.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.OtaVersionBean;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.GatewayOtaHelper;
import com.norvidor.ble.fastcon.light.helper.ServerHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.fenrofen.logic.MrCommonUtils;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.EEditAlert;
import com.norvidor.ble.fastcon.light.view.OnMultiClickListener;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DevParamInfoActivity extends ETitleActivity {

    /**
     * Number of polls after an upgrade that targets a known cloud version; the callback sleeps 5 s
     * between polls, so 12 gives roughly 60 s before failure is reported.
     */
    private static final int RETRY_CNT = 12;
    /**
     * Intent extra keys; at least one of the two parcelables must be present or the screen closes
     * at once.
     */
    public static final String FLAG_DATA = "FLAG_DATA";
    public static final String FLAG_GROUP = "FLAG_GROUP";
    private RecyclerView   mRvContent;
    private MyAdapter      mAdapter;
    /**
     * Backing list for both the adapter and the divider decoration, so rows must be added to this
     * instance rather than replacing it.
     */
    private List<DevSettingBean> mInfoList = new ArrayList<>();
    private DeviceInfo           mDevInfo;
    private FixedGroupInfo       mGroup;
    /**
     * Created anew on each doUpgrade call and dismissed by doDismissProgressDialog from either the
     * upgrade or the query path.
     */
    private BLProgressDialog     mProgressDialog;
    private TextView             mTvCopy;

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_param;
    }

    @Override
    protected void initData() {
        // Only a device produces rows; a group alone keeps the screen open with an empty list.
        mDevInfo = getIntent().getParcelableExtra(FLAG_DATA);
        mGroup = getIntent().getParcelableExtra(FLAG_GROUP);
        if (mGroup == null && mDevInfo == null) {
            finish();
            return;
        }
        if (mDevInfo != null) {
            // Replaces the parceled copy with the instance BLEControlHelper holds for the same
            // did; if the lookup returns null, no rows are built and the gateway query and copy
            // action are skipped.
            mDevInfo = BLEControlHelper.getInstance().getDevById(mDevInfo.did);
        }

        if (mDevInfo != null) {
            if (MrCommonUtils.checkCameraDevice(mDevInfo)) {
                // Camera rows arrive asynchronously, so the list stays empty until one of the
                // callbacks fills it and notifies the adapter.
                FenrofenUser.getInstance().getDeviceParams(new IGetDeviceParamsCallback() {
                    @Override
                    public void onSuccess(DeviceParams deviceParams) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The success path switches to the UI thread before touching
                                // mInfoList and the adapter, and adds ten rows built from both
                                // DeviceParams and CameraInfo.
                                CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();

                                mInfoList.add(new DevSettingBean(getString(R.string.device_mac), deviceParams.getMac()));
                                mInfoList.add(new DevSettingBean(getString(R.string.device_did), MrCommonUtils.generaDid(cameraInfo)));
                                mInfoList.add(new DevSettingBean(getString(R.string.device_type), String.valueOf(mDevInfo.type)));
                                mInfoList.add(new DevSettingBean(getString(R.string.camera_info_virtual_id), cameraInfo.getDeviceID()));
                                mInfoList.add(new DevSettingBean(getString(R.string.common_time_zone), deviceParams.getTimeZone()));
                                mInfoList.add(new DevSettingBean(getString(R.string.gateway_cloud_sync), cameraInfo.getFirmID()));
                                mInfoList.add(new DevSettingBean(getString(R.string.device_version), cameraInfo.getDeviceVersionID()));
                                mInfoList.add(new DevSettingBean(getString(R.string.device_wfii_name), deviceParams.getWifiName()));
                                mInfoList.add(new DevSettingBean(getString(R.string.device_addr), deviceParams.getIp()));
                                // Wifi strength is shown as a percentage, for example 73 becomes
                                // "73%"; Locale.ENGLISH keeps the digits ASCII whatever the device
                                // locale.
                                mInfoList.add(new DevSettingBean(getString(R.string.common_signal_rssi), String.format(Locale.ENGLISH, "%d%%", deviceParams.getWifiStrength())));


                                mAdapter.notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // On failure only the four rows that CameraInfo alone can supply are
                        // added: did, type, firmware id and version.
                        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();

                        mInfoList.add(new DevSettingBean(getString(R.string.device_did), MrCommonUtils.generaDid(cameraInfo)));
                        mInfoList.add(new DevSettingBean(getString(R.string.device_type), String.valueOf(mDevInfo.type)));
                        mInfoList.add(new DevSettingBean(getString(R.string.gateway_cloud_sync), cameraInfo.getFirmID()));
                        mInfoList.add(new DevSettingBean(getString(R.string.device_version), cameraInfo.getDeviceVersionID()));

                        mAdapter.notifyDataSetChanged();
                    }
                });

            } else {
                // Non-camera rows are added synchronously in this order: mac, did, type, addr,
                // version, which puts version at index 4.
                mInfoList.add(new DevSettingBean(getString(R.string.device_mac), EAppUtils.did2Mac(mDevInfo.did)));
                // The displayed did is taken from wifiDid when the type equals 10058 and from did
                // otherwise, and is then converted with shortDid2Long.
                mInfoList.add(new DevSettingBean(getString(R.string.device_did), EAppUtils.shortDid2Long(10058 == mDevInfo.type ? mDevInfo.wifiDid : mDevInfo.did)));
                mInfoList.add(new DevSettingBean(getString(R.string.device_type), String.valueOf(mDevInfo.type)));
                mInfoList.add(new DevSettingBean(getString(R.string.device_addr), String.valueOf(mDevInfo.addr)));
                mInfoList.add(new DevSettingBean(getString(R.string.device_version),
                        String.valueOf(mDevInfo.version),
                        BLEControlHelper.isGateway(mDevInfo.type) ? new OnMultiClickListener( 10) {
                    @Override
                    public void doOnClick(View view) {
                        // Asks for a firmware URL and, if it is non-empty, upgrades with a null
                        // cloud version, which takes the single delayed re-query path in
                        // doUpgrade.
                        EEditAlert.show(mActivity, getString(R.string.gateway_set_sync),
                                null,
                                getString(R.string.firmware_upgrade_input_url),
                                new SimpleCallback<String>() {
                                    @Override
                                    public boolean onCallback(String url) {
                                        if (!TextUtils.isEmpty(url)) {
                                            doUpgrade(null, url);
                                        }
                                        return true;
                                    }
                                });
                    }
                } : null));
            }


        }
    }

    @Override
    protected void initView() {
        setTitleBackgroundColorRes(R.color.white);
        setTitle(R.string.device_detail);

        mRvContent = findViewById(R.id.rv_content);
        mTvCopy = findViewById(R.id.tv_copy);
        mAdapter = new MyAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        // The divider helper receives mInfoList itself, so rows added later by initData callbacks
        // are covered too.
        mRvContent.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mInfoList, false, getColor(R.color.color_divide_line), 2, 0, 15, 0));
        mRvContent.setAdapter(mAdapter);
        if (mDevInfo != null && BLEControlHelper.isGateway(mDevInfo.type)) {
            // The initial gateway check passes a null cloud version and retry 0, so the result may
            // prompt for an upgrade and always closes any progress dialog.
            doQueryGwFirmwareVersion(null, 0);
        }
    }

    /**
     * cloudVer selects how success is verified: null means one re-query after 60 s, and a version
     * string means polling until the gateway reports that exact version.
     */
    private void doUpgrade(final String cloudVer, String url) {
        // The dialog is shown before the request starts and stays up until a query result or an
        // error dismisses it.
        mProgressDialog = BLProgressDialog.createDialog(mActivity, R.string.gateway_set_sync);
        mProgressDialog.show();
        GatewayOtaHelper.getInstance().upgradeAsync(mDevInfo, url, new SimpleCallback<String>() {
            @Override
            public boolean onCallback(String code) {
                // Any code other than "success", compared case-insensitively, dismisses the dialog
                // and shows the generic error toast.
                if (code.equalsIgnoreCase("success")) {
                    if (cloudVer == null) {
                        // Sleeps on whatever thread delivers this callback, then re-queries on the
                        // UI thread, which can again offer an upgrade if the server still reports
                        // a newer version.
                        SystemClock.sleep(60000L);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doDismissProgressDialog();
                                doQueryGwFirmwareVersion(null, 0);
                            }
                        });
                    } else {
                        // Issues polls numbered 1 to 12 five seconds apart without waiting for
                        // replies; only the poll numbered RETRY_CNT may report failure, and any
                        // earlier match reports success.
                        for (int i = 1; i <= RETRY_CNT; i++) {
                            doQueryGwFirmwareVersion(cloudVer, i);
                            SystemClock.sleep(5000L);
                        }
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doDismissProgressDialog();
                            EToastUtils.show(R.string.common_error_3001);
                        }
                    });
                }

                return true;
            }
        });
    }

    /**
     * Asks the gateway for its current and server firmware versions and updates the version row;
     * cloudVer and reTryCnt decide whether the answer prompts an upgrade, confirms one or ends
     * polling.
     */
    private void doQueryGwFirmwareVersion(final String cloudVer, final int reTryCnt) {
        GatewayOtaHelper.getInstance().queryAsync(mDevInfo, new SimpleCallback<OtaVersionBean>() {
            @Override
            public boolean onCallback(final OtaVersionBean otaVersionBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean or a non-zero state counts as no answer; the dialog then
                        // stays up only while an upgrade poll still has attempts left.
                        if (otaVersionBean != null) {
                            if (otaVersionBean.state == 0) {
                                // index 4 is the version row
                                mInfoList.get(4).value = otaVersionBean.version;
                                // The row object is changed in place, so only that position needs
                                // rebinding; the cached DeviceInfo is updated as well so the copy
                                // action exports the new version.
                                mAdapter.notifyItemChanged(4);
                                mDevInfo.version = otaVersionBean.version;
                                if (cloudVer == null) {
                                    try {
                                        // Versions compare as integers, for example server "105"
                                        // against local "104" prompts an upgrade while "104"
                                        // against "104" does not; a non-numeric value skips the
                                        // prompt.
                                        if (Integer.parseInt(otaVersionBean.serverversion.version) > Integer.parseInt(otaVersionBean.version)) {
                                            EAlertUtils.showSimpleCancelDialog(getString(R.string.alert_firmware_upgrade_tips, otaVersionBean.serverversion.version), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String url = String.format("https://device-gateway-%s%s", ServerHelper.getInstance().getCurrent().host, otaVersionBean.serverversion.url);
                                                    doUpgrade(otaVersionBean.serverversion.version, url);
                                                }
                                            });
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // The initial query always ends here by closing any dialog,
                                    // whether or not an upgrade prompt was shown.
                                    doDismissProgressDialog();
                                } else {
                                    if (cloudVer.equals(otaVersionBean.version)) {
                                        // The isShowing check ensures one toast per upgrade: if
                                        // poll 3 matches and closes the dialog, polls 4 to 12 also
                                        // match but show nothing.
                                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                            EToastUtils.showSuccess();
                                            doDismissProgressDialog();
                                        }
                                    } else {
                                        // A mismatch before the last poll is ignored; only poll 12
                                        // reports failure, and only if no earlier match already
                                        // closed the dialog.
                                        if (reTryCnt >= RETRY_CNT) {
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                EToastUtils.showFail();
                                                doDismissProgressDialog();
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Same rule as the state check above: intermediate polls leave the
                                // dialog open so later polls can still succeed.
                                if (cloudVer == null || reTryCnt >= RETRY_CNT) {
                                    doDismissProgressDialog();
                                }
                            }
                        } else {
                            if (cloudVer == null || reTryCnt >= RETRY_CNT) {
                                doDismissProgressDialog();
                            }
                        }
                    }
                });
                return true;
            }
        });
    }

    private void doDismissProgressDialog() {
        //关闭 mProgressDialog
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void setListener() {
        mTvCopy.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Nothing is copied when the device lookup failed; the room name and id are put
                // first for every device type.
                if (mDevInfo == null) {
                    return;
                }
                JSONObject json = new JSONObject();
                // Looks the room up by the device's roomId and reads its name, so the copy assumes
                // that room exists in storage.
                json.put(getString(R.string.scene_room), StorageHelper.roomQueryById(null, mDevInfo.roomId).getName());
                json.put(getString(R.string.common_room) + "Id", mDevInfo.roomId);
                if (MrCommonUtils.checkCameraDevice(mDevInfo)) {
                    // For cameras the JSON is completed and copied only when the SDK answers, so
                    // the clipboard toast appears after that delay.
                    FenrofenUser.getInstance().getDeviceParams(new IGetDeviceParamsCallback() {
                        @Override
                        public void onSuccess(DeviceParams deviceParams) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
                                    // The success path writes the same eleven fields the detail
                                    // list shows, plus the room fields, and copies the result as
                                    // pretty-printed JSON.
                                    json.put(getString(R.string.common_room) + "Id", mDevInfo.roomId);
                                    json.put(getString(R.string.device_mac), deviceParams.getMac());
                                    json.put(getString(R.string.device_did), MrCommonUtils.generaDid(cameraInfo));
                                    json.put(getString(R.string.device_type), String.valueOf(mDevInfo.type));
                                    json.put(getString(R.string.camera_info_virtual_id), cameraInfo.getDeviceID());
                                    json.put(getString(R.string.common_time_zone), deviceParams.getTimeZone());
                                    json.put(getString(R.string.gateway_cloud_sync), cameraInfo.getFirmID());
                                    json.put(getString(R.string.device_version), cameraInfo.getDeviceVersionID());
                                    json.put(getString(R.string.device_wfii_name), deviceParams.getWifiName());
                                    json.put(getString(R.string.device_addr), deviceParams.getIp());
                                    json.put(getString(R.string.common_signal_rssi), String.format(Locale.ENGLISH, "%d%%", deviceParams.getWifiStrength()));

                                    putTextIntoClip(JSON.toJSONString(json, true));
                                }
                            });

                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // On failure only the four fields CameraInfo can supply are added to
                            // the room fields before copying.
                            CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
                            json.put(getString(R.string.device_did), MrCommonUtils.generaDid(cameraInfo));
                            json.put(getString(R.string.device_type), String.valueOf(mDevInfo.type));
                            json.put(getString(R.string.gateway_cloud_sync), cameraInfo.getFirmID());
                            json.put(getString(R.string.device_version), cameraInfo.getDeviceVersionID());
                            putTextIntoClip(JSON.toJSONString(json, true));
                        }
                    });


                } else {
                    // Non-camera export uses raw values rather than the formatted list rows:
                    // numeric version, addr and type, the long-form did from did only, the MAC and
                    // the device name.
                    json.put(getString(R.string.device_version), mDevInfo.version);
                    json.put(getString(R.string.device_addr), mDevInfo.addr);
                    json.put("Did", EAppUtils.shortDid2Long(mDevInfo.did));
                    json.put("Mac", EAppUtils.did2Mac(mDevInfo.did));
                    json.put(getString(R.string.device_name), mDevInfo.name);
                    json.put(getString(R.string.device_type), mDevInfo.type);
                    putTextIntoClip(JSON.toJSONString(json, true));
                }
            }
        });
    }

    //把文字拷贝到剪贴板
    public void putTextIntoClip(String text) {

        // The clip label is the app name; the copied payload is the text argument alone.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name), text);
        //把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clip);

        // The success toast is shown after the clip is set, for both camera and non-camera
        // exports.
        EToastUtils.show(getString(R.string.common_copy_success));
    }


    /**
     * One label/value row of the detail list; the optional listener makes a row clickable, and
     * only the gateway version row sets one.
     */
    static class DevSettingBean {
        public String              name;
        public String              value;
        public View.OnClickListener clickListener;

        public DevSettingBean(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public DevSettingBean(String name, String value, View.OnClickListener clickListener) {
            this.name = name;
            this.value = value;
            this.clickListener = clickListener;
        }

        @Override
        public String toString() {
            // Formats a row as "name: value" followed by a newline, for example "Type: 3\n".
            return name + ": " + value + "\n";
        }
    }

    /**
     * Binds each DevSettingBean to the single-text row layout, using mInfoList as its data so
     * notifications from the activity reflect direct list edits.
     */
    class MyAdapter extends EBaseRecyclerAdapter<DevSettingBean> {
        public MyAdapter() {
            super(mInfoList, R.layout.item_single_text_simple);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            // The base class binding runs first; the name and value are then written into tv_name
            // and tv_state.
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, mBeans.get(position).name);
            holder.setText(R.id.tv_state, mBeans.get(position).value);

            TextView nameView = holder.get(R.id.tv_name);
            TextView stateView = holder.get(R.id.tv_state);

            // Clears any compound drawables on both text views so each row shows plain text only.
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            stateView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            // Attaches the row's listener to the whole rl_content area only when the bean carries
            // one.
            if (mBeans.get(position).clickListener != null) {
                holder.setOnClickListener(R.id.rl_content, mBeans.get(position).clickListener);
            }
        }
    }

}
