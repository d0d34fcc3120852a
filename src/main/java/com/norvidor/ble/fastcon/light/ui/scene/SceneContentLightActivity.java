/*
 * Lets the user choose what one BLE light does in a room scene and saves that choice. The choice
 * is one of three modes: explicit parameters (power, brightness, RGB hue or colour temperature), a
 * "current" mode, or an "exception" mode. The DeviceInfo, RoomSceneInfo and optional stored
 * DeviceSceneInfo arrive as intent extras, and a stored hex command is parsed back into the
 * controls. Each slider release, plus/minus tap or power toggle sends a live preview through
 * doControl and getCmd. Saving parameters or deleting sends a scene command, then polls the shared
 * volatile isOk flag, which the heartbeat callback sets for this light, before writing through
 * StorageHelper. The current and exception modes send their own command and wait a fixed time
 * instead.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.interfaces.OnDevHeartBeatCallback;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.ClickTextView;
import com.norvidor.ble.fastcon.light.view.ELightProgressDialog;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import java.util.Locale;

public class SceneContentLightActivity extends ETitleActivity {
    /**
     * Scene being edited; its sceneId goes into every create, delete or exception command and into
     * each new DeviceSceneInfo row.
     */
    private RoomSceneInfo  mRoomSceneInfo;

    /**
     * Light being configured. Its addr targets commands and heartbeat matching, its type selects
     * the controls and command layout, and its did keys new rows. It is used without null checks,
     * so the FLAG_DATA extra is required.
     */
    private DeviceInfo mDevInfo;
    /**
     * Existing stored entry for this light in the scene, or null when adding one. When null, the
     * delete button is hidden and saves create a new DeviceSceneInfo instead of updating this one.
     */
    private DeviceSceneInfo mPanelBtn;

    private int mBrightnessValue = 5; // raw brightness value, 0x00-0x7f
    /**
     * Cached result of mDevInfo.minBrightness(), refreshed by each getBleLightnessMin call; it is
     * -1 only before the first call.
     */
    private int mMinBrightness = -1;
    /**
     * Colour-temperature byte from 0 to 255, stored inverted against mSkCw progress (value = 255 -
     * progress).
     */
    private int mCWValue = 0;
    private float mBrightnessStep = 0.0f;
    /**
     * Brightness as a 0-100 percentage for display, derived from mBrightnessValue by
     * BLEControlHelper.
     */
    private int mBrightnessProgress = 0;
    /**
     * How far one tap of the colour-temperature minus or plus button moves mSkCw: 255 / 100 =
     * 2.55.
     */
    private float mCwStep = 0.0f;

    /**
     * Selected colour tab: 0 RGB, 1 colour temperature, 2 white. getCmd reads it for the two
     * device types that show tabs.
     */
    private int mTag = 0;
    /**
     * Selected scene mode: 0 explicit parameters, 1 current, 2 exception. It decides what the next
     * and done buttons save.
     */
    private int mSceneTag = 0;

    private TextView mTvName, mTvTip, mTvNext, mTvDelete;

    private RelativeLayout mRlParams;
    private TextView mTvParam, mTvCurrent, mTvExcept;
    private LinearLayout mLlLight, mLlCurrent;

    private TextView mTvCurrentTip;
    private ClickTextView mBtDone;

    /**
     * Intent extra keys for mDevInfo, mRoomSceneInfo and mPanelBtn, read in initData.
     */
    public static final String FLAG_DATA = "FLAG_DATA";
    public static final String FLAG_SCENE = "FLAG_SCENE";
    public static final String FLAG_PANEL_BTN = "FLAG_PANEL_BTN";

    private ImageView mIvPwrState;
    private LinearLayout mLlLightness;
    private TextView mTvLightness;
    private ImageView mIvMin, mIvPlus;
    private SeekBar mSkLightness;

    private SeekBar  mSkRgb, mSkCw;

    private LinearLayout mRlPwr, mLlRgbCw, mLlTab;
    private TextView mTvSingle, mTvRgb, mTvColorTemp, mTvWhite;
    private RelativeLayout mLlCw, mLlRgb, mLlWhite;

    private ImageView mIvMinCw, mIvPlusCw;
    private TextView mTvCw;

    @Override
    protected int provideLayout() {
        return R.layout.activity_scene_content_light;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView below reads mDevInfo, which initData fills; the heartbeat callback also reads
        // it on every beat.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_dev_state));
        initView();
        // a heartbeat from this device confirms that the scene command arrived
        BLSBleLight.setOnHeartBeatCallback(new OnDevHeartBeatCallback() {
            @Override
            public void onCallback(int addr, int pid, String data) {
                // Both the short address and the product type must match, so a heartbeat from another
                // light does not confirm this one.
                if(addr == mDevInfo.addr && pid == mDevInfo.type){
                    // isOk is only set to true here. Each save or delete task clears it in
                    // onPreExecute, so it reflects only beats received after that task started.
                    isOk = true;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Each extra may be missing. A null mPanelBtn is handled, but the other two are
        // dereferenced without checks.
        mDevInfo = getIntent().getParcelableExtra(FLAG_DATA);
        mRoomSceneInfo = getIntent().getParcelableExtra(FLAG_SCENE);
        mPanelBtn = getIntent().getParcelableExtra(FLAG_PANEL_BTN);
    }

    @Override
    protected void initView() {
        mRlPwr = findViewById(R.id.rl_pwr);
        mIvPwrState = findViewById(R.id.iv_pwr_state);
        mLlLightness = findViewById(R.id.ll_lightness);
        mTvLightness = findViewById(R.id.tv_lightness);
        mIvMin = findViewById(R.id.iv_min);
        mIvPlus = findViewById(R.id.iv_plus);
        mSkLightness = findViewById(R.id.sk_lightness);

        mLlRgbCw = findViewById(R.id.ll_rgb_cw);
        mTvSingle = findViewById(R.id.tv_single);
        mLlTab = findViewById(R.id.ll_tab);
        mTvRgb = findViewById(R.id.tv_rgb);
        mTvColorTemp = findViewById(R.id.tv_current_device);
        mTvWhite = findViewById(R.id.tv_white);

        mLlCw = findViewById(R.id.ll_cw);
        mIvMinCw = findViewById(R.id.iv_min_cw);
        mIvPlusCw = findViewById(R.id.iv_plus_cw);
        mSkCw = findViewById(R.id.sk_cw);

        mLlRgb = findViewById(R.id.ll_rgb);
        mSkRgb = findViewById(R.id.sk_rgb);
        mLlWhite = findViewById(R.id.ll_white);


        mTvName = findViewById(R.id.tv_name);
        mTvTip = findViewById(R.id.tv_tip);
        mTvNext = findViewById(R.id.tv_next);
        mTvDelete = findViewById(R.id.tv_delete);
        mRlParams = findViewById(R.id.rl_params);
        mTvCw = findViewById(R.id.tv_cw);
        mTvParam = findViewById(R.id.tv_param);
        mTvCurrent = findViewById(R.id.tv_current);
        mTvExcept = findViewById(R.id.tv_except);
        mLlLight = findViewById(R.id.ll_light);
        mLlCurrent = findViewById(R.id.ll_current);
        mTvCurrentTip = findViewById(R.id.tv_current_tip);
        mBtDone = findViewById(R.id.bt_done);

        // Start in parameter mode so the panels are consistent before a stored keyword possibly
        // switches to current or exception.
        changeSceneTag(0);
        // Progress covers only the range above the device minimum. With a minimum of 10 the max is
        // 117, and progress p means raw brightness 10 + p, up to 127.
        mSkLightness.setMax(127 - getBleLightnessMin());
        mBrightnessStep = mSkLightness.getMax() / 100.0f;

        // Full byte range for colour temperature; the progress is the inverse of mCWValue.
        mSkCw.setMax(255);
        mCwStep = mSkCw.getMax() / 100.0f;

        //init view by type
        initViewByType();

        // This runs after initViewByType, so a parsed command can replace the default colour tab
        // chosen there. With no stored entry there is nothing to delete, and the controls get
        // defaults. The keywords current, exception and default only pick a mode with default
        // controls; any other text is parsed as a hex light command.
        if (mPanelBtn == null) {
            mTvDelete.setVisibility(View.GONE);
            initViewBySceneCommand(null);
        } else if ("current".equalsIgnoreCase(mPanelBtn.command)) {
            changeSceneTag(1);
            initViewBySceneCommand(null);
        } else if ("exception".equalsIgnoreCase(mPanelBtn.command)) {
            changeSceneTag(2);
            initViewBySceneCommand(null);
        } else if ("default".equalsIgnoreCase(mPanelBtn.command)) {
            changeSceneTag(0);
            initViewBySceneCommand(null);
        } else {
            initViewBySceneCommand(mPanelBtn.command);
        }

        // When the exception mode is unsupported, its tab is hidden and the current tab takes the
        // right-end background, since it now ends the tab row.
        if (!mDevInfo.supportRoomSceneExcept()) {
            mTvExcept.setVisibility(View.GONE);
            mTvCurrent.setBackgroundResource(R.drawable.selector_scene_right);
        }
    }

    /**
     * The power state lives in the icon's view tag as a Boolean. getCmd and the power click read
     * it back, so the tag and the parameter panel's visibility change together.
     */
    private void changeViewByPwr(boolean on) {
        if (on) {
            mIvPwrState.setTag(true);
            mIvPwrState.setImageResource(R.mipmap.icon_switch_on);
            mRlParams.setVisibility(View.VISIBLE);
        } else {
            mIvPwrState.setTag(false);
            mIvPwrState.setImageResource(R.mipmap.icon_switch_off);
            mRlParams.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the three scene modes. Mode 0 shows the parameter panel, while modes 1 and
     * 2 share the current panel with mode-specific tip and button text. Any other value only
     * updates mSceneTag.
     */
    private void changeSceneTag(int tag) {
        mSceneTag = tag;
        switch (tag) {
            case 0:
                mTvParam.setSelected(true);
                mTvCurrent.setSelected(false);
                mTvExcept.setSelected(false);
                mLlLight.setVisibility(View.VISIBLE);
                mLlCurrent.setVisibility(View.GONE);
                mTvNext.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTvParam.setSelected(false);
                mTvCurrent.setSelected(true);
                mTvExcept.setSelected(false);
                mLlLight.setVisibility(View.GONE);
                mLlCurrent.setVisibility(View.VISIBLE);
                mTvCurrentTip.setText(R.string.tip_scene_current_device_status);
                mBtDone.setText(R.string.btn_scene_save_current_dev_status);
                mTvNext.setVisibility(View.GONE);
                break;
            case 2:
                mTvParam.setSelected(false);
                mTvCurrent.setSelected(false);
                mTvExcept.setSelected(true);
                mLlLight.setVisibility(View.GONE);
                mLlCurrent.setVisibility(View.VISIBLE);
                mTvCurrentTip.setText(R.string.scene_exception_type_explain);
                mBtDone.setText(R.string.scene_dev_except);
                mTvNext.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the device minimum on every call, updating mMinBrightness and logging it. It runs on
     * every brightness drag event.
     */
    private int getBleLightnessMin() {
        mMinBrightness = mDevInfo.minBrightness();
        ELogUtils.w("dev_min_lightness", ":"+mMinBrightness);
        return mMinBrightness;
    }

    private void initViewBySceneCommand(String command) {
        ELogUtils.d("dev_scene","initViewBySceneCommand: "+command);
        // A null or empty command falls through to the defaults branch below.
        if (!TextUtils.isEmpty(command)) {
            byte[] cmd = EConvertUtils.hexStr2Bytes(command);
            // Bit 7 is masked off, so brightness is always 0-127 whatever the first byte holds.
            mBrightnessValue = cmd[0] & 0x7f;
            // Clamped at zero, so a stored brightness below the device minimum shows the slider at
            // its left end instead of a negative progress.
            float blePos = Math.max(0, mBrightnessValue - getBleLightnessMin());
            mBrightnessProgress = BLEControlHelper.getLightProgressFromValue(mBrightnessValue);
            mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
            if (cmd.length == 1) {
                // The byte is signed, so only 0x01-0x7f count as on. Both 0x00 and any byte with
                // bit 7 set show the light as off.
                if (cmd[0] > 0) {
                    changeViewByPwr(true);
                    mSkLightness.setProgress((int)blePos);
                } else {
                    changeViewByPwr(false);
                }
            } else if (cmd.length == 6) {
                // Six-byte commands always show power on. Lengths other than 1 and 6 update only
                // the brightness text and leave power and colour controls untouched.
                changeViewByPwr(true);
                mSkLightness.setProgress((int)blePos);
                // Zero colour bytes mean the command carries a colour temperature in byte 4; for
                // 43169, which has no colour-temperature tab, they mean its white mode.
                if (cmd[1] == 0 && cmd[2] == 0 && cmd[3] == 0) {
                    //cw
                    changeTag(mDevInfo.type == 43169 ? 2 : 1);
                    mCWValue = cmd[4] & 0xff;
                    mSkCw.setProgress(255 - mCWValue);
                } else {
                    //rgb
                    int color = Color.argb(255, cmd[2] & 0xff, cmd[3] & 0xff, cmd[1] & 0xff);
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    changeTag(0);
                    // The hue is 0-360 degrees and is truncated to an int progress.
                    mSkRgb.setProgress((int)hsv[0]);
                }
            }
        } else {
            // Defaults are a progress and raw value of 63, shown as 50 percent, and a middle
            // colour temperature of 127.
            mSkLightness.setProgress(63);
            mBrightnessProgress = 50;
            mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
            mBrightnessValue = 63;
            mSkCw.setProgress(127);
            mCWValue = 127;
        }

        // Label in hundreds of kelvin: 27 + value/255*38, rounded up, times 100. So 0 gives 2700k,
        // 255 gives 6500k, and 127 gives 4600k (18.94 + 27 = 45.94, ceiling 46).
        mTvCw.setText(String.format(Locale.US, "%dk", (int)Math.ceil((mCWValue*1.0f/255*38 + 27))*100));
    }

    @Override
    protected void setListener() {
        mTvParam.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeSceneTag(0);
            }
        });

        mTvCurrent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeSceneTag(1);
            }
        });

        mTvExcept.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeSceneTag(2);
            }
        });

        mBtDone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Done saves whichever mode mSceneTag holds. In mode 0 it stores an empty command
                // without contacting the light.
                new SaveRoomSceneTask().executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
            }
        });

        mTvNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The command is built once here, so later slider moves do not change what this
                // save sends or stores.
                if (mSceneTag == 0) {
                    byte[] cmd = getCmd();
                    new SaveSceneTask(EConvertUtils.bytes2HexStr(cmd)).executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
                } else {
                    setResult(RESULT_OK, new Intent());
                    back();
                }
            }
        });

        mTvDelete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                EAlertUtils.showSimpleCancelDialog(getString(R.string.device_tip_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteDevSceneTask().executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
                    }
                });

            }
        });

        mIvMinCw.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The guard stops a tap at the end of the range from sending a repeat command.
                // setProgress fires onProgressChanged, which updates mCWValue before doControl
                // reads it; for example, 127 - 2.55 = 124.45 rounds to 124.
                if (mSkCw.getProgress() > 0) {
                    mSkCw.setProgress(Math.max(0, Math.round(mSkCw.getProgress() - mCwStep)));
                    doControl();
                }
            }
        });

        mIvPlusCw.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mSkCw.getProgress() < mSkCw.getMax()) {
                    // Mirror of the minus button, clamped at the slider max of 255.
                    mSkCw.setProgress(Math.min(mSkCw.getMax(), Math.round(mSkCw.getProgress() + mCwStep)));
                    doControl();
                }
            }
        });

        mSkLightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags change the value. Programmatic setProgress calls in
                // initViewBySceneCommand set mBrightnessValue themselves, so it is left as set
                // there.
                if (b) {
                    // Raw value = minimum + progress; a minimum of 10 and a progress of 53 give
                    // 63.
                    mBrightnessValue = getBleLightnessMin() + i;
                    mBrightnessProgress = BLEControlHelper.getLightProgressFromValue(mBrightnessValue);
                    mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The preview is sent only when the drag ends, not on every step.
                doControl();
            }
        });

        mSkCw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Unlike the brightness listener, this ignores the fromUser flag, so programmatic
                // setProgress calls also keep mCWValue and the label in step. Progress 0 means
                // value 255, the 6500k end.
                mCWValue = 255 - i;
                mTvCw.setText(String.format(Locale.US, "%dk", (int)Math.ceil((mCWValue*1.0f/255*38 + 27))*100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doControl();
            }
        });

        mSkRgb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // getCmd reads the hue straight from this slider, so nothing is cached while dragging.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doControl();
            }
        });

        mRlPwr.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                boolean pwr;
                try{
                    // A tag that was never set is null, and unboxing it throws, so an unknown
                    // state counts as on and the first tap turns the light off.
                    pwr = (boolean) mIvPwrState.getTag();
                }catch (Exception e){
                    pwr = true;
                }
                changeViewByPwr(!pwr);
                doControl();
            }
        });

        mTvRgb.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeTag(0);
            }
        });

        mTvColorTemp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeTag(1);
            }
        });

        mTvWhite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeTag(2);
            }
        });
    }

    /**
     * Live preview: the command goes to this light alone with no scene id, so nothing is saved.
     */
    private void doControl() {
        BLEControlHelper.getInstance().controlDevSingle(mDevInfo.addr, getCmd());
    }

    private byte[] getCmd() {
        // Stays a single zero byte for any device type not listed below.
        byte[] bytes = new byte[1];
        boolean pwr;
        try{
            pwr = (boolean) mIvPwrState.getTag();
        }catch (Exception e){
            pwr = true;
        }
        // Full saturation and value, so the RGB bytes carry only the hue; brightness is sent
        // separately.
        int rgb = Color.HSVToColor(new float[] { mSkRgb.getProgress(), 1, 1 });

        if(!pwr) {
            // Power off ignores the sliders and sends brightness 127 with power false, whatever
            // the type.
            bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, 127));
        }else {
            switch (mDevInfo.type) {
                case 43049:
                    bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, mBrightnessValue));
                    break;
                case 43050:
                    if (mTag == 0) {
                        bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, mBrightnessValue, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
                    } else {
                        // The two white values always sum to 255; an mCWValue of 200 sends 200 and
                        // 55.
                        bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, mBrightnessValue, mCWValue, (255 - mCWValue)));
                    }
                    break;
                case 43051:
                    bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, mBrightnessValue, mCWValue, (255 - mCWValue)));
                    break;
                case 43168:
                    bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, mBrightnessValue, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
                    break;
                case 43169:
                    if (mTag == 0) {
                        bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, mBrightnessValue, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
                    } else {
                        // The white tab sends a fixed equal pair of 127 instead of the
                        // colour-temperature slider, which this type does not show.
                        bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, mBrightnessValue, 127, 127));
                    }
                    break;
                default:
                    break;
            }
        }

        ELogUtils.d("dev_scene", "saveSceneCommand: "+ EConvertUtils.bytes2HexStr(bytes));

        return bytes;
    }

    /**
     * Selects a colour tab and shows only its panel. Because getCmd reads mTag, the visible panel
     * and the command sent stay in agreement. Any other value changes only mTag.
     */
    private void changeTag(int tag) {
        mTag = tag;
        switch (tag) {
            case 0:
                mTvRgb.setSelected(true);
                mTvColorTemp.setSelected(false);
                mTvWhite.setSelected(false);

                mLlRgb.setVisibility(View.VISIBLE);
                mLlCw.setVisibility(View.GONE);
                mLlWhite.setVisibility(View.GONE);
                break;
            case 1:
                mTvRgb.setSelected(false);
                mTvColorTemp.setSelected(true);
                mTvWhite.setSelected(false);

                mLlRgb.setVisibility(View.GONE);
                mLlCw.setVisibility(View.VISIBLE);
                mLlWhite.setVisibility(View.GONE);
                break;
            case 2:
                mTvRgb.setSelected(false);
                mTvColorTemp.setSelected(false);
                mTvWhite.setSelected(true);

                mLlRgb.setVisibility(View.GONE);
                mLlCw.setVisibility(View.GONE);
                mLlWhite.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Types with two colour modes show the tab row and hide the single title. Types with one mode
     * show that title instead, and the first type shows brightness only. Unlisted types keep the
     * layout's defaults.
     */
    private void initViewByType() {
        switch (mDevInfo.type) {
            case 43049:
                mLlRgbCw.setVisibility(View.GONE);
                break;
            case 43050:
                mLlRgbCw.setVisibility(View.VISIBLE);
                mTvSingle.setVisibility(View.GONE);
                mLlTab.setVisibility(View.VISIBLE);
                mTvWhite.setVisibility(View.GONE);
                mTvColorTemp.setVisibility(View.VISIBLE);
                changeTag(0);
                break;
            case 43051:
                mLlRgbCw.setVisibility(View.VISIBLE);
                mTvSingle.setVisibility(View.VISIBLE);
                mLlTab.setVisibility(View.GONE);
                mTvSingle.setText(getString(R.string.common_color_temp));
                changeTag(1);
                break;
            case 43168:
                mLlRgbCw.setVisibility(View.VISIBLE);
                mTvSingle.setVisibility(View.VISIBLE);
                mLlTab.setVisibility(View.GONE);
                mTvSingle.setText(getString(R.string.common_rgb));
                changeTag(0);
                break;
            case 43169:
                mLlRgbCw.setVisibility(View.VISIBLE);
                mTvSingle.setVisibility(View.GONE);
                mLlTab.setVisibility(View.VISIBLE);
                mTvWhite.setVisibility(View.VISIBLE);
                mTvColorTemp.setVisibility(View.GONE);
                changeTag(0);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the current or exception mode. Unlike the other tasks, it does not wait for a
     * heartbeat: it sends one command, stores the row, then pauses a fixed time.
     */
    class SaveRoomSceneTask extends AsyncTask<Void, Void, Boolean> {
        private BLProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = BLProgressDialog.createDialog(mActivity);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String command = "";
            if (mSceneTag == 1) {
                command = "current";

                // Sends the scene id with an empty payload. A failed send returns before anything
                // is stored.
                if (!BLEControlHelper.getInstance().controlCreateOrUpdateScene2DevOrPanel(mDevInfo.addr, mRoomSceneInfo.sceneId, new byte[]{})) {
                    return false;
                }
            } else if (mSceneTag == 2) {
                command = "exception";
                // A failed exception command likewise returns before storing.
                if (!BLEControlHelper.getInstance().panelSceneExceptWithShortAddr(mDevInfo.addr, mRoomSceneInfo.sceneId)) {
                    return false;
                }
            }

            // In mode 0 the command stays empty, so an empty string is what gets stored.
            if (mPanelBtn != null) {
                mPanelBtn.command = command;
                StorageHelper.createOrUpdateDevScene(mPanelBtn);
            } else {
                StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(mRoomSceneInfo.sceneId, mDevInfo.did, command, -1));
            }
            // Waits up to 2 seconds (20 × 100 ms) before closing, stopping early if the activity
            // has been destroyed.
            for (int progress = 0; progress < 20; progress++) {
                SystemClock.sleep(100);
                if (mActivity == null || mActivity.isDestroyed()) {
                    break;
                }
            }
            return true;
        }

        /**
         * A failed send only closes the dialog, leaving the screen open for another try.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            mProgressDialog.dismiss();
            if (success) {
                EToastUtils.showSuccess();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                back();
            }
        }
    }

    /**
     * Confirmation flag shared by the heartbeat callback and the tasks' background polling loops.
     * It is volatile so a write from another thread is seen by the polling loop.
     */
    private volatile boolean isOk =false;
    /**
     * Removes this light's entry from the scene on the device, then deletes the local row once a
     * heartbeat confirms it. It follows the same retry pattern as SaveSceneTask.
     */
    class DeleteDevSceneTask extends AsyncTask<String, Void, Boolean> {
        private ELightProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first listener deletes only the local row, if there is one, and closes the
            // screen; without a stored row it just dismisses the dialog. The second listener
            // dismisses and starts a fresh delete task.
            mProgressDialog = ELightProgressDialog.createDialog(mActivity, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    mProgressDialog.dismiss();
                    if (mPanelBtn != null) {
                        StorageHelper.deleteDevSceneById(mPanelBtn.rowId);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        back();
                    }
                }
            }, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    mProgressDialog.dismiss();
                    new DeleteDevSceneTask().executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
                }
            });
            mProgressDialog.show();
            // Cleared before doInBackground starts, so only heartbeats arriving after this point
            // confirm the delete.
            isOk = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            BLSBleLight.startBleReceiveService();
            // Up to 10 sends, each followed by about 0.9 s of polling (9 × 100 ms) for the
            // heartbeat. A send that returns false ends the task at once with failure.
            for (int tryCount=0; tryCount<10; tryCount++) {
                if (BLEControlHelper.getInstance().controlDeleteScene2DevOrPanel(mDevInfo.addr, mRoomSceneInfo.sceneId)) {
                    for (int progress = 0; progress < 9; progress++) {
                        SystemClock.sleep(100);
                        if (isOk) {
                            if (mPanelBtn != null) {
                                StorageHelper.deleteDevSceneById(mPanelBtn.rowId);
                            }
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            }
            // If every attempt goes unconfirmed, this still returns true, and onPostExecute checks
            // isOk to pick the failure view.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success) {

                // Success requires both a working send and a heartbeat. Otherwise the dialog
                // switches to its failure view, where its two listeners apply.
                if (isOk) {
                    mProgressDialog.dismiss();
                    EToastUtils.showSuccess();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    back();
                } else {
                    mProgressDialog.showFailView(true);
                }
            } else {
                mProgressDialog.showFailView(true);
            }
        }
    }

    /**
     * Sends a parameter-mode command as this light's content in the scene and stores it once the
     * light's heartbeat confirms it.
     */
    class SaveSceneTask extends AsyncTask<String, Void, Boolean> {
        private ELightProgressDialog mProgressDialog;
        /**
         * Hex string of the command built when next was tapped. Retries and the local-save
         * listener reuse it unchanged.
         */
        private String cmd;

        public SaveSceneTask(String cmd) {
            this.cmd = cmd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first listener stores the command locally without confirmation and closes the
            // screen. The second dismisses and retries with the same command.
            mProgressDialog = ELightProgressDialog.createDialog(mActivity, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    mProgressDialog.dismiss();
                    if (mPanelBtn != null) {
                        mPanelBtn.command = cmd;
                        StorageHelper.createOrUpdateDevScene(mPanelBtn);
                    } else {
                        StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(mRoomSceneInfo.sceneId, mDevInfo.did, cmd, -1));
                    }
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    back();
                }
            }, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    mProgressDialog.dismiss();
                    new SaveSceneTask(cmd).executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
                }
            });
            mProgressDialog.show();
            isOk = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Unlike the delete task, this ends the save at once if the receive service fails to
            // start.
            if (!BLSBleLight.startBleReceiveService()) {
                return false;
            }
            byte[] bytes = EConvertUtils.hexStr2Bytes(cmd);
            // Same schedule as the delete task: 10 sends, each polled for about 0.9 s. Storage
            // happens on this background thread only after isOk is set.
            for (int tryCount=0; tryCount<10; tryCount++) {
                if (BLEControlHelper.getInstance().controlCreateOrUpdateScene2DevOrPanel(mDevInfo.addr, mRoomSceneInfo.sceneId, bytes)) {
                    for (int progress = 0; progress < 9; progress++) {
                        SystemClock.sleep(100);
                        if (isOk) {
                            if(mPanelBtn != null) {
                                mPanelBtn.command = cmd;
                                StorageHelper.createOrUpdateDevScene(mPanelBtn);
                            } else {
                                StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(mRoomSceneInfo.sceneId, mDevInfo.did, cmd, -1));
                            }
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            }
            // Unconfirmed after all attempts; onPostExecute sees isOk false and shows the failure
            // view.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                if (isOk) {
                    mProgressDialog.dismiss();
                    EToastUtils.showSuccess();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    back();
                } else {
                    mProgressDialog.showFailView(true);
                }
            } else {
                mProgressDialog.showFailView(true);
            }
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the startBleReceiveService calls in the tasks, asking the library to stop the
        // service after a delay once the screen leaves the foreground.
        super.onPause();
        BLSBleLight.stopBleReceiveServiceDelay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback registered in onCreate, so heartbeats no longer reach this activity
        // or read its fields.
        BLSBleLight.setOnHeartBeatCallback(null);
    }
}
