/*
 * Edits the light state saved in a room scene and previews it on the real lights. onCreate reads
 * the scene from the arguments and loads either every light (room id 0) or the lights of one room;
 * from that list it works out a combined light type and a minimum brightness. initView binds the
 * controls, restores them from the scene's hex command, and then hides the RGB or
 * colour-temperature tab that the light type does not support. Most state lives in the views: the
 * power tag, the mask's visibility and the selected tab. getCmd reads these together with the
 * brightness and CW fields, both to send live commands and to fill in getSceneInfo.
 */
package com.norvidor.ble.fastcon.light.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.RoomCacheHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import java.util.ArrayList;

public class SceneLightFragment extends Fragment {
    private static final String ARG_ROOM_SCENE_INFO = "roomSceneInfo";

    private String mParam1;
    private String mParam2;
    private RoomSceneInfo mRoomSceneInfo;

    private LinearLayout mRlPwr;
    private LinearLayout mLlLightness;
    private LinearLayout mLlRgbCw;
    private ImageView mIvPwrState;

    private LinearLayout mRlChangeParam;
    private ImageView mIvChangeParamState;

    private TextView mTvLightness;
    private ImageView mIvMin;
    private ImageView mIvPlus;
    private SeekBar mSkLightness;

    private TextView mTvRgb;
    private TextView mTvLightTemp;
    private RelativeLayout mLlCw;
    private ImageView mIvMinCw;
    private ImageView mIvPlusCw;
    private SeekBar mSkCw;

    private RelativeLayout mLlRgb;
    private SeekBar mSkRgb;
    /**
     * Cached result of getBleLightnessMin; it is recomputed only while it is not positive.
     */
    private int mMinBrightness = -1;
    /**
     * Raw device brightness in the range the minimum to 0x7f; it is not the percentage shown in
     * mTvLightness.
     */
    private int mBrightnessValue = 0x05;
    /**
     * Warm-channel value sent in colour-temperature mode; it is kept as 255 minus the CW slider's
     * progress.
     */
    private int mCWValue = 0;
    /**
     * One percent of the brightness slider's range; for example, a minimum of 5 gives a max of 122
     * and a step of 1.22.
     */
    private float mBrightnessStep = 0;
    private float mCwStep = 0;
    private int mBrightnessProgress = 0;
    private View mVMask;
    private TextView mTvTip;

    private RelativeLayout mRlParams;
    private ArrayList<DeviceInfo> mDevListAllOrInRoom;

    /**
     * Overwritten by parseTypeByFunc in onCreate before initView reads it in initViewByType.
     */
    private int mLightType = 43050;

