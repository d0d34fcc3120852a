/*
 * Builds on EDevListActivity, from which mList, mAdapter, initList and runOnDevice come. This
 * class supplies queryList and delete as BLE calls on the device address and draws each timer row.
 * The BLE receive service is started in initData and stopped with a delay in onDestroy, in both
 * places only when a device was given. Adding opens the edit dialog on a fresh timer with index
 * -1, and tapping a row opens it on that timer. Both paths end in saveTimer. Weekdays are a
 * seven-bit mask with bit i for weekday i, read and written the same way by the dialog check boxes
 * and the row text.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TimePicker;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.bean.BLETimerInfo;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.ui.base.EDevListActivity;
import com.norvidor.ble.fastcon.light.view.EBottomAlert;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.text.DateFormatSymbols;
import java.util.List;

/**
 * The timers stored in one device (FLAG_DATA): each turns the light on or off at a local time,
 * once or on chosen weekdays. The list is read from the device over BLE; adding, editing,
 * switching and deleting are sent to it, then the list is read again.
 */
public class DevTimerListActivity extends EDevListActivity<BLETimerInfo> {
    public static final String FLAG_DATA = "FLAG_DATA";
    /**
     * All seven weekday bits set (0b1111111). Rows show this mask as every day, and 0 as once.
     */
    private static final int   EVERY_DAY = 0x7F;

    private DeviceInfo mDevInfo;
    /** Weekday names, index 0 Sunday, matching the bits of BLETimerInfo.week. */
    private final String[] mWeekNames = new String[7];

    @Override
    protected void initData() {
        mDevInfo = getIntent().getParcelableExtra(FLAG_DATA);
        // Without a device there is nothing to query, so the screen closes before the receive
        // service is started.
        if (mDevInfo == null) {
            finish();
            return;
        }
        // getShortWeekdays is 1-based with an empty entry at index 0, so copying from index 1 puts
        // Sunday at 0 through Saturday at 6, in the phone's locale.
        System.arraycopy(DateFormatSymbols.getInstance().getShortWeekdays(), 1, mWeekNames, 0, 7);
        BLSBleLight.startBleReceiveService();
    }

    @Override
    protected void initView() {
        setTitle(R.string.device_fun_timer);
        // MyAdapter is built on the inherited mList, so the adapter and the base class share one
        // list.
        initList(new MyAdapter(), R.string.device_timer_delete_tip);
    }

    @Override
    protected void setListener() {
        setRightOnClickListener(R.string.device_timer_add, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                BLETimerInfo timer = new BLETimerInfo();
                // Index -1 marks a timer the device does not hold yet. It is copied into the
                // edited timer, so a new timer is sent with -1. The defaults set here are enabled,
                // power on and hour 7.
                timer.index = -1;
                timer.enable = true;
                timer.hour = 7;
                timer.pwr = true;
                showEditDialog(timer);
            }
        });
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // The listed object itself is passed in. The dialog builds a new timer only when
                // saving, so closing the dialog without saving leaves the row unchanged.
                showEditDialog(mList.get(position));
            }
        });
    }

    @Override
    protected List<BLETimerInfo> queryList() {
        return BLSBleLight.queryTimerList(mDevInfo.addr);
    }

    @Override
    protected boolean delete(BLETimerInfo timer) {
        return BLSBleLight.controlDeleteTimer(mDevInfo.addr, timer.index);
    }

    private void showEditDialog(final BLETimerInfo timer) {
        View content = getLayoutInflater().inflate(R.layout.dialog_dev_timer, null);
        final Dialog dialog = EBottomAlert.createAlert(mActivity, content);
        final TimePicker tpTime = content.findViewById(R.id.tp_time);
        final RadioButton rbOn = content.findViewById(R.id.rb_on);
        RadioButton rbOff = content.findViewById(R.id.rb_off);
        LinearLayout llWeek = content.findViewById(R.id.ll_week);
        // 24-hour mode matches the 0 to 23 hour stored in the timer.
        tpTime.setIs24HourView(true);
        tpTime.setHour(timer.hour);
        tpTime.setMinute(timer.min);
        rbOn.setChecked(timer.pwr);
        rbOff.setChecked(!timer.pwr);
        // One check box per weekday bit; box i is ticked when bit i of week is set. For example,
        // week 0b0100010 ticks Monday (bit 1) and Friday (bit 5).
        final CheckBox[] days = new CheckBox[7];
        for (int i = 0; i < 7; i++) {
            days[i] = new CheckBox(mActivity);
            days[i].setText(mWeekNames[i]);
            days[i].setChecked((timer.week & (1 << i)) != 0);
            // Zero width with weight 1 spreads the seven boxes evenly across the row.
            llWeek.addView(days[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.findViewById(R.id.tv_save).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                final BLETimerInfo edited = new BLETimerInfo();
                edited.index = timer.index;
                // Saving from the dialog always enables the timer, even one that was switched off
                // in the list.
                edited.enable = true;
                edited.hour = tpTime.getHour();
                edited.min = tpTime.getMinute();
                edited.pwr = rbOn.isChecked();
                for (int i = 0; i < 7; i++) {
                    // The mask is built by ORing the ticked boxes into the new object. For
                    // example, ticking Sunday and Saturday adds 1 and 64, giving 65 from an empty
                    // mask.
                    edited.week |= days[i].isChecked() ? 1 << i : 0;
                }
                dialog.dismiss();
                saveTimer(edited);
            }
        });
        EBottomAlert.showFullBottom(dialog);
    }

    private void saveTimer(final BLETimerInfo timer) {
        // The timer is sent as it is through the inherited runOnDevice, with index -1 for a new
        // timer.
        runOnDevice(() -> BLSBleLight.controlSetTimer(mDevInfo.addr, timer));
    }

    private String weekText(int week) {
        // Row text for a mask: 0 gives the once text, 0x7F the every-day text, and anything else
        // the ticked short names in Sunday-first order, separated by spaces. For example,
        // 0b0011110 gives Mon Tue Wed Thu in an English locale.
        if (week == 0) {
            return getString(R.string.device_timer_once);
        }
        if (week == EVERY_DAY) {
            return getString(R.string.device_timer_every_day);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((week & (1 << i)) != 0) {
                sb.append(sb.length() > 0 ? " " : "").append(mWeekNames[i]);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors initData, which starts the receive service only when a device was given.
        if (mDevInfo != null) {
            BLSBleLight.stopBleReceiveServiceDelay();
        }
    }

    class MyAdapter extends EBaseRecyclerAdapter<BLETimerInfo> {

        MyAdapter() {
            super(mList, R.layout.item_dev_timer);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final BLETimerInfo timer = mBeans.get(position);
            // Zero-padded, so 7:05 is shown as 07:05.
            holder.setText(R.id.tv_time, String.format("%02d:%02d", timer.hour, timer.min));
            holder.setText(R.id.tv_desc, getString(timer.pwr ? R.string.common_on : R.string.common_off) + "  " + weekText(timer.week));
            CheckBox cbEnable = holder.get(R.id.cb_enable);
            cbEnable.setChecked(timer.enable);
            // A new listener is set on every bind, replacing the one left from the timer this
            // holder showed before. A tap flips enable on the listed object itself and sends the
            // whole timer.
            cbEnable.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    timer.enable = !timer.enable;
                    saveTimer(timer);
                }
            });
        }
    }
}
