/*
 * Shows a light-control screen that drives either one device or a list of devices over BLE.
 * initData reads the intent extras, loads the device list for a room, fixed group or batch, and
 * derives one light type plus the timer, slow-change and scene abilities. initView and refreshView
 * then show only the panels that type needs and restore cached slider, colour and swatch state.
 * Every user action (power buttons, brightness and colour-temperature sliders and steppers, colour
 * ring, swatches) ends in doControlDev, which either updates the single DeviceInfo or builds a
 * shared command with getCmd before handing it to BLEControlHelper. One Timer, shared by six
 * buttons, repeats stepper actions during a long press.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGroupChange;
import com.norvidor.ble.fastcon.light.ui.group.GroupDetailActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.view.ClickTextView;
import com.norvidor.ble.fastcon.light.view.OnSingleClick100Listener;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;
import com.norvidor.ble.fastcon.light.view.ringcolorview.RingColorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevCtrlActivity extends ETitleActivity {

    /**
     * Intent extra keys. FLAG_DEVICE selects single-device mode; without it the screen works on a
     * room, fixed group or batch list, and FLAG_IS_GROUP_CONTROL chooses group sending by room id
     * over per-list batch sending.
     */
    public static final String FLAG_DEVICE = "FLAG_DEVICE";
    public static final String FLAG_BATCH_DEV_LIST = "FLAG_BATCH_DEV_LIST";
    public static final String FLAG_ROOM_ID = "FLAG_ROOM_ID";
    public static final String FLAG_IS_GROUP_CONTROL = "FLAG_IS_GROUP_CONTROL";

    /**
     * Command kinds passed to doControlDev and getCmd. On the compose RGB tab, doControlDev remaps
     * COLOR, PWR_AND_LIGHTNESS and PWR_ONLY to RGB_COLOR, RGB_PWR_AND_LIGHTNESS and RGB_PWR_ONLY;
     * PWR_BOTH is sent by the on and off text buttons and is never remapped.
     */
    public static final int CTRL_TYPE_COLOR = 1;
    public static final int CTRL_TYPE_CW = 2;
    public static final int CTRL_TYPE_PWR_AND_LIGHTNESS = 3;
    public static final int CTRL_TYPE_PWR_ONLY = 4;
    public static final int CTRL_TYPE_RGB_PWR_ONLY = 5;
    public static final int CTRL_TYPE_RGB_PWR_AND_LIGHTNESS = 6;
    public static final int CTRL_TYPE_RGB_COLOR = 7;
    public static final int CTRL_TYPE_PWR_BOTH = 8;

    private MyAdapter         mClassicAdapter;
    private MyAdapter         mLatestAdapter;
    private MySettingAdapter  mSettingAdapter;
    private DeviceInfo            mDevInfo;
    private int                   mRoomId;
    private boolean               mIsGroupControl    = false;
    /**
     * Devices a batch command goes to. initData replaces it with the intent list and, under group
     * control, with the loaded room or group list; EventGroupChange refills it in place, which
     * also changes mDevListAllOrInRoom whenever both fields hold the same list object.
     */
    private ArrayList<DeviceInfo> mDevList           = new ArrayList<>();
    private List<Integer>         mColorClassicList  = new ArrayList<>();
    private List<Integer>         mColorLatestList   = new ArrayList<>();
    private List<SettingBean>     mSettingList       = new ArrayList<>();
    /**
     * Colour last picked on the ring or a swatch, as an Android colour int; initView overwrites it
     * from the cache, and getCmd and doControlDev split it into red, green and blue.
     */
    private int                   mRgb               = 255;
    private boolean               mIsPhoneBShowTimer = true;
    private boolean               mShowTimer         = true;
    /**
     * Decides which panels initViewByType shows: copied from the single device's type, or resolved
     * by parseTypeByFunc from the whole list.
     */
    private int                   mLightType         = 43050;

    private NestedScrollView  mScRoot;
    private LinearLayout      mLlColors;
    private RelativeLayout    mLlCw;
    private RelativeLayout    mLlCompose;
    private ClickTextView     mTvOn;
    private ClickTextView     mTvOff;
    private TextView          mTvTimer;
    private TextView          mTvMode;
    private LinearLayout      mLlPattern;
    private ImageView         mIvRotateLeft;
    private ImageView         mIvRotateRight;
    private ImageView         mIvMin;
    private ImageView         mIvPlus;
    private ImageView         mIvPwrOn;
    private ImageView         mIvPwrOff;
    private TextView          mTvLightness;
    private TextView          mTvCw;
    private SeekBar           mSkLightness;
    private SeekBar           mSkCw;
    private ImageView         mIvMinCw;
    private ImageView         mIvPlusCw;
    private RelativeLayout    mRlRgb;
    private ImageView         mIvBgBulb;
    private TextView          mTvClassic;
    private RingColorView     mCpPanel;
    private TextView          mTvFuncSingle;
    private TextView          mTvLatest;
    private RecyclerView      mRvLatest;
    private RecyclerView      mRvClassic;
    private RecyclerView      mRvFunc;
    /**
     * Every device of the room: all devices for room 0, or the intent list for room 253 and fixed
     * groups. It feeds getBleLightnessMin and, under group control, becomes mDevList.
     */
    private ArrayList<DeviceInfo> mDevListAllOrInRoom;
    private boolean                  mIsAllRgbType         = true;
    private boolean                  mIsAllComposeType     = true;
    /**
     * Brightness sent to devices: getBleLightnessMin() plus the lightness slider progress, so it
     * runs from the minimum up to 127.
     */
    private int                      mBrightnessValue      = 5;
    /**
     * Colour-temperature value sent, always kept as 255 minus the CW slider progress.
     */
    private int                      mCWValue              = 0;
    /**
     * Slider units per one percent: max / 100, e.g. 126 / 100 = 1.26 for lightness with minimum 1,
     * and 255 / 100 = 2.55 for CW.
     */
    private float                    mBrightnessStep       = 0;
    private float                    mCwStep               = 0;
    /**
     * Percentage shown in the lightness label, at least 1 when derived from the slider. The minus
     * and plus steppers move this by one and derive the slider position from it, rather than
     * stepping raw slider units.
     */
    private int                      mBrightnessProgress   = 0;
    private boolean                  mIsCtrlSupportTimer   = true;
    private boolean                  mIsCtrlSupportSlowChange  = true;
    /**
     * Stays -1 until getBleLightnessMin computes it; any value of 0 or below makes the next call
     * compute it again.
     */
    private int                      mMinBrightness        = -1;
    private boolean                  mIsSupportScene       = true;
    /**
     * -1 when the compose tabs are hidden, 0 on the RGB tab, 1 on the CW tab. It selects RGB
     * command remapping in doControlDev and which cached lightness getCmd and doControlDev write.
     */
    private int                      mComposeLightTag      = -1;
    private LinearLayout             mLlTab;
    private TextView                 mTvTabRgb;
    private TextView                 mTvTabCw;
    /**
     * Values passed to BLEControlHelper with each send: 300 when slow change applies, 100
     * otherwise, and 0 for an immediate plain colour command.
     */
    private static final int         COMMON_THROTTLE    = 100;
    private static final int         SLOW_CHANGE_THROTTLE    = 300;
    /**
     * Range for the colour-temperature label: progress 0 gives ceil(27) * 100 = 2700 and progress
     * 255 gives ceil(65) * 100 = 6500.
     */
    public static final int          CW_MAX           = 27 + 38;
    public static final int          CW_MIN         = 27;
    public static final int          CW_RATE         = 100;

    /**
     * One repeating timer shared by all long-press buttons. Creating a new one cancels the old,
     * and it is cancelled on any finger-up, on pause and on each stepper or rotate click, so at
     * most one repeat runs at a time.
     */
    private volatile Timer longPressTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView reads mSettingList, mDevInfo and the ability flags that initData fills, so
        // those must already be set when this runs.
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running long-press repeat so no further steps are sent while the screen is
        // paused.
        removeLongPressTimer();
    }

    /**
     * Cancels the timer and drops the reference; with no timer it does nothing, so every caller
     * may invoke it freely.
     */
    private void removeLongPressTimer() {
        if (longPressTimer != null){
            longPressTimer.cancel();
            longPressTimer = null;
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_ctrl;
    }

    @Override
    protected void initData() {
        // mDevInfo decides the mode: present means single-device control, absent means a list is
        // assembled below.
        mDevInfo = getIntent().getParcelableExtra(FLAG_DEVICE);
        mDevList = getIntent().getParcelableArrayListExtra(FLAG_BATCH_DEV_LIST);
        mRoomId = getIntent().getIntExtra(FLAG_ROOM_ID, 0);
        mIsGroupControl = getIntent().getBooleanExtra(FLAG_IS_GROUP_CONTROL, false);

        EventBus.getDefault().register(this);

        if (mDevInfo == null){
            mDevListAllOrInRoom = new ArrayList<>();
            // Room 0 loads every stored device, other rooms load their own devices, and room 253
            // or any fixed group uses the list passed in the intent.
            if (mRoomId == 0) {
                StorageHelper.devQueryAll(mDevListAllOrInRoom);
            }else if (mRoomId != 253 && !NewFixedGroupHelper.isFixGroup(mRoomId)) {
                StorageHelper.devQueryByRoom(mRoomId, mDevListAllOrInRoom);
            }else {
                mDevListAllOrInRoom = mDevList;
            }
            // Only group control sends to the loaded list; otherwise mDevList stays the intent
            // batch and the loaded list only feeds the minimum brightness.
            if (mIsGroupControl) {
                mDevList = mDevListAllOrInRoom;
            }
            // Resolves mLightType and clears the timer, slow-change and scene abilities from
            // mDevList before the setting list below is built from them.
            parseTypeByFunc();
        }else {
            mLightType = mDevInfo.type;
            // A single device offers scenes when it reports scene control, or when its type is
            // anything other than 43049 and 43051.
            mIsSupportScene = mDevInfo.supportSceneControl() || (mDevInfo.type != 43049 && mDevInfo.type != 43051);
            mIsCtrlSupportTimer = mDevInfo.supportTimer();
            mIsCtrlSupportSlowChange = mDevInfo.supportColorSwitch();
        }
        ELogUtils.d("jyq_ability", "mIsCtrlSupportTimer: " + mIsCtrlSupportTimer);
        ELogUtils.d("jyq_ability", "mIsCtrlSupportSlowChange: " + mIsCtrlSupportSlowChange);

        // 经典和最新
        mColorClassicList.add(getResources().getColor(R.color.white));
        mColorClassicList.add(getResources().getColor(R.color.color_panel_blue));
        mColorClassicList.add(getResources().getColor(R.color.color_panel_purple));
        mColorClassicList.add(getResources().getColor(R.color.color_panel_brow));
        mColorClassicList.add(getResources().getColor(R.color.color_panel_pink));

        // The setting grid lists timer (if shown), pattern (if scenes), then detail; the click
        // handler in initView maps positions with the same two conditions, so both must change
        // together.
        if (isShowTimer()) {
            mSettingList.add(new SettingBean(R.string.device_fun_timer, R.mipmap.icon_timer_off));
        }
        if (mIsSupportScene){
            mSettingList.add(new SettingBean(R.string.device_fun_pattern, R.mipmap.icon_mode_off));
        }
        mSettingList.add(new SettingBean(R.string.common_detail, R.mipmap.icon_detail_off));
    }

    /**
     * With mShowTimer and mIsPhoneBShowTimer both true, the result equals mIsCtrlSupportTimer
     * whatever StorageHelper.isPhoneB() returns.
     */
    private boolean isShowTimer() {
        return mShowTimer && (!StorageHelper.isPhoneB() || mIsPhoneBShowTimer) && mIsCtrlSupportTimer;
    }

    @Override
    protected void initView() {
        mCpPanel = findViewById(R.id.cp_panel);
        mTvLatest = findViewById(R.id.tv_latest);
        mRvLatest = findViewById(R.id.rv_latest);
        mTvClassic = findViewById(R.id.tv_classic);
        mTvFuncSingle = findViewById(R.id.tv_fun_single);
        mRvClassic = findViewById(R.id.rv_classic);
        mSkLightness = findViewById(R.id.sk_lightness);
        mRvFunc = findViewById(R.id.rv_func);
        mScRoot = findViewById(R.id.sc_root);
        mLlPattern = findViewById(R.id.ll_pattern);
        mIvRotateLeft = findViewById(R.id.iv_rotate_left);
        mIvRotateRight = findViewById(R.id.iv_rotate_right);
        mIvPwrOn = findViewById(R.id.iv_pwr_on);
        mIvPwrOff = findViewById(R.id.iv_pwr_off);
        mIvMin = findViewById(R.id.iv_min);
        mIvPlus = findViewById(R.id.iv_plus);
        mRlRgb = findViewById(R.id.rl_rgb);
        mIvBgBulb = findViewById(R.id.iv_bg_bulb);

        mLlCw = findViewById(R.id.ll_cw);
        mIvMinCw = findViewById(R.id.iv_min_cw);
        mIvPlusCw = findViewById(R.id.iv_plus_cw);
        mSkCw = findViewById(R.id.sk_cw);
        mLlColors = findViewById(R.id.ll_colors);
        mTvLightness = findViewById(R.id.tv_lightness);
        mTvCw = findViewById(R.id.tv_cw);
        mLlTab = findViewById(R.id.ll_tab);
        mTvTabRgb = findViewById(R.id.tv_tab_rgb);
        mTvTabCw = findViewById(R.id.tv_tab_cw);

        mLlCompose = findViewById(R.id.ll_compose);
        mTvOn = findViewById(R.id.tv_on);
        mTvOff = findViewById(R.id.tv_off);
        mTvMode = findViewById(R.id.tv_mode);
        mTvTimer = findViewById(R.id.tv_timer);

        mCpPanel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸色盘时禁止外层滚动拦截
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mScRoot.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        mScRoot.requestDisallowInterceptTouchEvent(true);
                        break;
                }

                // Returning false leaves the touch to the ring's own handling; only the parent
                // scroll view's interception is switched, off while the finger is down and back on
                // at up or cancel.
                return false;
            }
        });
        // Uses the slow-change ability as computed in initData; refreshView may clear it again for
        // a list but does not pass it to the ring.
        mCpPanel.setSlowChange(mIsCtrlSupportSlowChange);

        mClassicAdapter = new MyAdapter(mColorClassicList);
        mRvClassic.setLayoutManager(new GridLayoutManager(EAppUtils.getApp(), 5));
        mRvClassic.setAdapter(mClassicAdapter);

        mLatestAdapter = new MyAdapter(mColorLatestList);
        mRvLatest.setLayoutManager(new GridLayoutManager(EAppUtils.getApp(), 5));
        mRvLatest.setAdapter(mLatestAdapter);

        mSettingAdapter = new MySettingAdapter();
        // Three columns when timer and pattern are both present, otherwise two, so a one-row grid
        // holds every setting item.
        mRvFunc.setLayoutManager(new GridLayoutManager(EAppUtils.getApp(), isShowTimer() && mIsSupportScene ? 3 : 2));
        mRvFunc.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mSettingList, false, 0, 0, 0, 2, 2));
        mRvFunc.setAdapter(mSettingAdapter);

        /** load recent colors */
        StorageHelper.loadRecentColor(mColorLatestList);

        // Starts with no classic swatch marked; the cached colour and selection below may mark one
        // again.
        mClassicAdapter.clearColor();
        mClassicAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {


                // Picking a swatch sends its colour at once, clears the other list so only one
                // swatch looks selected, and caches position + 5 so the restore in initView can
                // tell classic from latest.
                mClassicAdapter.selectColor(position);
                mLatestAdapter.clearColor();

                StorageHelper.cacheColorSelection(position + 5);

            }
        });

        mLatestAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {

                mLatestAdapter.selectColor(position);
                mClassicAdapter.clearColor();

                // Latest swatches are cached as plain positions 0-4.
                StorageHelper.cacheColorSelection(position);
            }
        });


        mSettingAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // Positions follow the list built in initData. When the timer is hidden this
                // branch expects [pattern, detail]; with neither timer nor scenes, refreshView
                // hides the grid for a single device and shows a lone detail row, and list modes
                // always hide the grid.
                if (isShowTimer()) {
                    if (!mIsSupportScene) {
                        switch (position) {
                            case 0: // timer
                                // The timer list opens only when BLEControlHelper's location
                                // permission check returns true.
                                if (BLEControlHelper.getInstance().checkLocationPerm()){
                                    EActivityStartHelper.build(mActivity, DevTimerListActivity.class)
                                            .withParcelable("FLAG_DATA", mDevInfo)
                                            .navigation();
                                }
                                break;
                            case 1: // detail
                                EActivityStartHelper.build(mActivity, DevDetailActivity.class)
                                        .withParcelable("FLAG_DATA", mDevInfo)
                                        .navigation();
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0: // timer
                                if (BLEControlHelper.getInstance().checkLocationPerm()){
                                    EActivityStartHelper.build(mActivity, DevTimerListActivity.class)
                                            .withParcelable("FLAG_DATA", mDevInfo)
                                            .navigation();
                                }
                                break;
                            case 1: // mode
                                // Mode screen gets the single device plus the light type, room id
                                // and batch list so it can target either mode.
                                EActivityStartHelper.build(mActivity, DevModeActivity.class)
                                        .withParcelable("FLAG_DATA", mDevInfo)
                                        .withInt("FLAG_TYPE", mLightType)
                                        .withInt(FLAG_ROOM_ID, mRoomId)
                                        .withParcelableArrayList("FLAG_BATCH", mDevList)
                                        .navigation();
                                break;
                            case 2: // detail
                                EActivityStartHelper.build(mActivity, DevDetailActivity.class)
                                        .withParcelable("FLAG_DATA", mDevInfo)
                                        .navigation();
                                break;
                        }
                    }
                } else {
                    if (position == 0) {
                        // mode
                        EActivityStartHelper.build(mActivity, DevModeActivity.class)
                                .withParcelable("FLAG_DATA", mDevInfo)
                                .withInt("FLAG_TYPE", mLightType)
                                .withInt(FLAG_ROOM_ID, mRoomId)
                                .withParcelableArrayList("FLAG_BATCH", mDevList)
                                .navigation();
                    } else if (position == 1) {
                        // detail
                        EActivityStartHelper.build(mActivity, DevDetailActivity.class)
                                .withParcelable("FLAG_DATA", mDevInfo)
                                .navigation();
                    }
                }
            }
        });
        refreshView();
        // The slider range is 127 minus the minimum brightness, so progress 0 means the minimum.
        // Example with minimum 1: max 126, cached lightness 64 gives progress 63 and a label of
        // ceil(63 * 100 / 126) = 50.
        mSkLightness.setMax(127 - getBleLightnessMin());
        mBrightnessStep = mSkLightness.getMax() / 100f;
        int lightnessProgress = Math.max(0, StorageHelper.getCachedLightness() - getBleLightnessMin());
        mSkLightness.setProgress(lightnessProgress);
        mBrightnessProgress = (int) Math.max(1, Math.ceil(lightnessProgress * 100f / mSkLightness.getMax()));
        mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
        mBrightnessValue = StorageHelper.getCachedLightness();
        mSkCw.setMax(255);
        // Each CW stepper click moves 2.55 slider units.
        mCwStep = mSkCw.getMax() / 100f;
        mCWValue = StorageHelper.getCachedColorTemp();
        // The CW slider runs opposite to the stored value: cached 55 gives progress 200 and a
        // label of ceil(200 / 255 * 38 + 27) = ceil(56.8) = 57, shown as 5700.
        int cwProgress = Math.max(0, 255 - mCWValue);
        mSkCw.setProgress(cwProgress);
        int cwK = (int) Math.ceil(cwProgress * 1f / 255 * (CW_MAX - CW_MIN) + CW_MIN);
        mTvCw.setText(getString(R.string.fmt_seekbar_cw, cwK * 100));

        // Restores the ring angle that onAngle cached during the last drag.
        mCpPanel.setAngle(StorageHelper.getCachedAngle(), false);
        mRgb = StorageHelper.getCachedColor();
        // A cached colour of -1 marks the first classic swatch, before any saved selection below
        // marks its own swatch.
        if (mRgb == -1){
            mClassicAdapter.selectPosition(0);
        }
        // The saved selection encodes the list: 0-4 for the latest swatches and 5-9 for classic
        // ones; -1 is none.
        int cachedColorSelection = StorageHelper.getCachedColorSelection();
        if (cachedColorSelection >= 0){
            if (cachedColorSelection < 5){
                mLatestAdapter.selectPosition(cachedColorSelection);
            }else if (cachedColorSelection < 10){
                mClassicAdapter.selectPosition(cachedColorSelection - 5);
            }
        }
    }

    /**
     * Negative tags only hide the compose panel and tabs. Tags 0 and 1 also hide the pattern row
     * and setting grid, swap the RGB and CW panels and reload that tab's cached lightness, because
     * RGB and plain brightness are cached separately; the slider and label are then recomputed as
     * in initView.
     */
    private void changeComposeLightTag(int tag) {
        if (tag < 0) {
            mLlCompose.setVisibility(View.GONE);
            mLlTab.setVisibility(View.GONE);
            mComposeLightTag = tag;
            return;
        }
        mLlPattern.setVisibility(View.GONE);
        mRvFunc.setVisibility(View.GONE);
        mLlCompose.setVisibility(View.VISIBLE);
        mLlTab.setVisibility(View.VISIBLE);
        mComposeLightTag = tag;
        switch (tag) {
            case 0:
                mTvTabRgb.setSelected(true);
                mTvTabCw.setSelected(false);
                mRlRgb.setVisibility(View.VISIBLE);
                mLlColors.setVisibility(View.VISIBLE);
                mLlCw.setVisibility(View.GONE);
                mTvCw.setVisibility(View.GONE);
                mIvBgBulb.setVisibility(View.GONE);
                mBrightnessValue = StorageHelper.getCachedRgbLightness();
                break;
            case 1:
                mTvTabRgb.setSelected(false);
                mTvTabCw.setSelected(true);
                mRlRgb.setVisibility(View.GONE);
                mLlColors.setVisibility(View.GONE);
                mLlCw.setVisibility(View.VISIBLE);
                mTvCw.setVisibility(View.VISIBLE);
                mIvBgBulb.setVisibility(View.VISIBLE);
                mBrightnessValue = StorageHelper.getCachedLightness();
                break;
        }
        int lightnessProgress = Math.max(0, mBrightnessValue - getBleLightnessMin());
        mSkLightness.setProgress(lightnessProgress);
        mBrightnessProgress = (int) Math.max(1, Math.ceil(lightnessProgress * 100f / mSkLightness.getMax()));
        mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
    }

    /**
     * Sets the title and function area for the current mode, then lets initViewByType pick panels.
     * It runs from initView and again after device or group change events, so click listeners are
     * set again each time.
     */
    private void refreshView() {
        if (mDevInfo != null) {
            setTitle(mDevInfo.name);

            mRvFunc.setVisibility(View.VISIBLE);
            mLlPattern.setVisibility(View.GONE);
            mLightType = mDevInfo.type;
            // With neither timer nor scenes the grid would hold only detail, so a single detail
            // row replaces it.
            if (!isShowTimer() && !mIsSupportScene) {
                mRvFunc.setVisibility(View.GONE);
                mLlPattern.setVisibility(View.VISIBLE);
                mTvFuncSingle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_detail_off, 0, 0, 0);
                mTvFuncSingle.setText(R.string.common_detail);
                mLlPattern.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        EActivityStartHelper.build(mActivity, DevDetailActivity.class)
                                .withParcelable("FLAG_DATA", mDevInfo)
                                .navigation();
                    }
                });
            }
        } else {
            // Titles: room 253 shows batch control; a fixed group shows group control plus a
            // right-hand detail button; other rooms use the room name under group control, falling
            // back for room 0 or an empty name, and the batch title otherwise.
            if (mRoomId == 253) {
                setTitle(getString(R.string.device_batch_ctrl));
            }else if (NewFixedGroupHelper.isFixGroup(mRoomId)){
                setTitle(getString(R.string.device_group_control));
                setRightImgOnClickListener(R.mipmap.icon_title_detail, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        // The group is looked up again at click time, so the detail screen gets
                        // the stored group as of that moment.
                        FixedGroupInfo groupInfo = StorageHelper.groupQueryById(mRoomId);
                        EActivityStartHelper.build(mActivity, GroupDetailActivity.class)
                                .withParcelable("FLAG_DATA", groupInfo)
                                .navigation();
                    }
                });
            } else {
                RoomInfo room = StorageHelper.roomQueryById(mActivity, mRoomId);
                String name = null;
                if (room != null) name = room.getName();
                if (mIsGroupControl) {
                    if (mRoomId == 0 || TextUtils.isEmpty(name)) name =
                            getString(R.string.device_room_control);
                } else {
                    name = getString(R.string.device_batch_ctrl);
                }
                setTitle(name);
            }
            // List modes never show the setting grid; parseTypeByFunc runs again so that a
            // refilled mDevList after EventGroupChange changes the panels.
            mRvFunc.setVisibility(View.GONE);

            parseTypeByFunc();

            // The pattern row appears only for group control with scenes; plain batch control gets
            // no mode entry here.
            if (mIsGroupControl && mIsSupportScene){
                mLlPattern.setVisibility(View.VISIBLE);
                mLlPattern.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        EActivityStartHelper.build(mActivity, DevModeActivity.class)
                                .withInt("FLAG_TYPE", mLightType)
                                .withInt(FLAG_ROOM_ID, mRoomId)
                                .withParcelableArrayList("FLAG_BATCH", mDevList)
                                .navigation();
                    }
                });
            }
        }
        initViewByType(mLightType);
    }

    /**
     * 根据设备类型和功能解析批量控制的灯类型
     */
    private int parseTypeByFunc() {
        // Any device lacking timer or colour-switch support clears that ability for the whole
        // screen; these two flags are only ever cleared here. mIsAllRgbType ends false only if a
        // 43051, 43050 or 43169 device is present, and mIsAllComposeType stays true only when
        // every device is 43709 or the list is empty.
        boolean hasRgb = false;
        boolean hasCw = false;
        boolean hasSplit = false;
        boolean hasCompose = false;
        boolean hasScene = false;
        mIsAllRgbType = true;
        mIsAllComposeType = true;

        for (DeviceInfo deviceInfo : mDevList) {
            if (!deviceInfo.supportTimer()){
                mIsCtrlSupportTimer = false;
            }
            if (!deviceInfo.supportColorSwitch()){
                mIsCtrlSupportSlowChange = false;

            }
            if (deviceInfo.supportSceneControl()) {
                hasScene = true;
            }
            switch (deviceInfo.type) {
                case 43051:
                    mIsAllRgbType = false;
                    mIsAllComposeType = false;
                    hasCw = true;
                    break;
                case 43168:
                    mIsAllComposeType = false;
                    hasRgb = true;
                    break;
                case 43050:
                    mIsAllRgbType = false;
                    mIsAllComposeType = false;
                    hasRgb = true;
                    hasCw = true;
                    hasSplit = true;
                    break;
                case 43169:
                    mIsAllRgbType = false;
                    mIsAllComposeType = false;
                    hasRgb = true;
                    hasSplit = true;
                    break;
                case 43709:
                    hasCompose = true;
                    break;
                default:
                    mIsAllComposeType = false;
                    break;
            }
        }

        // Resolution order: all compose gives 43709; compose mixed with any RGB gives 43050,
        // compose without RGB 43051; otherwise RGB with CW gives 43050, RGB with split 43169, RGB
        // alone 43168, CW alone 43051, and nothing matched leaves 43049. Example: one 43168 and
        // one 43051 device set hasRgb and hasCw, giving 43050.
        if (mIsAllComposeType) {
            mLightType = 43709;
        } else {
            mLightType = 43049;
            if (hasCompose){
                if (hasRgb){
                    mLightType = 43050;
                }else {
                    mLightType = 43051;
                }
            }else if (hasCw && hasRgb && hasSplit) {
                mLightType = 43050;
            } else if (hasRgb && hasCw) {
                mLightType = 43050;
            } else if (hasRgb && hasSplit) {
                mLightType = 43169;
            } else if (hasRgb) {
                mLightType = 43168;
            } else if (hasCw) {
                mLightType = 43051;
            }
        }
        // Same scene rule as a single device, applied to the resolved type: any scene-capable
        // device, or a type other than 43049 and 43051.
        mIsSupportScene = hasScene || (mLightType != 43049 && mLightType != 43051);
        // Results are left in the fields; the return value is always 0.
        return 0;
    }

    private void initViewByType(int type) {
        // Each type shows its own panels: 43709 starts the compose tabs on RGB; 43050 shows ring,
        // swatches and CW; 43168 and 43169 show ring and swatches; 43051 shows CW with the bulb
        // image; 43049 only the bulb. Non-compose branches pass -1 so the tabs hide and no
        // remapping happens; other types change nothing.
        switch (type) {
            case 43709:
                changeComposeLightTag(0);
                if (mDevInfo != null){
                    setRightImgOnClickListener(R.mipmap.icon_title_detail, new OnSingleClickListener() {
                        @Override
                        public void doOnClick(View v) {
                            EActivityStartHelper.build(mActivity, DevDetailActivity.class)
                                    .withParcelable("FLAG_DATA", mDevInfo)
                                    .navigation();
                        }
                    });
                }
                // The compose timer button opens timers for mDevInfo, so list modes hide it.
                if (mDevInfo == null){
                    mTvTimer.setVisibility(View.GONE);
                }
                break;
            case 43050:
                mLlCw.setVisibility(View.VISIBLE);
                mRlRgb.setVisibility(View.VISIBLE);
                mLlColors.setVisibility(View.VISIBLE);
                mIvBgBulb.setVisibility(View.GONE);
                mTvCw.setVisibility(View.VISIBLE);
                changeComposeLightTag(-1);
                break;
            case 43168:
            case 43169:
                mLlColors.setVisibility(View.VISIBLE);
                mRlRgb.setVisibility(View.VISIBLE);
                mLlCw.setVisibility(View.GONE);
                mIvBgBulb.setVisibility(View.GONE);
                mTvCw.setVisibility(View.GONE);
                changeComposeLightTag(-1);
                break;
            case 43051:
                mLlCw.setVisibility(View.VISIBLE);
                mIvBgBulb.setVisibility(View.VISIBLE);
                mLlColors.setVisibility(View.GONE);
                mRlRgb.setVisibility(View.GONE);
                mTvCw.setVisibility(View.VISIBLE);
                changeComposeLightTag(-1);
                break;
            case 43049:
                mLlCw.setVisibility(View.GONE);
                mLlColors.setVisibility(View.GONE);
                mRlRgb.setVisibility(View.GONE);
                mTvCw.setVisibility(View.GONE);
                changeComposeLightTag(-1);
                mIvBgBulb.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        // The compose on and off buttons send PWR_BOTH, which switches both channels and is never
        // remapped or slow-change throttled differently.
        mTvOn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                doControlDev(true, CTRL_TYPE_PWR_BOTH);
            }
        });

        mTvOff.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                doControlDev(false, CTRL_TYPE_PWR_BOTH);
            }
        });

        mTvMode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Without a single device the mode screen gets no FLAG_DATA and works from the
                // type, room id and batch list.
                if (mDevInfo == null){
                    EActivityStartHelper.build(mActivity, DevModeActivity.class)
                            .withInt("FLAG_TYPE", mLightType)
                            .withInt(FLAG_ROOM_ID, mRoomId)
                            .withParcelableArrayList("FLAG_BATCH", mDevList)
                            .navigation();
                }else {
                    EActivityStartHelper.build(mActivity, DevModeActivity.class)
                            .withParcelable("FLAG_DATA", mDevInfo)
                            .withInt("FLAG_TYPE", mLightType)
                            .withInt(FLAG_ROOM_ID, mRoomId)
                            .withParcelableArrayList("FLAG_BATCH", mDevList)
                            .navigation();
                }
            }
        });

        mTvTimer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (BLEControlHelper.getInstance().checkLocationPerm()){
                    EActivityStartHelper.build(mActivity, DevTimerListActivity.class)
                            .withParcelable("FLAG_DATA", mDevInfo)
                            .navigation();
                }
            }
        });
        // Tab buttons only switch panels and reload cached lightness; no command is sent.
        mTvTabRgb.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeComposeLightTag(0);
            }
        });

        mTvTabCw.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                changeComposeLightTag(1);
            }
        });
        mCpPanel.setOnMultiChangeListener(new RingColorView.OnMultiChangeListener() {
            @Override
            public void colorChanged(final int color, final boolean isSendNow) {
                // Each change is handled on the UI thread, in order, as the list, the colour and
                // the device state are everywhere else. If a latest swatch is selected, dragging
                // overwrites that slot and saves the list; then the colour is sent.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int selectedIndex = mLatestAdapter.getSelectedIndex();
                        if (selectedIndex >= 0){
                            mColorLatestList.set(selectedIndex, color);
                            StorageHelper.saveRecentColor(mColorLatestList);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLatestAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        mRgb = color;
                        controlColor(isSendNow);
                    }
                });
            }

            @Override
            public void onAngle(float angle) {
                // Caches the ring angle on each change so initView can restore it next time.
                StorageHelper.cacheAngle(angle);
            }
        });
        // Power icons send PWR_ONLY, which is remapped to RGB_PWR_ONLY on the compose RGB tab and
        // never gets the slow-change throttle; each click also stops any long-press repeat.
        mIvPwrOn.setOnClickListener(new OnSingleClick100Listener() {
            @Override
            public void doOnClick(View v) {
                doControlDev(true, CTRL_TYPE_PWR_ONLY);
                removeLongPressTimer();
            }
        });

        mIvPwrOff.setOnClickListener(new OnSingleClick100Listener() {
            @Override
            public void doOnClick(View v) {
                doControlDev(false, CTRL_TYPE_PWR_ONLY);
                removeLongPressTimer();
            }
        });

        mIvRotateRight.setOnClickListener(new OnSingleClick100Listener() {
            @Override
            public void doOnClick(View v) {
                // Right rotation passes false and left passes true to rotateOneDegree.
                mCpPanel.rotateOneDegree(false);
                removeLongPressTimer();
            }
        });

        mIvRotateLeft.setOnClickListener(new OnSingleClick100Listener() {
            @Override
            public void doOnClick(View v) {
                mCpPanel.rotateOneDegree(true);
                removeLongPressTimer();
            }
        });
        // Steps the percentage down by one and converts back to slider units, so each step is one
        // percent of range. Example: max 126, 50 becomes 49 and the slider goes to round(49 *
        // 1.26) = 62, giving brightness minimum + 62. Nothing happens at slider progress 1 or
        // below.
        mIvMin.setOnClickListener(new OnSingleClick100Listener() {
            @Override
            public void doOnClick(View v) {
                removeLongPressTimer();
                if (mSkLightness.getProgress() > 1) {
                    mBrightnessProgress--;
                    mSkLightness.setProgress(Math.max(1, Math.round(mBrightnessProgress * mBrightnessStep)));
                    mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, Math.max(1,
                            mBrightnessProgress)));
                    mBrightnessValue = getBleLightnessMin() + mSkLightness.getProgress();
                    doControlDev(true, CTRL_TYPE_PWR_AND_LIGHTNESS);
                }
            }
        });
        mIvPlus.setOnClickListener(new OnSingleClick100Listener() {
            @Override
            public void doOnClick(View v) {
                removeLongPressTimer();
                // Mirror of the minus step, capped at the slider max; nothing happens once the
                // slider is already at max.
                if (mSkLightness.getProgress() < mSkLightness.getMax()) {
                    mBrightnessProgress++;
                    mSkLightness.setProgress(Math.min(mSkLightness.getMax(), Math.round(mBrightnessProgress * mBrightnessStep)));
                    mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
                    mBrightnessValue = getBleLightnessMin() + mSkLightness.getProgress();
                    doControlDev(true, CTRL_TYPE_PWR_AND_LIGHTNESS);
                }
            }
        });
        // Moves 2.55 units, rounded: progress 100 becomes round(97.45) = 97. setProgress fires the
        // CW listener, which updates mCWValue and the label before this sends.
        mIvMinCw.setOnClickListener(new OnSingleClick100Listener() {
            @Override
            public void doOnClick(View v) {
                removeLongPressTimer();
                if (mSkCw.getProgress() > 0) {
                    mSkCw.setProgress(Math.max(0, Math.round(mSkCw.getProgress() - mCwStep)));
                    doControlDev(true, CTRL_TYPE_CW);
                }
            }
        });
        mIvPlusCw.setOnClickListener(new OnSingleClick100Listener() {
            @Override
            public void doOnClick(View v) {
                removeLongPressTimer();
                if (mSkCw.getProgress() < mSkCw.getMax()) {
                    mSkCw.setProgress(Math.min(mSkCw.getMax(), Math.round(mSkCw.getProgress() + mCwStep)));
                    doControlDev(true, CTRL_TYPE_CW);
                }
            }
        });
        // Only drags change values here, because the steppers set mBrightnessValue themselves
        // after their own setProgress; the command goes out once on release, not on each move.
        mSkLightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mBrightnessValue = getBleLightnessMin() + progress;
                    mBrightnessProgress = (int) Math.max(1, Math.ceil(progress * 100f / mSkLightness.getMax()));
                    mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doControlDev(true, CTRL_TYPE_PWR_AND_LIGHTNESS);
            }
        });
        // Runs for every change, including setProgress from steppers and initView, so mCWValue and
        // the label always follow the slider. Release sends one CW command.
        mSkCw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mCWValue = 255 - progress;
                int cwK = (int) Math.ceil(progress * 1f / 255 * (CW_MAX - CW_MIN) + CW_MIN);
                mTvCw.setText(getString(R.string.fmt_seekbar_cw, cwK * 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doControlDev(true, CTRL_TYPE_CW);
            }
        });

        setLongClickListener();
    }

    private void setLongClickListener() {
        // Each long press starts a fresh 300 ms repeating task whose first run is immediate,
        // posting the click's step to the UI thread. Returning true consumes the long press, so no
        // click follows on release, and dispatchTouchEvent ends the repeat at finger-up.
        mIvRotateRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                newLongPressTimer();
                longPressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCpPanel.rotateOneDegree(false);
                            }
                        });
                    }
                }, 0, 300);

                return true;
            }
        });
        mIvRotateLeft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                newLongPressTimer();
                longPressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCpPanel.rotateOneDegree(true);
                            }
                        });
                    }
                }, 0, 300);

                return true;
            }
        });
        mIvMin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                newLongPressTimer();
                longPressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same guard as the click; at progress 1 the task keeps ticking
                                // without sending until the finger lifts.
                                if (mSkLightness.getProgress() > 1) {
                                    mBrightnessProgress--;
                                    mSkLightness.setProgress(Math.max(1, Math.round(mBrightnessProgress * mBrightnessStep)));
                                    mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
                                    mBrightnessValue = getBleLightnessMin() + mSkLightness.getProgress();
                                    doControlDev(true, CTRL_TYPE_PWR_AND_LIGHTNESS);
                                }
                            }
                        });
                    }
                }, 0, 300);

                return true;
            }
        });
        mIvPlus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                newLongPressTimer();
                longPressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stops sending at slider max while the timer keeps ticking until
                                // release.
                                if (mSkLightness.getProgress() < mSkLightness.getMax()) {
                                    mBrightnessProgress++;
                                    mSkLightness.setProgress(Math.min(mSkLightness.getMax(), Math.round(mBrightnessProgress * mBrightnessStep)));
                                    mTvLightness.setText(getString(R.string.fmt_seekbar_lightness, mBrightnessProgress));
                                    mBrightnessValue = getBleLightnessMin() + mSkLightness.getProgress();
                                    doControlDev(true, CTRL_TYPE_PWR_AND_LIGHTNESS);
                                }
                            }
                        });
                    }
                }, 0, 300);

                return true;
            }
        });
        mIvMinCw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                newLongPressTimer();
                longPressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stops at progress 0; each tick otherwise moves 2.55 units and
                                // sends one CW command.
                                if (mSkCw.getProgress() > 0) {
                                    mSkCw.setProgress(Math.max(0, Math.round(mSkCw.getProgress() - mCwStep)));
                                    doControlDev(true, CTRL_TYPE_CW);
                                }
                            }
                        });
                    }
                }, 0, 300);
                return true;
            }
        });
        mIvPlusCw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                newLongPressTimer();
                longPressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mSkCw.getProgress() < mSkCw.getMax()) {
                                    mSkCw.setProgress(Math.min(mSkCw.getMax(),
                                            Math.round(mSkCw.getProgress() + mCwStep)));
                                    doControlDev(true, CTRL_TYPE_CW);
                                }
                            }
                        });
                    }
                }, 0, 300);
                return true;
            }
        });
    }

    /**
     * Cancels any previous timer first so two buttons never repeat at once.
     */
    private void newLongPressTimer() {
        removeLongPressTimer();
        longPressTimer = new Timer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The activity sees each touch before any view, so lifting the finger anywhere ends the
        // long-press repeat, even after sliding off the pressed button.
        if(ev.getAction()==MotionEvent.ACTION_UP){
            ELogUtils.d("jyq_touch", "onTouchEvent.ACTION_UP");
            removeLongPressTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    private int getBleLightnessMin(){
        // A single device uses its own minimum; a list uses the highest minimum among
        // mDevListAllOrInRoom, starting at 1. Example: minimums 1, 5 and 3 give 5, so the
        // lightness slider max becomes 122.
        if (mMinBrightness <= 0){
            if (mDevInfo != null) {
                mMinBrightness = mDevInfo.minBrightness();
            }else {
                mMinBrightness = 1;
                Iterator<DeviceInfo> iterator = mDevListAllOrInRoom.iterator();
                while (iterator.hasNext()){
                    DeviceInfo dev = iterator.next();
                    mMinBrightness = Math.max(mMinBrightness, dev.minBrightness());
                }
            }
        }
        ELogUtils.w("jyq_min_lightness", ":" + mMinBrightness);
        return mMinBrightness;
    }

    public byte[] getCmd(boolean pwr, int dpRgbPwr, boolean isAll) {
        // Builds command bytes for list sends and, as a side effect, caches lightness (RGB or
        // plain by tab), colour temperature and colour. Only CTRL_TYPE_COLOR is built here; other
        // kinds convert BLSBleLight hex strings to bytes, unknown kinds yield an empty array, and
        // isAll only affects the two plain power kinds.
        byte[] data = new byte[6];
        int WV = mBrightnessValue;
        int CV = mCWValue;
        int b = Color.blue(mRgb);
        int r = Color.red(mRgb);
        int g = Color.green(mRgb);
        byte[] bytes = new byte[0];
        switch (dpRgbPwr) {
            case CTRL_TYPE_COLOR:
                // Six bytes: 0x80 for power plus 7-bit brightness, then blue, red and green, then
                // two more bytes. Equal channels count as grey: all-0xFF channels when the whole
                // list is plain 43168, else zero channels with 127 in the last two bytes. Example:
                // power on, brightness 64 gives first byte 0x80 + 64 = 192.
                if (b == r && r == g) {
                    data[0] = (byte) ((pwr ? 0x80 : 0x00) + (WV & 0x7F));
                    if (mLightType == 43168 && mIsAllRgbType) {
                        data[1] = (byte) 0xFF;
                        data[2] = (byte) 0xFF;
                        data[3] = (byte) 0xFF;
                        data[4] = 0;
                        data[5] = 0;
                    } else {
                        data[1] = 0;
                        data[2] = 0;
                        data[3] = 0;
                        data[4] = 127;
                        data[5] = 127;
                    }
                } else {
                    data[0] = (byte) ((pwr ? 0x80 : 0x00) + (WV & 0x7F));
                    data[1] = (byte) b;
                    data[2] = (byte) r;
                    data[3] = (byte) g;
                    data[4] = 0;
                    data[5] = 0;
                }
                // Scales the channels so they sum to about 255: red 200, green 100, blue 0 gives
                // sum 300, scale 0.85, sent as blue 0, red 170, green 85. All-0xFF gives 85 each.
                // Zero channels give scale Infinity, 0 * Infinity is NaN and NaN casts to int 0,
                // so they stay 0.
                int sum = (data[1] & 0xFF) + (data[2] & 0xFF) + (data[3] & 0xFF);
                float scale = 255f / sum;
                data[1] = (byte) (int) (((data[1] & 0xFF) * scale));
                data[2] = (byte) (int) (((data[2] & 0xFF) * scale));
                data[3] = (byte) (int) (((data[3] & 0xFF) * scale));
                bytes = data;
                break;
            case CTRL_TYPE_CW:
                // Colour temperature is sent as CV together with 255 minus CV, next to brightness.
                bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, WV, CV, 255 - CV));
                break;
            case CTRL_TYPE_PWR_AND_LIGHTNESS:
                if (isAll) {
                    bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateBatchLightCommandWithState(pwr, WV));
                } else {
                    bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr, WV));
                }
                break;
            case CTRL_TYPE_PWR_ONLY:
                if (isAll) {
                    bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateBatchLightCommandWithState(pwr));
                } else {
                    bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightCommandWithState(pwr));
                }
                break;
            case CTRL_TYPE_RGB_PWR_ONLY:
                bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateComposeCommandWithState(pwr));
                break;
            case CTRL_TYPE_RGB_PWR_AND_LIGHTNESS:
                bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateComposeCommandWithState(pwr, WV));
                break;
            case CTRL_TYPE_RGB_COLOR:
                bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateComposeCommandWithState(r, g, b));
                break;
            case CTRL_TYPE_PWR_BOTH:
                bytes = EConvertUtils.hexStr2Bytes(BLSBleLight.generateLightAllCommandWithState(pwr));
                break;
            default:
                break;
        }
        // On the compose RGB tab brightness is cached as RGB lightness, otherwise as plain
        // lightness, matching what changeComposeLightTag reloads.
        if (mComposeLightTag == 0){
            StorageHelper.cacheRgbLightness(WV);
        }else {
            StorageHelper.cacheLightness(WV);
        }
        StorageHelper.cacheColorTemp(CV);
        StorageHelper.cacheColor(r, g, b);
        return bytes;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevChange event) {
        // Applies only in single-device mode; a device event arriving in list mode is ignored.
        if (event != null && event.mDevInfo != null && mDevInfo != null) {
            mDevInfo = event.mDevInfo;
            refreshView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGroupChange event) {
        // Refills mDevList from the group's contained devices, then refreshView resolves the type
        // and panels again.
        if (event != null && event.mGroupInfo != null) {
            mDevList.clear();
            mDevList.addAll(NewFixedGroupHelper.getContainDevList(event.mGroupInfo));
            refreshView();
        }
    }

    private void controlColor(boolean isSendNow) {
        // Ring colours pass the ring's own send-now flag; swatch picks always pass true.
        doControlDev(true, CTRL_TYPE_COLOR, isSendNow);
    }

    private void doControlDev(boolean pwr, int dpRgbPwr) {
        // Two-argument form always sends at once, as for buttons and slider releases.
        doControlDev(pwr, dpRgbPwr, true);
    }

    private void doControlDev(boolean pwr, int dpRgbPwr, boolean isSendNow) {
        // Slow-change throttling is chosen from the kind before the compose remap below, and never
        // applies to immediate sends or PWR_ONLY.
        boolean isNeedThrottle = mIsCtrlSupportSlowChange && !isSendNow
                && dpRgbPwr != CTRL_TYPE_PWR_ONLY; //非点亮且支持慢变时
        ELogUtils.d("jyq_ability", "##----> doControlDev isNeedThrottle: " + isNeedThrottle);
        ELogUtils.d("jyq_new_batch", "##----> groupId: " + mRoomId);
        if (mComposeLightTag == 0) {// 组合灯 RGB 模式下转换成对应的 RGB 指令类型
            if (dpRgbPwr == CTRL_TYPE_COLOR) {
                dpRgbPwr = CTRL_TYPE_RGB_COLOR;
            } else if (dpRgbPwr == CTRL_TYPE_PWR_AND_LIGHTNESS) {
                dpRgbPwr = CTRL_TYPE_RGB_PWR_AND_LIGHTNESS;
            } else if (dpRgbPwr == CTRL_TYPE_PWR_ONLY) {
                dpRgbPwr = CTRL_TYPE_RGB_PWR_ONLY;
            }
        }
        // Single device: the DeviceInfo carries the state and BLEControlHelper sends from it.
        // PWR_BOTH sets both power fields, the RGB tab sets RGB lightness and power, other kinds
        // plain lightness and power; colour and colour temperature are always copied and cached.
        if (mDevInfo != null) {
            mDevInfo.r = Color.red(mRgb);
            mDevInfo.g = Color.green(mRgb);
            mDevInfo.b = Color.blue(mRgb);
            mDevInfo.w = mCWValue;
            if (dpRgbPwr == CTRL_TYPE_PWR_BOTH){
                mDevInfo.pwr = pwr ? 1 : 0;
                mDevInfo.rgbPwr = pwr ? 1 : 0;
            }else if (mComposeLightTag == 0) {
                StorageHelper.cacheRgbLightness(mBrightnessValue);
                mDevInfo.rgbLightness = mBrightnessValue;
                mDevInfo.rgbPwr = pwr ? 1 : 0;
            } else {
                StorageHelper.cacheLightness(mBrightnessValue);
                mDevInfo.lightness = mBrightnessValue;
                mDevInfo.pwr = pwr ? 1 : 0;
            }
            StorageHelper.cacheColor(mDevInfo.r, mDevInfo.g, mDevInfo.b);
            StorageHelper.cacheColorTemp(mDevInfo.w);
            // Ring drags (send-now false) go out with setNeedRemoteCtrl off and it is turned back
            // on right after, so only these sends run with it off.
            if (!isSendNow){
                // 关闭端侧
                BLSBleLight.setNeedRemoteCtrl(false);
                BLEControlHelper.getInstance().controlLightSingle(mDevInfo, dpRgbPwr, isNeedThrottle ? SLOW_CHANGE_THROTTLE : COMMON_THROTTLE);
                // 打开端侧
                BLSBleLight.setNeedRemoteCtrl(true);
            }else {
                // Immediate sends get 0 only for plain CTRL_TYPE_COLOR; on the compose RGB tab the
                // kind is already RGB_COLOR and gets 100.
                BLEControlHelper.getInstance().controlLightSingle(mDevInfo, dpRgbPwr, isNeedThrottle ? SLOW_CHANGE_THROTTLE : CTRL_TYPE_COLOR == dpRgbPwr ? 0 : COMMON_THROTTLE);
            }
        }else {
            if (!isSendNow){
                // 关闭端侧
                BLSBleLight.setNeedRemoteCtrl(false);
                // Group control sends one command to the room id built with isAll false; batch
                // control sends to mDevList with isAll true, which picks the batch generators in
                // getCmd.
                if (mIsGroupControl){
                    BLEControlHelper.getInstance().controlLightGroupWithRemote(mRoomId, getCmd(pwr, dpRgbPwr, false), isNeedThrottle ? SLOW_CHANGE_THROTTLE : COMMON_THROTTLE);
                }else {
                    BLEControlHelper.getInstance().controlLightBatch(mDevList, getCmd(pwr, dpRgbPwr, true), isNeedThrottle ? SLOW_CHANGE_THROTTLE : COMMON_THROTTLE);
                }
                // 打开端侧
                BLSBleLight.setNeedRemoteCtrl(true);
            }else {
                if (mIsGroupControl){
                    BLEControlHelper.getInstance().controlLightGroupWithRemote(mRoomId, getCmd(pwr, dpRgbPwr, false), isNeedThrottle ? SLOW_CHANGE_THROTTLE : CTRL_TYPE_COLOR == dpRgbPwr ? 0 : COMMON_THROTTLE);
                }else {
                    BLEControlHelper.getInstance().controlLightBatch(mDevList, getCmd(pwr, dpRgbPwr, true), isNeedThrottle ? SLOW_CHANGE_THROTTLE : CTRL_TYPE_COLOR == dpRgbPwr ? 0 : COMMON_THROTTLE);
                }
            }
        }
    }

    /**
     * String and icon resource ids for one setting grid cell.
     */
    static class SettingBean {
        public int name;
        public int icon;

        public SettingBean(int name, int icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    class MySettingAdapter extends EBaseRecyclerAdapter<SettingBean> {
        /**
         * Binds the shared mSettingList, so grid positions are the order initData added items in.
         */
        public MySettingAdapter() {
            super(mSettingList, R.layout.item_dev_func);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            holder.setText(R.id.tv_name, getItem(position).name);
            holder.setImageResource(R.id.iv_icon, getItem(position).icon);
        }
    }

    class MyAdapter extends EBaseRecyclerAdapter<Integer> {

        /**
         * Swatch list in single-select mode; the outer ring is visible only on selected circles.
         */
        public MyAdapter(List<Integer> list) {
            super(list, R.layout.item_color_circle);

            setSingleSelectMode(true);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            int colorValue = getItem(position);

            View tvInner = holder.get(R.id.tv_inner);
            View tvOuter = holder.get(R.id.tv_outer);

            // The inner view's background must be a GradientDrawable for this cast; it is
            // recoloured with the item's colour on every bind.
            GradientDrawable background = (GradientDrawable) tvInner.getBackground();
            background.setColor(colorValue);

            if (isSelected(position)) {
                tvOuter.setVisibility(View.VISIBLE);
            } else {
                tvOuter.setVisibility(View.GONE);
            }
        }

        public void selectColor(int position) {
            // Marks the swatch, makes its colour current and sends it immediately, so no throttle
            // delay applies outside the compose RGB tab.
            selectPosition(position);

            mRgb = getItem(position);
            controlColor(true);
        }

        public void clearColor() {
            selectAll(false);
        }

        public int getSelectedIndex(){
            // Returns the first entry of the adapter's selection, or -1 when nothing is selected;
            // colorChanged uses it to decide which latest slot to overwrite.
            List<Integer> selectionIndex = getSelectionIndex();
            if (selectionIndex == null || selectionIndex.isEmpty()) {
                return -1;
            }
            return selectionIndex.get(0);
        }
    }
}
