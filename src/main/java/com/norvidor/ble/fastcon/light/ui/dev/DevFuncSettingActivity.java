/*
 * Shows the function-settings screen for one BLE light, or for a fixed group of lights, and
 * exposes only the options that the target supports. initData reads the intent extras, reloads the
 * device and works out capability flags. initView binds the rows, and setListener reveals the
 * supported rows, shows each row's stored value and wires clicks that send a BLE command, write
 * the change into the extend info and persist it. For devices that support it, the Alexa state is
 * polled on a Timer between onResume and onPause, and replies update the label through a callback
 * registered in initData. setListener depends on the flags set by initData and on the views found
 * by initView.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.interfaces.OnAlexaStateCallback;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.DevExtendInfoBean;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.bean.VLightBean;
import com.norvidor.ble.fastcon.light.bean.VLightDazzleBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.helper.dev.BLELightDazzleHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLListAlert;
import com.norvidor.ble.fastcon.light.view.EBottomAlert;
import com.norvidor.ble.fastcon.light.view.EEditAlert;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DevFuncSettingActivity extends ETitleActivity {

    /**
     * Intent extra keys, for a DeviceInfo and a FixedGroupInfo. If both are present, the device
     * wins, because every branch checks mDevInfo before mGroup.
     */
    public static final String FLAG_DATA = "FLAG_DATA";
    public static final String FLAG_GROUP = "FLAG_GROUP";

    /**
     * Null in group mode. When it is set, the screen ignores mGroup and works only on this device.
     */
    private DeviceInfo mDevInfo;
    private FixedGroupInfo mGroup;

    private LinearLayout mLlClearRm;
    private LinearLayout mLlAlexaEnable;
    private LinearLayout mLlMicEnable;
    private TextView mTvAlexaState;
    /**
     * The index of each entry is also the Alexa state value: it is sent to the device on selection
     * and used to look up the label when a reply arrives.
     */
    private String[] mAlexaOptions = null;
    private String[] mIcTypeArray = null;
    private String[] mRgbSortArray = null;

    /**
     * One mutable instance that the IC, RGB-order and bead-count dialogs edit in place.
     * saveDazzleParam writes it back and sends it.
     */
    private VLightDazzleBean mLightDazzleBean;
    private LinearLayout mLlIcType;
    private LinearLayout mLlRgbSort;
    private TextView mTvIcType;
    private TextView mTvNumber;
    private TextView mTvRgbSort;
    private LinearLayout mLlNumber;
    private TextView mTvMicState;
    private LinearLayout mLlDazzleMode;
    private TextView mTvTipParamSet;

    /**
     * All support flags start false and are set only in initFuncSupport, so a row stays hidden
     * unless the device, or some group member, reports support.
     */
    private boolean mSupportAlexa = false;
    private boolean mSupportMic = false;
    private boolean mSupportBackLight = false;
    private boolean mSupportGwAuth = false;
    private boolean mSupportRemoteController = false;

    /**
     * Non-null only while Alexa polling is running; stopTimer resets it to null.
     */
    private Timer mTimer;
    private LinearLayout mLlBacklight;
    private TextView mTvBacklight;
    private LinearLayout mLlGwAuth;
    private TextView mTvGwAuth;

    private boolean mSupportConfigLock = false;
    private boolean mSupportSlowRise = false;
    private boolean mSupportAtomSwitch = false;
    private boolean mSupportPwrCut = false;
    private boolean mSupportDazzleMode = false;
    /**
     * Stays empty unless the screen opened on a group of kind 1, so every group-mode loop below
     * does nothing for other groups.
     */
    private ArrayList<DeviceInfo> mGroupContainDevList = new ArrayList<>();


    private LinearLayout mLlConfigLock;
    private TextView mTvConfigLock;
    private LinearLayout mLlPwrCut;
    private TextView mTvPwrCut;
    private LinearLayout mLlAtomSwitch;
    private TextView mTvLdSwitch;
    private LinearLayout mLlSlowRise;
    private TextView mTvSlowRise;

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_func_setting;
    }

    @Override
    protected void initData() {

        mDevInfo = getIntent().getParcelableExtra(FLAG_DATA);
        mGroup = getIntent().getParcelableExtra(FLAG_GROUP);

        // With neither extra there is nothing to configure, so the screen closes. The return skips
        // the resource and callback setup.
        if (mGroup == null && mDevInfo == null) {
            finish();
            return;
        }

        if (mDevInfo != null) {
            // Swaps the parceled copy for the instance BLEControlHelper finds by did. Everything
            // after this works on that returned object.
            mDevInfo = BLEControlHelper.getInstance().getDevById(mDevInfo.did);
        }

        // These arrays are indexed directly by lightDazzle.ic_type and beads_sort when labels are
        // shown and when choices are saved.
        mIcTypeArray = getResources().getStringArray(R.array.light_dazzle_ic_list);
        mRgbSortArray = getResources().getStringArray(R.array.light_dazzle_rgb_list);
        // The order matters: index 0 is off, 1 is on and 2 is clear. These match the state numbers
        // in controlSetAlexaState and the callback.
        mAlexaOptions = new String[]{
                getString(R.string.common_off),
                getString(R.string.common_on),
                getString(R.string.common_clear)
        };


        initFuncSupport();


        // Registration happens under the same isAlexaShow condition that onDestroy checks, so the
        // callback and the receive service are always released in pairs.
        if (isAlexaShow()) {
            BLEFastconHelper.getInstance().setOnAlexaStateCallback(new OnAlexaStateCallback() {
                @Override
                public void onCallback(int addr, int status) {
                    // The callback is shared by the BLE helper and can report any device, so only
                    // replies for this device's addr update the label.
                    if (addr == mDevInfo.addr) {
                        try {
                            // A status outside 0 to 2 would index past mAlexaOptions. The catch
                            // swallows that, and the label keeps its previous text.
                            mTvAlexaState.setText(mAlexaOptions[status]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            // Starts the receive service so query replies can reach the callback above. onDestroy
            // stops it with a delay.
            BLSBleLight.startBleReceiveService();
        }
    }

    /**
     * Device mode copies the device's own flags, and the light-only options (power cut, slow rise,
     * switch, config lock, dazzle) apply only when the type is a light. Group mode ORs each flag
     * across all members, so one supporting member is enough. For example, if only one of three
     * members supports slow rise, the row still shows and a change is applied to all three.
     */
    private void initFuncSupport() {
        if (mDevInfo != null) {
            mSupportAlexa = mDevInfo.supportAlexaEnable();
            mSupportBackLight = mDevInfo.supportBackLight();
            mSupportRemoteController = mDevInfo.supportController();
            mSupportMic = mDevInfo.supportMicOpen();
            if (BLEControlHelper.isLight(mDevInfo.type)) {
                mSupportPwrCut = mDevInfo.supportPwrCut();
                mSupportSlowRise = mDevInfo.supportSlowRise();
                mSupportAtomSwitch = mDevInfo.supportAtomSwitch();
                mSupportConfigLock = mDevInfo.supportCfgLock();
                mSupportDazzleMode = mDevInfo.supportDazzle();
            }
        } else if (mGroup != null) {
            // Only kind 1 groups load their members. For any other kind the list stays empty and
            // every flag stays false, so no option rows appear.
            if (mGroup.kind == 1) {
                mGroupContainDevList = NewFixedGroupHelper.getContainDevList(mGroup);
                for (DeviceInfo dev : mGroupContainDevList) {
                    if (dev.supportPwrCut()) {
                        mSupportPwrCut = true;
                    }
                    if (dev.supportSlowRise()) {
                        mSupportSlowRise = true;
                    }
                    if (dev.supportAtomSwitch()) {
                        mSupportAtomSwitch = true;
                    }
                    if (dev.supportCfgLock()) {
                        mSupportConfigLock = true;
                    }
                    if (dev.supportDazzle()) {
                        mSupportDazzleMode = true;
                    }
                    if (dev.supportMicOpen()) {
                        mSupportMic = true;
                    }
                    if (dev.supportController()) {
                        mSupportRemoteController = true;
                    }
                }
            }
        }

    }


    /**
     * Alexa is never offered when StorageHelper.isPhoneB() is true, and it needs a single device,
     * not a group, that reports Alexa support.
     */
    private boolean isAlexaShow() {
        if (!StorageHelper.isPhoneB()) {
            return mDevInfo != null && mDevInfo.supportAlexaEnable();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polls only while the screen is in the foreground. onPause stops the timer, so no queries
        // are sent in the background.
        if (mSupportAlexa) {
            startQueryAlexaStateTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSupportAlexa) {
            stopTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initData, so the callback is cleared and the service stopped
        // only when they were set up.
        if (isAlexaShow()) {
            stopTimer();
            BLEFastconHelper.getInstance().setOnAlexaStateCallback(null);
            BLSBleLight.stopBleReceiveServiceDelay();
        }
    }

    /**
     * Cancels any earlier timer first, so repeated onResume calls never leave two timers sending
     * queries.
     */
    private void startQueryAlexaStateTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first query goes out after 500 ms and then every 3000 ms. run() executes on the
        // Timer's own thread, not the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BLSBleLight.controlQueryAlexaState(mDevInfo.addr);
            }
        }, 500, 3000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    @Override
    protected void initView() {
        setTitleBackgroundColorRes(R.color.white);
        setTitle(R.string.curtain_function_setting);
        mLlClearRm = findViewById(R.id.ll_clear_rm);
        mLlAlexaEnable = findViewById(R.id.ll_alexa_enable);
        mLlMicEnable = findViewById(R.id.ll_mic);
        mTvAlexaState = findViewById(R.id.tv_alexa_state);
        mLlBacklight = findViewById(R.id.ll_backlight);
        mTvBacklight = findViewById(R.id.tv_backlight);
        mLlGwAuth = findViewById(R.id.ll_gw_auth);
        mTvGwAuth = findViewById(R.id.tv_gw_auth);
        mLlConfigLock = findViewById(R.id.ll_config_lock);
        mTvConfigLock = findViewById(R.id.tv_config_lock);
        mLlPwrCut = findViewById(R.id.ll_pwr_cut);
        mTvPwrCut = findViewById(R.id.tv_pwr_cut);
        mLlAtomSwitch = findViewById(R.id.ll_ld_switch);
        mTvLdSwitch = findViewById(R.id.tv_ld_switch);
        mLlSlowRise = findViewById(R.id.ll_slow_rise);
        mTvSlowRise = findViewById(R.id.tv_slow_rise);
        mTvTipParamSet = findViewById(R.id.tv_param_setting);

        mLlDazzleMode = findViewById(R.id.ll_dazzle_param);
        mLlNumber = findViewById(R.id.ll_number);
        mLlIcType = findViewById(R.id.ll_ic);
        mLlRgbSort = findViewById(R.id.ll_rgb_sort);


        mTvNumber = findViewById(R.id.tv_number);
        mTvIcType = findViewById(R.id.tv_ic);
        mTvRgbSort = findViewById(R.id.tv_rgb_sort);
        mTvMicState = findViewById(R.id.tv_mic);


    }

    /**
     * Device mode and group mode build the same kinds of rows, but group mode sends one
     * group-addressed command and then updates every member's stored extend info.
     */
    @Override
    protected void setListener() {

        if (mDevInfo != null) {
            if (mSupportAlexa) {
                mLlAlexaEnable.setVisibility(View.VISIBLE);
                mLlAlexaEnable.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        // The list position is passed straight through as the Alexa state, which
                        // relies on the order of mAlexaOptions.
                        BLListAlert.showAlert(mActivity, mAlexaOptions, getString(R.string.voice_alexa_connect_title), new BLListAlert.OnItemClickLister() {
                            @Override
                            public void onClick(int state) {
                                BLSBleLight.controlSetAlexaState(mDevInfo.addr, state);
                                // The label changes right away, without waiting for a reply. The
                                // next poll result overwrites it if the device reports something
                                // else.
                                mTvAlexaState.setText(mAlexaOptions[state]);
                            }
                        });
                    }
                });
            }

            if (mSupportRemoteController) {
                mLlClearRm.setVisibility(View.VISIBLE);
                mLlClearRm.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        // Asks for confirmation before clearing. The clear command is sent only
                        // from the dialog's confirm action.
                        EAlertUtils.showSimpleCancelDialog(getString(R.string.device_tip_clean_rm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BLEControlHelper.getInstance().controlClearRm(mDevInfo.addr);
                            }
                        });
                    }
                });
            }

            // Parsed once for the first labels. Each edit below parses the stored extend info
            // again and writes it back whole, so config lock, slow rise, power cut and dazzle
            // changes build up instead of overwriting each other.
            final DevExtendInfoBean devExtendInfoBean = mDevInfo.parseExtendInfo();
            if (mSupportConfigLock) {
                mLlConfigLock.setVisibility(View.VISIBLE);
                mTvTipParamSet.setVisibility(View.VISIBLE);
                // If the bean has no light section, the label keeps its layout text until the user
                // first makes a choice.
                if (devExtendInfoBean.light != null) {
                    mTvConfigLock.setText(devExtendInfoBean.light.config_lock > 0 ? R.string.common_on : R.string.common_off);
                }
                mLlConfigLock.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View view) {
                        showEnableDialog(new SimpleCallback<Boolean>() {
                            @Override
                            public boolean onCallback(Boolean enable) {
                                DevExtendInfoBean devExtendInfoBean = mDevInfo.parseExtendInfo();
                                // Device mode passes 0 and the device addr. Group mode passes 1
                                // and the group id.
                                BLEFastconHelper.getInstance()
                                        .controlLightCfgLock(0,
                                                mDevInfo.addr,
                                                enable,
                                                false, true);
                                if (devExtendInfoBean.light == null) {
                                    devExtendInfoBean.light = new VLightBean();
                                }
                                // Stored as 1 or 0 and read back with > 0, so any positive stored
                                // value shows as on.
                                devExtendInfoBean.light.config_lock = enable ? 1 : 0;
                                mDevInfo.modifyExtend(devExtendInfoBean);
                                // Persists the device after modifyExtend, so the value shown here
                                // survives reopening the screen.
                                StorageHelper.devCreateOrUpdate(mDevInfo, true);
                                mTvConfigLock.setText(devExtendInfoBean.light.config_lock > 0 ? R.string.common_on : R.string.common_off);
                                return true;
                            }
                        });
                    }
                });
            }
            if (mSupportSlowRise) {
                mLlSlowRise.setVisibility(View.VISIBLE);
                mTvTipParamSet.setVisibility(View.VISIBLE);
                if (devExtendInfoBean.light != null) {
                    mTvSlowRise.setText(String.valueOf(devExtendInfoBean.light.slow_rise));
                }
                mLlSlowRise.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View view) {
                        // The wheel offers whole seconds from 0 to 6. The chosen value is sent,
                        // stored and shown as is.
                        showWheelDialog(null, getString(R.string.common_time_sec), 0, 6, new SimpleCallback<Integer>() {
                            @Override
                            public boolean onCallback(Integer data) {
                                DevExtendInfoBean devExtendInfoBean = mDevInfo.parseExtendInfo();
                                BLEFastconHelper.getInstance()
                                        .controlLightSlowRise(0,
                                                0,
                                                mDevInfo.addr,
                                                data, false, true);
                                if (devExtendInfoBean.light == null) {
                                    devExtendInfoBean.light = new VLightBean();
                                }
                                devExtendInfoBean.light.slow_rise = data;
                                mDevInfo.modifyExtend(devExtendInfoBean);
                                StorageHelper.devCreateOrUpdate(mDevInfo, true);
                                mTvSlowRise.setText(String.valueOf(devExtendInfoBean.light.slow_rise));
                                return true;
                            }
                        });

                    }
                });
            }

            if (mSupportPwrCut) {
                mLlPwrCut.setVisibility(View.VISIBLE);
                mTvTipParamSet.setVisibility(View.VISIBLE);
                if (devExtendInfoBean.light != null) {
                    mTvPwrCut.setText(devExtendInfoBean.light.pwr_cut > 0 ? R.string.common_on : R.string.common_off);
                }
                mLlPwrCut.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View view) {
                        showEnableDialog(new SimpleCallback<Boolean>() {
                            @Override
                            public boolean onCallback(Boolean enable) {
                                DevExtendInfoBean devExtendInfoBean = mDevInfo.parseExtendInfo();
                                BLEFastconHelper.getInstance()
                                        .controlLightPwrCut(0,
                                                mDevInfo.addr,
                                                enable,
                                                false,
                                                true);
                                if (devExtendInfoBean.light == null) {
                                    devExtendInfoBean.light = new VLightBean();
                                }
                                devExtendInfoBean.light.pwr_cut = enable ? 1 : 0;
                                mDevInfo.modifyExtend(devExtendInfoBean);
                                StorageHelper.devCreateOrUpdate(mDevInfo, true);
                                mTvPwrCut.setText(devExtendInfoBean.light.pwr_cut > 0 ? R.string.common_on : R.string.common_off);
                                return true;
                            }
                        });
                    }
                });
            }


            if (mSupportDazzleMode) {
                mLlDazzleMode.setVisibility(View.VISIBLE);
                // Parsed separately from devExtendInfoBean, so dazzle edits never touch the bean
                // used by the other rows. With no dazzle data stored the rows keep their empty
                // labels and the edits start from a new bean.
                mLightDazzleBean = mDevInfo.parseExtendInfo().lightDazzle;
                // Guards the array lookups: an ic_type or beads_sort outside its array's range
                // throws, and is skipped without failing the screen.
                try {
                    if (mLightDazzleBean != null) {
                        mTvNumber.setText(String.valueOf(mLightDazzleBean.beads_number));
                        mTvIcType.setText(mIcTypeArray[mLightDazzleBean.ic_type]);
                        mTvRgbSort.setText(mRgbSortArray[mLightDazzleBean.beads_sort]);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mLightDazzleBean == null) {
                    mLightDazzleBean = new VLightDazzleBean();
                }

                mLlIcType.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLListAlert.showAlert(mActivity, mIcTypeArray, new BLListAlert.OnItemClickLister() {
                            @Override
                            public void onClick(int position) {
                                // The shared bean is updated first, then saveDazzleParam persists
                                // it and sends a new dazzle command at once. Each pick takes
                                // effect on the light immediately.
                                mLightDazzleBean.ic_type = position;
                                mTvIcType.setText(mIcTypeArray[position]);
                                saveDazzleParam();
                            }
                        });
                    }
                });

                mLlRgbSort.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLListAlert.showAlert(mActivity, mRgbSortArray, new BLListAlert.OnItemClickLister() {
                            @Override
                            public void onClick(int position) {
                                mLightDazzleBean.beads_sort = position;
                                mTvRgbSort.setText(mRgbSortArray[position]);
                                saveDazzleParam();
                            }
                        });
                    }
                });

                mLlNumber.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        EEditAlert.show(mActivity, getString(R.string.light_beads_number_chose), String.valueOf(mLightDazzleBean.beads_number), 0, getString(R.string.light_dazzle_lamp_count_input), true, new SimpleCallback<String>() {
                            @Override
                            public boolean onCallback(String data) {
                                // Empty input is rejected with a hint, and the callback returns
                                // false without saving anything.
                                if (TextUtils.isEmpty(data)) {
                                    EToastUtils.show(getString(R.string.light_dazzle_lamp_count_input));
                                    return false;
                                }
                                int number = Integer.parseInt(data);
                                // Accepts 10 to 2400 inclusive. For example, 5 and 2401 are
                                // rejected, while 10 and 2400 are saved and sent.
                                if (number < 10 || number > 2400) {
                                    EToastUtils.show(getString(R.string.light_dazzle_lamp_count_input));
                                    return false;
                                }

                                mLightDazzleBean.beads_number = number;
                                mTvNumber.setText(String.valueOf(mLightDazzleBean.beads_number));
                                saveDazzleParam();
                                return true;
                            }
                        });
                    }
                });
            }
        } else if (mGroup != null) {
            // Use the extend info of the device whose main group is this group
            DevExtendInfoBean devExtendInfoBean = null;
            // Picks the first member whose group.main equals this group's fixedId. Its values seed
            // the labels for the group.
            for (DeviceInfo deviceInfo : mGroupContainDevList) {
                DevExtendInfoBean bean = deviceInfo.parseExtendInfo();
                if (bean.group != null && mGroup.fixedId == bean.group.main) {
                    devExtendInfoBean = bean;
                    break;
                }
            }

            // When the list is empty the bean stays null, and the null checks below leave every
            // label at its layout text.
            if (devExtendInfoBean == null && !mGroupContainDevList.isEmpty()) {
                // 默认获取第一个扩展参数为组共享参数
                devExtendInfoBean = mGroupContainDevList.get(0).parseExtendInfo();
            }


            // A final copy so the click callbacks can capture it. It is read only for the first
            // labels; later changes go to every member's own bean.
            final DevExtendInfoBean finalDevExtendInfoBean = devExtendInfoBean;
            if (mSupportConfigLock) {
                mLlConfigLock.setVisibility(View.VISIBLE);
                mTvTipParamSet.setVisibility(View.VISIBLE);
                if (finalDevExtendInfoBean != null && finalDevExtendInfoBean.light != null) {
                    mTvConfigLock.setText(finalDevExtendInfoBean.light.config_lock > 0 ? R.string.common_on : R.string.common_off);
                }
                mLlConfigLock.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View view) {
                        showEnableDialog(new SimpleCallback<Boolean>() {
                            @Override
                            public boolean onCallback(Boolean on) {
                                // The group is addressed by fixedId modulo 256. For example,
                                // fixedId 300 is sent as 44, the same value that fixedId 44 would
                                // give.
                                BLEFastconHelper.getInstance()
                                        .controlLightCfgLock(1,
                                                mGroup.fixedId % 256,
                                                on,
                                                false,
                                                true);
                                // Each member's extend info is parsed fresh, changed and written
                                // back. devUpdateList then saves the whole list in one call.
                                for (DeviceInfo deviceInfo : mGroupContainDevList) {
                                    DevExtendInfoBean bean = deviceInfo.parseExtendInfo();
                                    if (bean.light == null) {
                                        bean.light = new VLightBean();
                                    }
                                    bean.light.config_lock = on ? 1 : 0;
                                    deviceInfo.modifyExtend(bean);
                                }
                                StorageHelper.devUpdateList(mGroupContainDevList, true);
                                // The label reflects the choice just made, not the representative
                                // bean, which these callbacks never update.
                                mTvConfigLock.setText(on ? R.string.common_on : R.string.common_off);
                                return true;
                            }
                        });
                    }
                });
            }

            if (mSupportSlowRise) {
                mLlSlowRise.setVisibility(View.VISIBLE);
                mTvTipParamSet.setVisibility(View.VISIBLE);
                if (finalDevExtendInfoBean != null && finalDevExtendInfoBean.light != null) {
                    mTvSlowRise.setText(String.valueOf(finalDevExtendInfoBean.light.slow_rise));
                }
                mLlSlowRise.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View view) {
                        showWheelDialog(null, getString(R.string.common_time_sec), 0, 6, new SimpleCallback<Integer>() {
                            @Override
                            public boolean onCallback(Integer data) {
                                // Unlike device mode, the first two arguments are 1 and 43050
                                // instead of 0 and 0, and the target is the group id modulo 256.
                                BLEFastconHelper.getInstance()
                                        .controlLightSlowRise(1,
                                                43050,
                                                mGroup.fixedId % 256,
                                                data,
                                                false,
                                                true);
                                for (DeviceInfo deviceInfo : mGroupContainDevList) {
                                    DevExtendInfoBean bean = deviceInfo.parseExtendInfo();
                                    if (bean.light == null) {
                                        bean.light = new VLightBean();
                                    }
                                    bean.light.slow_rise = data;
                                    deviceInfo.modifyExtend(bean);
                                }

                                StorageHelper.devUpdateList(mGroupContainDevList, true);
                                // Shows the picked seconds directly. For example, choosing 3
                                // writes slow_rise = 3 to every member and displays "3".
                                mTvSlowRise.setText(String.valueOf(data));
                                return true;
                            }
                        });
                    }
                });
            }

            if (mSupportPwrCut) {
                mLlPwrCut.setVisibility(View.VISIBLE);
                mTvTipParamSet.setVisibility(View.VISIBLE);
                if (finalDevExtendInfoBean != null && finalDevExtendInfoBean.light != null) {
                    mTvPwrCut.setText(finalDevExtendInfoBean.light.pwr_cut > 0 ? R.string.common_on : R.string.common_off);
                }
                mLlPwrCut.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View view) {
                        showEnableDialog(new SimpleCallback<Boolean>() {
                            @Override
                            public boolean onCallback(Boolean on) {
                                // Same group addressing as config lock: kind 1 and fixedId modulo
                                // 256.
                                BLEFastconHelper.getInstance()
                                        .controlLightPwrCut(1,
                                                mGroup.fixedId % 256,
                                                on,
                                                false,
                                                true);
                                for (DeviceInfo deviceInfo : mGroupContainDevList) {
                                    DevExtendInfoBean bean = deviceInfo.parseExtendInfo();
                                    if (bean.light == null) {
                                        bean.light = new VLightBean();
                                    }
                                    bean.light.pwr_cut = on ? 1 : 0;
                                    deviceInfo.modifyExtend(bean);
                                }
                                StorageHelper.devUpdateList(mGroupContainDevList, true);
                                mTvPwrCut.setText(on ? R.string.common_on : R.string.common_off);
                                return true;
                            }
                        });
                    }
                });
            }
        }

    }

    /**
     * Does anything only in device mode. It replaces the lightDazzle section in a freshly parsed
     * extend bean, saves the device and then sends the full dazzle parameters. It assumes
     * mLightDazzleBean was set in setListener.
     */
    public void saveDazzleParam() {
        if (mDevInfo != null) {
            DevExtendInfoBean devExtendInfoBean = mDevInfo.parseExtendInfo();
            devExtendInfoBean.lightDazzle = mLightDazzleBean;
            mDevInfo.modifyExtend(devExtendInfoBean);
            StorageHelper.devCreateOrUpdate(mDevInfo);

            doControl();
        }
    }

    /**
     * Builds one command from all six dazzle fields, so every edit resends the complete set and
     * not just the field that changed. The command goes to the device addr through BLSBleLight.
     */
    private void doControl() {
        String controlCommand =
                BLELightDazzleHelper.dazzleMode(false, mLightDazzleBean.beads_type, mLightDazzleBean.beads_speed,
                        mLightDazzleBean.beads_number, mLightDazzleBean.ic_type, mLightDazzleBean.beads_sort);
        BLSBleLight.controlWithDevice(mDevInfo.addr, controlCommand);
    }

    /**
     * The options are listed as On and then Off, so position 0 gives true and position 1 gives
     * false. The callback's boolean result is not used here.
     */
    private void showEnableDialog(final SimpleCallback<Boolean> callback) {
        String[] options = new String[]{
                getString(R.string.common_on),
                getString(R.string.common_off),
        };
        BLListAlert.showAlert(mActivity, options, new BLListAlert.OnItemClickLister() {
            @Override
            public void onClick(int position) {
                if (callback != null) {
                    callback.onCallback(position == 0);
                }
            }
        });
    }

    /**
     * Labels and results come from the same array index. For example, with {1, 3, 5}, choosing the
     * second row passes 3 to the callback.
     */
    private void showNumberDialog(final int[] list, final SimpleCallback<Integer> callback) {
        String[] strings = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            strings[i] = String.valueOf(list[i]);
        }
        BLListAlert.showAlert(mActivity, strings, new BLListAlert.OnItemClickLister() {
            @Override
            public void onClick(int index) {
                if (callback != null) {
                    callback.onCallback(list[index]);
                }

            }
        });
    }

    /**
     * Shows a bottom sheet with a number wheel limited to min..max and an optional title and unit.
     * The value is delivered only when Save is tapped; dismissing the sheet any other way calls
     * nothing.
     */
    private void showWheelDialog(String title, String unit, int min, int max, final SimpleCallback<Integer> callback) {

        View dialogContentView = getLayoutInflater().inflate(R.layout.view_wheel_dialog, null);
        final NumberPicker np = dialogContentView.findViewById(R.id.wheel_count);
        TextView vSave = dialogContentView.findViewById(R.id.tv_save);
        TextView vTitle = dialogContentView.findViewById(R.id.tv_title);
        TextView vUnit = dialogContentView.findViewById(R.id.tv_unit);
        // Both callers pass a null title, so the title view is left empty and only the unit text
        // describes the value.
        vTitle.setText(title);
        vUnit.setText(unit);

        np.setMaxValue(max);
        np.setMinValue(min);
        // Blocks focus on the wheel's inner views, so the value can be changed by scrolling and
        // not by typing.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        final Dialog alert = EBottomAlert.createAlert(mActivity, dialogContentView);
        vSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The callback runs before the dialog closes. Its return value is ignored, and the
                // dialog is dismissed either way.
                if (callback != null) {
                    callback.onCallback(np.getValue());
                }
                alert.dismiss();
            }
        });
        EBottomAlert.showFullBottom(alert);

    }


}