    /**
     * The scene travels as a Parcelable argument so that onCreate can read it back.
     */
    public static SceneLightFragment newInstance(RoomSceneInfo roomSceneInfo) {
        SceneLightFragment fragment = new SceneLightFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ROOM_SCENE_INFO, roomSceneInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRoomSceneInfo = getArguments().getParcelable(ARG_ROOM_SCENE_INFO);
        }
        // The device list has to exist before onCreateView, because getBleLightnessMin iterates it
        // while sizing the brightness slider.
        initDevAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_scene_content_light, container, false);

        initView(root);
        return root;
    }

    private void initView(View root) {
        mRlPwr = root.findViewById(R.id.rl_pwr);
        mLlLightness = root.findViewById(R.id.ll_lightness);
        mLlRgbCw = root.findViewById(R.id.ll_rgb_cw);
        mIvPwrState = root.findViewById(R.id.iv_pwr_state);

        mRlChangeParam = root.findViewById(R.id.rl_change_param);
        mIvChangeParamState = root.findViewById(R.id.iv_change_param_state);

        mTvLightness = root.findViewById(R.id.tv_lightness);
        mIvMin = root.findViewById(R.id.iv_min);
        mIvPlus = root.findViewById(R.id.iv_plus);
        mSkLightness = root.findViewById(R.id.sk_lightness);
        mTvRgb = root.findViewById(R.id.tv_rgb);
        mTvLightTemp = root.findViewById(R.id.tv_current_device);
        mLlCw = root.findViewById(R.id.ll_cw);

        mIvMinCw = root.findViewById(R.id.iv_min_cw);
        mIvPlusCw = root.findViewById(R.id.iv_plus_cw);
        mSkCw = root.findViewById(R.id.sk_cw);

        mLlRgb = root.findViewById(R.id.ll_rgb);

        mSkRgb = root.findViewById(R.id.sk_rgb);
        mVMask = root.findViewById(R.id.v_mask);
        mTvTip = root.findViewById(R.id.tv_tip);
        mRlParams = root.findViewById(R.id.rl_params);
        RoomInfo roomInfo = RoomCacheHelper.getSceneRoomInfo();
        if (roomInfo != null) {
            mTvTip.setText(getString(R.string.tip_scene_set_light_param, roomInfo.getName()));
        }

        // Slider progress 0 stands for the minimum brightness, so the slider's range is 0x7f minus
        // that minimum.
        mSkLightness.setMax(0x7f - getBleLightnessMin());
        mBrightnessStep = (float) mSkLightness.getMax() / 100;
        mSkCw.setMax(0xff);
        mCwStep = (float) mSkCw.getMax() / 100;

        // Runs before any listener is attached, so the setProgress calls made while restoring
        // neither send commands nor change mCWValue through the CW listener.
        initViewBySceneCommand();

        mIvMinCw.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Moves down by one percent of the range, rounded, and never below 0; for example,
                // progress 100 with step 2.55 becomes round(97.45) = 97. The new state is then
                // sent at once.
                if (mSkCw.getProgress() > 0) {
                    mSkCw.setProgress(Math.max(0, Math.round((mSkCw.getProgress() - mCwStep))));
                    doControl();
                }
            }
        });
        mIvPlusCw.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Mirror of the minus button, capped at the slider's max.
                if (mSkCw.getProgress() < mSkCw.getMax()) {
                    mSkCw.setProgress(Math.min(mSkCw.getMax(), Math.round((mSkCw.getProgress() + mCwStep))));
                    doControl();
                }
            }
        });

        mSkLightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the brightness; progress p becomes the device value min +
                // p, and the label shows that value as a percentage.
                if (fromUser) {
                    mBrightnessValue = getBleLightnessMin() + progress;
                    mBrightnessProgress = BLEControlHelper.getLightProgressFromValue(mBrightnessValue);
                    mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The command is sent once, when the drag ends, not on every intermediate progress
                // change.
                doControl();
            }
        });
        mSkCw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Not gated by fromUser, so button presses update mCWValue too; progress 0 gives
                // 255 and progress 255 gives 0.
                mCWValue = 255 - progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doControl();
            }
        });
        // Hue is read straight from the slider's progress in getCmd, so nothing is cached here.
        mSkRgb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doControl();
            }
        });
        mRlChangeParam.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Before the first toggle the tag is null, and unboxing it throws; the catch
                // leaves the default of true, so the first click hides the mask and marks the
                // option selected.
                Boolean viewEdit = true;
                try {
                    viewEdit = (boolean) mIvChangeParamState.getTag();
                } catch (Exception e) {
                }

                mIvChangeParamState.setTag(!viewEdit);
                mIvChangeParamState.setImageResource(!viewEdit ? R.mipmap.icon_selected : R.mipmap.icon_select_nor);
                // While the mask is visible, getCmd sends only the power byte and ignores the
                // colour settings.
                mVMask.setVisibility(!viewEdit ? View.GONE : View.VISIBLE);

            }
        });
        mRlPwr.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A missing tag counts as off, so the first click turns power on.
                Boolean isOpen = false;
                try {
                    isOpen = (boolean) mIvPwrState.getTag();
                } catch (Exception ignored) {

                }
                changeViewByPwr(!isOpen);

                doControl();
            }
        });
        mTvRgb.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeTag(0);
            }
        });
        mTvLightTemp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeTag(1);
            }
        });

    }

    /**
     * Takes the largest minBrightness among the listed lights, never less than 1; an empty list
     * gives 1. Because the result is at least 1, it is computed only on the first call.
     */
    private int getBleLightnessMin() {

        if (mMinBrightness <= 0) {
            int minBrightness = 1;
            for (DeviceInfo deviceInfo : mDevListAllOrInRoom) {
                minBrightness = Math.max(minBrightness, deviceInfo.minBrightness());
            }
            mMinBrightness = minBrightness;
        }
        ELogUtils.w("jyq_min_lightness", ":" + mMinBrightness);
        return mMinBrightness;
    }

    private void initDevAll() {
        mDevListAllOrInRoom = new ArrayList<>();
        // Room id 0 selects all lights rather than one room.
        if (mRoomSceneInfo.roomId == 0) {
            StorageHelper.devQueryLightAll(mDevListAllOrInRoom);
        } else {
            StorageHelper.devLightQueryByRoom(mRoomSceneInfo.roomId, mDevListAllOrInRoom);
        }

        parseTypeByFunc();
    }

    private void initViewByType() {
        // 43050 keeps both tabs. Codes without a case, such as 43169, which parseTypeByFunc can
        // set, also leave the layout unchanged.
        switch (mLightType) {
            case 43050:
                break;
            case 43051:
                // color temperature only
                changeTag(1);
                mTvRgb.setVisibility(View.GONE);
                mTvLightTemp.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 43168:
                // RGB only
                changeTag(0);
                mTvLightTemp.setVisibility(View.GONE);
                mTvRgb.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 43049:
                // neither RGB nor color temperature
                mLlRgbCw.setVisibility(View.INVISIBLE);
                break;
        }
    }


    private void initViewBySceneCommand() {
        ELogUtils.d("jyq_scene", "initViewBySceneCommand: " + mRoomSceneInfo.command);
        if (!TextUtils.isEmpty(mRoomSceneInfo.command)) {
            byte[] cmd = EConvertUtils.hexStr2Bytes(mRoomSceneInfo.command);
            // The low seven bits of the first byte hold the brightness. Progress is clamped at 0
            // when the stored value is below the current minimum.
            mBrightnessValue = cmd[0] & 0x7f;
            int progress = Math.max(0, mBrightnessValue - getBleLightnessMin());
            mBrightnessProgress = BLEControlHelper.getLightProgressFromValue(mBrightnessValue);
            mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
            // A one-byte command is either "00" (off), which loads the defaults and leaves the
            // power tag unset, or power on with brightness only.
            if (cmd.length == 1) {
                if (!mRoomSceneInfo.command.equals("00")) {
                    changeViewByPwr(true);
                    mSkLightness.setProgress(progress);
                } else {
                    mBrightnessValue = 0x40;
                    mBrightnessProgress = 50;
                    mSkLightness.setProgress(64);
                    mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
                    mSkCw.setProgress(127);
                    mCWValue = 127;
                }
                changeTag(0);
            } else if (cmd.length == 6) {
                changeViewByPwr(true);
                mSkLightness.setProgress(progress);
                if (cmd[1] == 0x00 && cmd[2] == 0x00 && cmd[3] == 0x00) {
                    int cw = cmd[4] & 0xff;
                    changeTag(1);
                    mCWValue = cw;
                    // Reverses the inversion used by the CW listener; for example, cw 200 gives
                    // progress 55.
                    mSkCw.setProgress(255 - cw);
                } else {
                    // byte 1 holds blue, bytes 2 and 3 hold red and green
                    int rgbColor = Color.argb(255, cmd[2] & 0xFF, cmd[3] & 0xFF, cmd[1] & 0xFF);
                    float[] hsv = new float[3];
                    Color.colorToHSV(rgbColor, hsv);
                    changeTag(0);
                    // The hue in degrees becomes the slider position, which getCmd later turns
                    // back into a colour.
                    mSkRgb.setProgress((int) hsv[0]);
                }
            }
        } else {
            // With no stored command, the same defaults as the "00" case apply, and the RGB tab is
            // selected.
            mBrightnessValue = 0x40;
            mBrightnessProgress = 50;
            mSkLightness.setProgress(64);
            mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
            mSkCw.setProgress(127);
            mCWValue = 127;
            changeTag(0);
        }

        // Applied last, so the light type overrides the tab chosen from the command; CW-only
        // lights show the CW tab even when the command held a colour.
        initViewByType();
    }

    /**
     * The tag set here is the power state that the power click handler and getCmd read back.
     */
    private void changeViewByPwr(boolean isOpen) {
        if (isOpen) {
            mIvPwrState.setTag(true);
            mIvPwrState.setImageResource(R.mipmap.icon_switch_on);
            mRlChangeParam.setVisibility(View.VISIBLE);
            mRlParams.setVisibility(View.VISIBLE);
        } else {
            mIvPwrState.setTag(false);
            mIvPwrState.setImageResource(R.mipmap.icon_switch_off);
            mRlChangeParam.setVisibility(View.GONE);
            mRlParams.setVisibility(View.GONE);
        }
    }

    private void changeTag(int index) {
        switch (index) {
            case 0:
                mTvRgb.setSelected(true);
                mTvLightTemp.setSelected(false);
                mLlRgb.setVisibility(View.VISIBLE);
                mLlCw.setVisibility(View.GONE);
                break;
            case 1:
                mTvRgb.setSelected(false);
                mTvLightTemp.setSelected(true);
                mLlRgb.setVisibility(View.GONE);
                mLlCw.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Updates the held scene object in place and returns that same object.
     */
    public RoomSceneInfo getSceneInfo() {
        mRoomSceneInfo.command = getCmd();

        return mRoomSceneInfo;
    }

    private void doControl() {
        // Sends the same command that getSceneInfo would save, addressed to the scene's room id.
        BLEControlHelper.getInstance().controlLightGroup(mRoomSceneInfo.roomId, EConvertUtils.hexStr2Bytes(getCmd()));
    }

    private String getCmd() {
        Boolean isPwrOpen = false;
        try {
            isPwrOpen = (boolean) mIvPwrState.getTag();
        } catch (Exception ignored) {

        }
        // Full saturation and value, so the slider picks only the hue; for example, 120 gives pure
        // green (0, 255, 0).
        int rgbColor = Color.HSVToColor(new float[]{mSkRgb.getProgress(), 1, 1});
        String hex;
        // The full command is built only when the mask is hidden and the parameter panel is
        // visible; the panel is visible only while power is on.
        if (mVMask.getVisibility() == View.GONE && mRlParams.getVisibility() == View.VISIBLE) {
            if (mTvRgb.isSelected()) {
                hex = BLSBleLight.generateLightCommandWithState(isPwrOpen, mBrightnessValue, Color.red(rgbColor), Color.green(rgbColor), Color.blue(rgbColor));
            } else {
                // The two colour-temperature channels always add up to 255; for example, mCWValue
                // 200 gives 200 and 55.
                hex = BLSBleLight.generateLightCommandWithState(isPwrOpen, mBrightnessValue, mCWValue, 255 - mCWValue);
            }
        } else {
            // Otherwise a single byte is sent: "80" for on or "00" for off.
            if (isPwrOpen) {
                hex = "80";
            } else {
                hex = "00";
            }
        }
        ELogUtils.d("jyq_scene", "saveSceneCommand: " + hex);


        return hex;
    }

    /**
     * Combines the capabilities of all listed lights into one type code. The return value is
     * always 0, and initDevAll ignores it.
     */
    private int parseTypeByFunc() {
        boolean hasCW = false;
        boolean hasRGB = false;
        boolean hasRBG = false;
        for (DeviceInfo deviceInfo : mDevListAllOrInRoom) {
            switch (deviceInfo.type) {
                case 43050:
                    hasCW = true;
                    hasRGB = true;
                    break;
                case 43051:
                    hasCW = true;
                    break;
                case 43168:
                    hasRGB = true;
                    break;
                case 43169:
                    hasRGB = true;
                    hasRBG = true;
                    break;
            }
        }
        // Stays 43049 when no listed light has a known type, which includes an empty list. The
        // first two branches give the same result.
        mLightType = 43049;
        if (hasCW && hasRGB && hasRBG) {
            mLightType = 43050;
        } else if (hasRGB && hasCW) {
            mLightType = 43050;
        } else if (hasRGB && hasRBG) {
            mLightType = 43169;
        } else if (hasRGB) {
            mLightType = 43168;
        } else if (hasCW) {
            mLightType = 43051;
        }

        return 0;
    }

}
