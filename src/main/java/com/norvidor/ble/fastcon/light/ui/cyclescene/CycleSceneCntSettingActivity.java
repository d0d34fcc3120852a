/*
 * Lets the user pick how many times a cycle scene repeats and hands the choice back through the
 * event bus. initData takes the scene from the intent, and initView fills a 0–255 picker and
 * preselects the scene's current count. The next button writes the picked value into that same
 * object, posts it in an EventCycleSceneChange and closes the screen.
 */
package com.norvidor.ble.fastcon.light.ui.cyclescene;

import android.view.View;

import cn.com.broadlink.blelight.bean.BLECycleSceneInfo;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventCycleSceneChange;
import com.norvidor.ble.fastcon.light.view.ClickTextView;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.shawnlin.numberpicker.NumberPicker;

import org.greenrobot.eventbus.EventBus;

public class CycleSceneCntSettingActivity extends ETitleActivity {

    public static final String FLAG_TIMER  = "FLAG_TIMER";

    private BLECycleSceneInfo mCycleScene;

    private ClickTextView mTvNext;
    private NumberPicker  mWheel;

    @Override
    protected void initData() {
        // May be null when the caller passes no scene; initView then substitutes a new
        // BLECycleSceneInfo, so the click handler never sees null.
        mCycleScene = getIntent().getParcelableExtra(FLAG_TIMER);

        setTitle(R.string.device_room_custom);
    }

    @Override
    protected void initView() {
        mWheel = findViewById(R.id.wheel_min);
        mTvNext = findViewById(R.id.tv_next);

        // index 0 means unlimited repeats, the rest are repeat counts
        String[] value = new String[256];
        value[0] = getString(R.string.gateway_cycle_scene_repeat_unlimited);

        for (int i = 1; i < value.length; i++) {
            value[i] = String.valueOf(i);
        }

        // The 256 entries match the 0–255 range, so picker value v shows value[v]: v = 0 shows the
        // unlimited label and v = 7 shows "7".
        mWheel.setDisplayedValues(value);
        mWheel.setMaxValue(255);
        mWheel.setMinValue(0);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // count is chosen only by scrolling.
        mWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (mCycleScene == null) {
            mCycleScene = new BLECycleSceneInfo();
        }
        mWheel.setValue(mCycleScene.cnt);
    }

    @Override
    protected void setListener() {
        mTvNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The count is stored as the raw picker value, so the unlimited row saves 0 and
                // the row showing 12 saves 12; the same mutated object is then posted before the
                // screen closes.
                mCycleScene.cnt = mWheel.getValue();
                EventBus.getDefault().post(new EventCycleSceneChange(mCycleScene));
                back();
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_cycle_scene_cnt_setting;
    }
}
