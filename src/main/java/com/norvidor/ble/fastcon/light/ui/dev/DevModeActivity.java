/*
 * Shows the scene and effect choices for one light, a batch of lights or a whole room, and sends
 * the chosen scene over BLE with a user-set speed. The intent extras are read first, and the
 * color-jump capability is worked out from them. initView then decides from device capabilities
 * which of three grids to show: timed scenes read from scene_new, RGB modes from scene_rgb and CW
 * modes from scene_cw. Each grid is filled from its XML resource. A tap in any grid clears the
 * selection in the others. An RGB or CW tap enables the speed bar, and the speed controls then
 * resend that mode through doControl.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.BaseSceneBean;
import com.norvidor.ble.fastcon.light.bean.SceneBean;
import com.norvidor.ble.fastcon.light.bean.SceneNewBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.RoomCacheHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;
import java.util.List;

public class DevModeActivity extends ETitleActivity {


    /**
     * Intent extra keys: FLAG_DATA holds a single DeviceInfo, FLAG_TYPE the light type used when
     * no single device is given, FLAG_ROOM_ID an explicit room or group id, and FLAG_BATCH a list
     * of DeviceInfo.
     */
    public final static String FLAG_DATA = "FLAG_DATA";
    public final static String FLAG_TYPE = "FLAG_TYPE";
    public final static String FLAG_ROOM_ID = "FLAG_ROOM_ID";
    public final static String FLAG_BATCH = "FLAG_BATCH";
    private TextView              mTvTipRgb;
    private RecyclerView          mRvContentRgb;
    private MyAdapter             mRgbAdapter;
    private TextView              mTvTipNew;
    private RecyclerView          mRvContentNew;
    private MyDelayAdapter        mNewAdapter;
    private List<SceneBean>       mRgbList        = new ArrayList<>();
    private List<SceneBean>       mCwList          = new ArrayList<>();
    private List<SceneNewBean>    mNewSceneList    = new ArrayList<>();
    private DeviceInfo            mDevInfo;
    private boolean               mIsSupportScene  = false;
    private boolean               mIsSupportRGB    = false;
    private boolean               mIsSupportCw    = false;
    private int                 mLightType;
    /**
     * Stays -1 when the FLAG_ROOM_ID extra is absent, which makes getRoomId fall back to the
     * cached room.
     */
    private int                 mTempGroupId;
    /**
     * Lowest start brightness applied to timed scene id 1; in group mode it becomes the largest
     * minBrightness among devices that support scene control.
     */
    private int mMinBrightness = 1;
    private ArrayList<DeviceInfo> mDevList         = new ArrayList<>();
    private TextView              mTvTipCw;
    private RecyclerView          mRvContentCw;
    private MyAdapter             mCwAdapter;
    private ImageView             mIvMin;
    private ImageView             mIvPlus;
    private SeekBar               mSkLightness;
    private TextView              mTvSpeed;
    /**
     * Speed value sent with RGB/CW modes. The seek bar keeps it at progress + 1, so progress
     * 0..100 maps to 1..101.
     */
    private int              mJiffies          = 1;
    /**
     * Currently selected RGB/CW mode; null disables the speed controls and makes doControl do
     * nothing.
     */
    private SceneBean                 mModeBean;
    private RelativeLayout        mRlBottom;
    /**
     * Computed once in initData and folded into the first mode byte of every RGB/CW bean, so it
     * must be known before the scene XML is parsed.
     */
    private boolean mIsSupportColorJump = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.device_fun_pattern);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        mDevInfo = getIntent().getParcelableExtra(FLAG_DATA);
        // With no FLAG_TYPE extra, the type defaults to 43050, which passes the mIsSupportRGB
        // check in initView.
        mLightType = getIntent().getIntExtra(FLAG_TYPE, 43050);
        mTempGroupId = getIntent().getIntExtra(FLAG_ROOM_ID, -1);
        mDevList = getIntent().getParcelableArrayListExtra(FLAG_BATCH);
        mIsSupportColorJump = isSupportColorJump();
    }

    /**
     * Decides which target the answer comes from: a single device uses its own flag, and a batch
     * list or the room's stored devices give true only when every light among them supports it.
     * Devices that are not lights are ignored, so a batch with no lights yields true. An empty
     * room yields false.
     */
    private boolean isSupportColorJump() {
        if(mDevInfo == null) {
            if(mDevList == null || mDevList.isEmpty()) {
                final List<DeviceInfo> allLight = StorageHelper.devQueryByRoom(getRoomId());
                if(!allLight.isEmpty()) {
                    for (DeviceInfo devInfo : allLight) {
                        if(BLEControlHelper.isLight(devInfo.type) && (!devInfo.supportColorJump())) {
                            return false;
                        }
                    }
                    return true;
                }
            } else {
                for (DeviceInfo devInfo : mDevList) {
                    if(BLEControlHelper.isLight(devInfo.type) && (!devInfo.supportColorJump())) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return mDevInfo.supportColorJump();
        }
        return false;
    }

    /**
     * A non-negative explicit id wins, so 0 passed in FLAG_ROOM_ID is kept as 0; only the
     * missing-extra default of -1 falls through to the cached room.
     */
    private int getRoomId() {
        if(mTempGroupId >= 0) {
            return mTempGroupId;
        }
        return RoomCacheHelper.getRoomId();
    }

    public void loadSceneList() {
        mRgbList.clear();
        mRgbList.addAll(getSceneBeans(R.xml.scene_rgb));
    }

    public void loadCwSceneList() {
        mCwList.clear();
        mCwList.addAll(getSceneBeans(R.xml.scene_cw));
    }

    /**
     * Walks the XML event stream and turns each item tag into a SceneBean. The name and icon
     * attributes are resource ids and default to -1. A parse failure is printed and ends the walk,
     * returning whatever beans were collected so far. The parser is closed in every case.
     */
    private List<SceneBean> getSceneBeans(int sceneId) {
        XmlResourceParser xp  = getResources().getXml(sceneId);
        List<SceneBean>   res = new ArrayList<>();
        int colorAbility = 0;
        try {
            while (xp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xp.getEventType() == XmlResourceParser.START_TAG) {
                    if (xp.getName().equals("item")) {
                        SceneBean bean = new SceneBean();
                        bean.name = xp.getAttributeResourceValue(null, "name", -1);
                        bean.icon = xp.getAttributeResourceValue(null, "icon", -1);
                        bean.id = xp.getAttributeIntValue(null, "id", 0);
                        bean.isJump = xp.getAttributeBooleanValue(null, "isJump", false);
                        String mode = xp.getAttributeValue(null, "mode");
                        // Items whose mode attribute is shorter than 3 characters are dropped;
                        // next() is called here because continue skips the next() at the bottom of
                        // the loop, and without it the loop would spin on the same tag.
                        if(mode.length() < 3) {
                            xp.next();
                            continue;
                        }
                        // The first three characters are not hex data and are skipped. An
                        // odd-length remainder gets a leading zero so it splits into whole bytes:
                        // for example "1A2" becomes "01A2", giving bytes 0x01 and 0xA2.
                        String hex = mode.substring(3);
                        if (hex.length() % 2 == 1) {
                            hex = "0" + hex;
                        }
                        bean.mode = EConvertUtils.hexStr2Bytes(hex);
                        if(bean.mode != null && bean.mode.length > 0) {
                            // Reset per item so one bean's flags never carry over to the next one.
                            colorAbility = 0;
                            if(bean.isJump) {
                                colorAbility |= 0x80;
                            }

                            if(mIsSupportColorJump) {
                                colorAbility |= 0x40;
                            }
                            // Adds the flags to the first byte: bit 0x80 for a jump mode and bit
                            // 0x40 when the targets support color jump. For example, a first byte
                            // of 0x01 with both flags set becomes 0x01 + 0xC0 = 0xC1.
                            bean.mode[0] += colorAbility;
                        }
                        ELogUtils.i("jyq_color_jump", "colorAbility-> "+hex + ", " + colorAbility);
                        res.add(bean);
                    }
                }
                xp.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            xp.close();
        }
        return res;
    }

    /**
     * Rebuilds mNewSceneList from scene_new, reading each numeric attribute with a default of 0.
     * It reads mMinBrightness, so it must run after initView has derived that value.
     */
    public void loadNewSceneList() {

        mNewSceneList.clear();
        XmlResourceParser xp = getResources().getXml(R.xml.scene_new);
        try {
            while (xp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xp.getEventType() == XmlResourceParser.START_TAG) {
                    if (xp.getName().equals("item")) {

                        SceneNewBean bean = new SceneNewBean();
                        bean.name = xp.getAttributeResourceValue(null, "name", -1);
                        bean.icon = xp.getAttributeResourceValue(null, "icon", -1);
                        bean.id = xp.getAttributeIntValue(null, "id", 0);
                        bean.time = xp.getAttributeIntValue(null, "time", 0);
                        bean.start = xp.getAttributeIntValue(null, "start", 0);
                        bean.interval = xp.getAttributeIntValue(null, "interval", 0);
                        bean.step = xp.getAttributeIntValue(null, "step", 0);
                        bean.count = xp.getAttributeIntValue(null, "count", 0);
                        bean.cold = xp.getAttributeIntValue(null, "cold", 0);
                        bean.warm = xp.getAttributeIntValue(null, "warm", 0);
                        // 场景 1 的起始亮度取最小亮度
                        if(bean.id == 1) {
                            bean.start = mMinBrightness;
                        }
                        mNewSceneList.add(bean);
                    }
                }
                xp.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            xp.close();
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_mode;
    }

    @Override
    protected void initView() {
        mTvTipRgb = findViewById(R.id.tv_tip);
        mTvTipNew = findViewById(R.id.tv_tip1);
        mTvTipCw = findViewById(R.id.tv_tip_cw);
        mRvContentRgb = findViewById(R.id.rv_content);
        mRvContentNew = findViewById(R.id.rv_content1);
        mRvContentCw = findViewById(R.id.rv_content_cw);
        mIvMin = findViewById(R.id.iv_min);
        mIvPlus = findViewById(R.id.iv_plus);
        mSkLightness = findViewById(R.id.sk_lightness);
        mTvSpeed = findViewById(R.id.tv_speed);
        mRlBottom = findViewById(R.id.rl_bottom);

        // With a maximum of 100, the speed text formula progress * 100 / max reduces to the
        // progress itself, shown as at least 1.
        mSkLightness.setMax(100);

        if (mDevInfo != null) {
            mIsSupportScene = mDevInfo.supportSceneControl();
            // For a single device, CW needs both the device's CW-switch capability and one of
            // three listed types, while RGB is excluded only for two types.
            mIsSupportRGB = mDevInfo.type != 43049 && mDevInfo.type != 43051;
            mIsSupportCw = mDevInfo.supportCwSwitch()&& (mDevInfo.type == 43709
                    || mDevInfo.type == 43051
                    || mDevInfo.type == 43050);
            mMinBrightness = mDevInfo.minBrightness();
        } else {
            // In group mode the RGB choice comes only from the FLAG_TYPE value. Scene and CW
            // support start false and turn true if any one device in the target list supports
            // them.
            mIsSupportRGB = mLightType != 43049 && mLightType != 43051;
            mIsSupportScene = false;
            mIsSupportCw = false;
            ArrayList<DeviceInfo> list = new ArrayList<>();
            if (mDevList != null && !mDevList.isEmpty()) {
                list.addAll(mDevList);
            } else  {
                // Room id 0 selects every stored device rather than one room.
                if(getRoomId() == 0) {
                    StorageHelper.devQueryAll(list);
                } else {
                    StorageHelper.devQueryByRoom(getRoomId(), list);
                }

            }

            for (DeviceInfo devInfo : list) {
                if (devInfo.supportSceneControl()) {
                    mIsSupportScene = true;
                    mMinBrightness = Math.max(mMinBrightness, devInfo.minBrightness());
                }
                if (devInfo.supportCwSwitch()) {
                    mIsSupportCw = true;
                }
            }
        }

        if (mIsSupportScene) {
            loadNewSceneList();
            mNewAdapter = new MyDelayAdapter(mNewSceneList);

            mRvContentNew.setLayoutManager(new GridLayoutManager(EAppUtils.getApp(), 2));

            mRvContentNew.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mNewSceneList, false, 0, 20, 3, 5, 5));
            mRvContentNew.setAdapter(mNewAdapter);

            // A timed-scene tap clears the RGB and CW selections and disables speed control. It
            // then sends the scene to the single device's address, or to the room when there is no
            // single device.
            mNewAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(int position, int what) {
                    setSpeedView(null);
                    if (mRgbAdapter != null) {
                        mRgbAdapter.selectAll(false);
                    }
                    if (mCwAdapter != null) {
                        mCwAdapter.selectAll(false);
                    }

                    if (mDevInfo != null) {
                        BLEControlHelper.getInstance().controlDelayScene(mDevInfo.addr, mNewAdapter.getItem(position));
                    } else {
                        BLEControlHelper.getInstance().controlGroupDelayScene(getRoomId(), mNewAdapter.getItem(position));
                    }
                }
            });
        }

        if (mIsSupportRGB) {
            loadSceneList();
            mRgbAdapter = new MyAdapter(mRgbList);

            mRvContentRgb.setLayoutManager(new GridLayoutManager(EAppUtils.getApp(), 2));
            mRvContentRgb.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mRgbList, false, 0, 20, 3, 5, 5));
            mRvContentRgb.setAdapter(mRgbAdapter);
            // The type argument tells the listener which other list to clear: 0 for the RGB grid
            // and 1 for the CW grid.
            setupAdapter(mRgbAdapter, 0);
        }

        if (mIsSupportCw) {
            loadCwSceneList();
            mCwAdapter = new MyAdapter(mCwList);

            mRvContentCw.setLayoutManager(new GridLayoutManager(EAppUtils.getApp(), 2));
            mRvContentCw.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mCwList, false, 0, 20, 3, 5, 5));
            mRvContentCw.setAdapter(mCwAdapter);
            setupAdapter(mCwAdapter, 1);
        }

        if (!mIsSupportRGB) {
            mTvTipRgb.setVisibility(View.GONE);
            mRvContentRgb.setVisibility(View.GONE);
        }

        if (!mIsSupportScene) {
            mTvTipNew.setVisibility(View.GONE);
            mRvContentNew.setVisibility(View.GONE);
        }

        if (!mIsSupportCw) {
            mTvTipCw.setVisibility(View.GONE);
            mRvContentCw.setVisibility(View.GONE);
        }

        setSpeedView(null);
    }

    /**
     * Keeps the selection across all three grids to a single item: the timed-scene grid is always
     * cleared, and so is the opposite RGB/CW grid. The tapped bean becomes mModeBean with its
     * saved speed loaded, and is sent at once.
     */
    private void setupAdapter(MyAdapter adapter, int type) {
        adapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int what) {
                if (mNewAdapter != null) {
                    mNewAdapter.selectAll(false);
                }
                if (type == 0) {
                    if (mCwAdapter != null) {
                        mCwAdapter.selectAll(false);
                    }
                } else if (type == 1) {
                    if (mRgbAdapter != null) {
                        mRgbAdapter.selectAll(false);
                    }
                }

                setSpeedView((SceneBean)adapter.getItem(position));
                doControl();
            }
        });
    }

    @Override
    protected void setListener() {
        mSkLightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doControl();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic setProgress calls, so mJiffies always follows the
                // bar. The displayed value is never below 1, so progress 0 still reads 1.
                mJiffies = progress + 1;
                mTvSpeed.setText(getString(R.string.fmt_seekbar_speed, Math.max(1, progress * 100 / mSkLightness.getMax())));
            }
        });
        mIvMin.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Only acts above progress 1. For example, at progress 5 mJiffies is 6; it drops
                // to 5, setProgress(4) runs, and the listener sets mJiffies back to 4 + 1 = 5.
                int pro = mSkLightness.getProgress();
                if (pro > 1) {
                    mJiffies--;
                    mSkLightness.setProgress(Math.max(1, mJiffies - 1));
                    mTvSpeed.setText(getString(R.string.fmt_seekbar_speed, Math.max(1, mJiffies - 1)));
                    doControl();
                }
            }
        });

        mIvPlus.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                int pro = mSkLightness.getProgress();
                if (pro < mSkLightness.getMax()) {
                    // From progress 0 (mJiffies 1), the step is 2: mJiffies becomes 3 and the bar
                    // moves to 2. From progress 5 (mJiffies 6), it becomes 7 and the bar moves to
                    // 6.
                    if (mSkLightness.getProgress() == 0) {
                        mJiffies += 2;
                    } else {
                        mJiffies++;
                    }
                    mSkLightness.setProgress(Math.max(1, mJiffies - 1));
                    mTvSpeed.setText(getString(R.string.fmt_seekbar_speed, Math.max(1, mJiffies - 1)));
                    doControl();
                }
            }
        });
    }

    /**
     * Null grays out the bottom bar with a foreground overlay and disables the bar and both
     * buttons. A bean enables them and restores its saved speed.
     */
    private void setSpeedView(SceneBean modeBean) {
        mModeBean = modeBean;
        if (modeBean == null) {
            mRlBottom.setForeground(new ColorDrawable(getColor(R.color.transparent_gray)));
            mSkLightness.setEnabled(false);
            mIvMin.setEnabled(false);
            mIvPlus.setEnabled(false);

            // 置灰
            mSkLightness.setProgress(0);
            // Written after setProgress because, with the seek-bar listener attached,
            // setProgress(0) rewrites the speed text; setting it here keeps the not-supported
            // message.
            mTvSpeed.setText(getString(R.string.device_mode_speed) + " " + getString(R.string.common_no_support));
        } else {
            mRlBottom.setForeground(null);
            // 取消置灰
            mSkLightness.setEnabled(true);
            mIvMin.setEnabled(true);
            mIvPlus.setEnabled(true);

            // 滑动条显示保存的速度
            int progress = Math.max(0, StorageHelper.readSceneSpeed(mModeBean) - 1);
            mSkLightness.setProgress(progress);
            mTvSpeed.setText(getString(R.string.fmt_seekbar_speed, Math.max(1, progress * 100 / mSkLightness.getMax())));

            mJiffies = StorageHelper.readSceneSpeed(mModeBean);
        }
    }


    /**
     * Saves the raw mJiffies under the bean id before any adjustment. It then sends the mode bytes
     * to the single device, or to the room with an extra mode flag.
     */
    private void doControl() {
        if (mModeBean == null) {
            return;
        }
        StorageHelper.saveSceneSpeed(mModeBean.id, mJiffies);
        int jiffies = mJiffies;
        if(mModeBean.isJump && mIsSupportColorJump) {
            // For jump modes on targets that support color jump, the sent value is inverted
            // against 103: mJiffies 1 sends 102 and mJiffies 101 sends 2.
            jiffies = 103-mJiffies;
        }
        ELogUtils.i("jyq_mode", String.format("Bean=%s, jiffies=%d", getString(mModeBean.name), jiffies));

        int mode = 0;
        // Ids above 2000 set the flag to 1. Only the group call passes the flag, and the
        // single-device call omits it.
        if (mModeBean.id > 2000) {
            mode = 1;
        }

         if (mDevInfo == null) {
            BLEControlHelper.getInstance().controlLightGroupScene(getRoomId(), jiffies, mModeBean.mode, mode);
        } else {
             BLEControlHelper.getInstance().controlLightScene(mDevInfo.addr, jiffies, mModeBean.mode);
        }
    }

    /**
     * Grid adapter for timed scenes, with single selection where a tap selects the item
     * automatically. The bound row shows the name and icon resources, using dark text and the
     * selected state for the chosen item.
     */
    class MyDelayAdapter extends EBaseRecyclerAdapter<SceneNewBean> {

        public MyDelayAdapter(List<? extends SceneNewBean> data) {
            super((List<SceneNewBean>) data, R.layout.item_dev_mode);
            setAutoSelect(true);
            setSingleSelectMode(true);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, getItem(position).name);
            holder.setTextColorRes(R.id.tv_name, isSelected(position) ? R.color.text_music_black : R.color.text_music_gray);
            holder.setImageResource(R.id.iv_icon, getItem(position).icon);
            holder.setSelect(R.id.rl_content, isSelected(position));
        }

        /**
         * Returns the first entry of the adapter's selection; with single-select mode on there is
         * at most one.
         */
        public SceneNewBean getSelectedMode() {
            return getSelection().get(0);
        }
    }

    /**
     * Same row binding and single-select behavior as the timed-scene adapter, shared by the RGB
     * and CW grids. The list is cast to BaseSceneBean, and the click handler in setupAdapter casts
     * each item back to SceneBean.
     */
    class MyAdapter extends EBaseRecyclerAdapter<BaseSceneBean> {

        public MyAdapter(List<? extends BaseSceneBean> data) {
            super((List<BaseSceneBean>) data, R.layout.item_dev_mode);
            setAutoSelect(true);
            setSingleSelectMode(true);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, getItem(position).name);
            holder.setTextColorRes(R.id.tv_name, isSelected(position) ? R.color.text_music_black : R.color.text_music_gray);
            holder.setImageResource(R.id.iv_icon, getItem(position).icon);
            holder.setSelect(R.id.rl_content, isSelected(position));
        }

        public BaseSceneBean getSelectedMode() {
            return getSelection().get(0);
        }
    }
}
