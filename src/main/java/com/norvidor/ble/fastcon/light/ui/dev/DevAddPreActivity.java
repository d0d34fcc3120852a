/*
 * Lets the user pick which kind of device to add before the add flow starts. The fixed list built
 * in initData fills a single-select menu with the first entry preselected. Tapping an entry swaps
 * the hint text and picture. A tappable tip works as a checkbox whose state is saved through
 * StorageHelper and enables or disables the done button. Done checks location permission, then
 * opens DevConfigWifiActivity for the entry at index 5 and DevAddActivity for the rest, and closes
 * this screen.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.view.ClickTextView;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DevAddPreActivity extends ETitleActivity {

    private TextView      mTvTips;
    private ClickTextView mBtDone;
    private RecyclerView  mRvMenu;

    private MyAdapter  mAdapter;
    /**
     * Menu labels in display order; the item-click switch and the done handler match on these
     * positions, so reordering or inserting entries shifts both.
     */
    private List<String> mMenu;
    private TextView  mTvAddTip;
    private ImageView mIvAddTip;

    @Override
    protected void initData() {
        // initView hands this list to the adapter, so it has to be filled before initView runs.
        mMenu = new ArrayList<>();
        mMenu.add(getString(R.string.dev_type_light));
        mMenu.add(getString(R.string.dev_type_panel));
        mMenu.add(getString(R.string.device_type_name_curtain));
        mMenu.add(getString(R.string.device_type_name_sensor));
        mMenu.add(getString(R.string.device_type_name_fan));
        mMenu.add(getString(R.string.device_type_name_gateway));
        mMenu.add(getString(R.string.device_type_name_universal));
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_add_dev_pre;
    }

    @Override
    protected void initView() {
        setTitle(R.string.device_add_device);

        mTvTips = findViewById(R.id.tv_tips);
        mBtDone = findViewById(R.id.bt_done);
        mRvMenu = findViewById(R.id.rv_menu);
        mTvAddTip = findViewById(R.id.tv_add_tip);
        mIvAddTip = findViewById(R.id.iv_add_tip);
        mAdapter = new MyAdapter(mMenu);
        mRvMenu.setLayoutManager(new LinearLayoutManager(this));
        mRvMenu.setAdapter(mAdapter);

        // Restores the saved checkbox state; setCheckBoxState also writes the value back to
        // storage.
        setCheckBoxState(StorageHelper.readDevAddCheckBox());

        // The result is not used here; the done handler checks the permission again before
        // leaving.
        BLEControlHelper.getInstance().checkLocationPerm();
    }

    @Override
    protected void setListener() {
        mTvTips.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // setCheckBoxState keeps the button's enabled flag equal to the checkbox state, so
                // the flag is read here as the current check value and inverted.
                boolean enabled = mBtDone.isEnabled();
                setCheckBoxState(!enabled);
            }
        });

        mBtDone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // When the check fails, the screen stays open with nothing started.
                if (!BLEControlHelper.getInstance().checkLocationPerm()) {
                    return;
                }

                // Index 5 is the gateway label in mMenu; since the adapter starts with position 0
                // selected, get(0) has an entry even before any tap.
                int mode = mAdapter.getSelectionIndex().get(0);
                if (mode == 5) {
                    EActivityStartHelper.build(mActivity, DevConfigWifiActivity.class).navigation();
                } else {
                    EActivityStartHelper.build(mActivity, DevAddActivity.class).navigation();
                }

                finish();
            }
        });

        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int pos, int viewType) {
                // Cases follow mMenu order: 0 light, 1 panel, 2 curtain, 3 sensor, 4 fan, 5
                // gateway, 6 universal. The curtain case reuses the light step text with its own
                // image.
                switch (pos) {
                    case 0:
                        mTvAddTip.setText(R.string.device_add_step_light);
                        mIvAddTip.setImageResource(R.mipmap.icon_add_2);
                        break;
                    case 1:
                        mTvAddTip.setText(R.string.device_add_step_panel);
                        mIvAddTip.setImageResource(R.mipmap.icon_add_panel);
                        break;
                    case 2:
                        mTvAddTip.setText(R.string.device_add_step_light);
                        mIvAddTip.setImageResource(R.mipmap.icon_add_curtain);
                        break;
                    case 3:
                        mTvAddTip.setText(R.string.device_add_step_sensor);
                        mIvAddTip.setImageResource(R.mipmap.icon_add_sensor);
                        break;
                    case 4:
                        mTvAddTip.setText(R.string.device_add_step_fan);
                        mIvAddTip.setImageResource(R.mipmap.icon_add_ir);
                        break;
                    case 5:
                        mTvAddTip.setText(R.string.device_add_step_gateway);
                        mIvAddTip.setImageResource(R.mipmap.icon_add_gateway);
                        break;
                    case 6:
                        mTvAddTip.setText(R.string.device_add_step_universal);
                        mIvAddTip.setImageResource(R.mipmap.icon_add_universe);
                        break;
                }
            }
        });

    }

    /**
     * Draws the tip's check icon and text colour for the given state and enables done only when
     * checked, so the user cannot continue with the tip unchecked.
     */
    private void setCheckBoxState(boolean checkValue) {
        if (!checkValue) {
            mTvTips.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_select_nor, 0, 0, 0);
            mTvTips.setTextColor(getColor(R.color.text_gray));
            mBtDone.setEnabled(false);
        } else {
            mTvTips.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_selected, 0, 0, 0);
            mTvTips.setTextColor(getColor(R.color.theme_normal));
            mBtDone.setEnabled(true);
        }

        // Saved on every call, including the initial restore, so the next visit starts in the same
        // state.
        StorageHelper.setDevAddCheckBox(checkValue);
    }

    class MyAdapter extends EBaseRecyclerAdapter<String> {

        public MyAdapter(List<String> beans) {
            super(beans, R.layout.item_common_menu);
            // Single-select with position 0 selected up front means exactly one type is
            // highlighted when the screen opens.
            setAutoSelect(true);
            setSingleSelectMode(true);
            selectPosition(0);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.tv_name, getItem(position));
            holder.setTextColorRes(R.id.tv_name, isSelected(position) ? R.color.theme_normal : R.color.text_music_gray);
            // A colour of 0 is fully transparent, so only the selected row gets a white
            // background.
            holder.setBackgroundColor(R.id.tv_name, isSelected(position) ? DevAddPreActivity.this.getColor(R.color.white) : 0);
        }

        /**
         * Returns the selected label string, unlike getSelectionIndex, which the done handler uses
         * to get the position.
         */
        public String getSelectedMode() {
            return getSelection().get(0);
        }
    }
}
