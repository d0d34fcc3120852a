/*
 * Lists and edits the timers stored on one gateway, passed in as FLAG_DATA. Rows are read with
 * BLSBleLight and turned into CloudTimerBean by CloudTimerConvertHelper, and they are converted
 * back when saving. Adding starts from a picked room scene; the new timer is 07:00, enabled and
 * one-off, and it is not sent until the edit dialog is saved. Saving, toggling and deleting all go
 * through runOnDevice, which sends the change and then reads the whole list from the gateway
 * again.
 */
package com.norvidor.ble.fastcon.light.ui.cloudtimer;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.bean.BLEGWTimerInfo;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.CloudTimerBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.CloudTimerConvertHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.EDevListActivity;
import com.norvidor.ble.fastcon.light.view.BLListAlert;
import com.norvidor.ble.fastcon.light.view.EBottomAlert;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud timers of a gateway (FLAG_DATA), read from and written to it through
 * CloudTimerConvertHelper. A row shows the local time, the days and the timer's name; its box
 * switches the timer, a tap changes time and days, a long press deletes it. Add picks a room scene
 * for the new timer to run. The list is read again after each change.
 */
public class CloudTimerListActivity extends EDevListActivity<CloudTimerBean> {
    /**
     * Intent extra key for the gateway's DeviceInfo parcelable.
     */
    public static final String FLAG_DATA = "FLAG_DATA";

    /**
     * Read once in initData; queryList, delete and saveTimer all address the gateway by its did.
     */
    private DeviceInfo mGateway;
    /** Weekday names, index 0 Sunday, as the days of CloudTimerBean.week. */
    private final String[] mWeekNames = new String[7];

    @Override
    protected void initData() {
        // Must run before initView, because initList already starts a queryList that reads
        // mGateway.did.
        mGateway = getIntent().getParcelableExtra(FLAG_DATA);
        // getShortWeekdays() leaves index 0 empty and puts Sunday..Saturday at 1..7, so copying
        // from 1 gives Sunday at 0, for example "Sun","Mon",... in English.
        System.arraycopy(DateFormatSymbols.getInstance().getShortWeekdays(), 1, mWeekNames, 0, 7);
    }

    @Override
    protected void initView() {
        setTitle(R.string.device_fun_timer);
        // Loads the list right away on a worker thread, as long as the activity is not finishing.
        initList(new MyAdapter(), R.string.device_timer_delete_tip);
    }

    @Override
    protected void setListener() {
        setRightOnClickListener(R.string.scene_add, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Room scenes come from local storage. With none saved, the picker is shown with
                // no rows.
                final List<RoomSceneInfo> scenes = StorageHelper.queryRoomSceneAll();
                String[] names = new String[scenes.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = scenes.get(i).name;
                }
                BLListAlert.showAlert(mActivity, names, getString(R.string.cloud_timer_pick_scene), new BLListAlert.OnItemClickLister() {
                    @Override
                    public void onClick(int index) {
                        CloudTimerBean timer = new CloudTimerBean();
                        timer.name = scenes.get(index).name;
                        timer.enable = true;
                        timer.hour = 7;
                        // An empty week means a one-off timer; weekText shows it as
                        // device_timer_once.
                        timer.week = new int[0];
                        timer.type = 2;
                        timer.sceneId = scenes.get(index).sceneId;
                        // Nothing is sent yet; the timer only reaches the gateway if the dialog's
                        // save button is pressed.
                        showEditDialog(timer);
                    }
                });
            }
        });
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // Edits the listed bean itself. Its fields only change on save, so closing the
                // dialog without saving leaves it as it was.
                showEditDialog(mList.get(position));
            }
        });
    }

    @Override
    protected List<CloudTimerBean> queryList() {
        // A null reply means the gateway did not answer. Returning null makes runOnDevice show the
        // fail toast and keep the old list.
        List<BLEGWTimerInfo> gwTimers = BLSBleLight.queryGatewayTimerList(mGateway.did);
        if (gwTimers == null) {
            return null;
        }
        List<CloudTimerBean> timers = new ArrayList<>();
        for (BLEGWTimerInfo gwTimer : gwTimers) {
            timers.add(CloudTimerConvertHelper.sdk2App(gwTimer));
        }
        return timers;
    }

    @Override
    protected boolean delete(CloudTimerBean timer) {
        return BLSBleLight.deleteGatewayTimer(mGateway.did, timer.id);
    }

    private void showEditDialog(final CloudTimerBean timer) {
        View content = getLayoutInflater().inflate(R.layout.dialog_cloud_timer, null);
        final Dialog dialog = EBottomAlert.createAlert(mActivity, content);
        final TimePicker tpTime = content.findViewById(R.id.tp_time);
        LinearLayout llWeek = content.findViewById(R.id.ll_week);
        // Hours are handled as 0..23, matching timer.hour and the HH:mm text of the rows.
        tpTime.setIs24HourView(true);
        tpTime.setHour(timer.hour);
        tpTime.setMinute(timer.min);
        final CheckBox[] days = new CheckBox[7];
        for (int i = 0; i < 7; i++) {
            days[i] = new CheckBox(mActivity);
            days[i].setText(mWeekNames[i]);
            // Width 0 with weight 1 splits the row evenly among the seven days.
            llWeek.addView(days[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Each value in week must be 0..6, because it indexes days directly.
        for (int day : timer.week) {
            days[day].setChecked(true);
        }
        content.findViewById(R.id.tv_save).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The week is rebuilt in ascending day order from the boxes, whatever order it had
                // before, for example ticking Wed then Mon gives [1, 3].
                List<Integer> week = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    if (days[i].isChecked()) {
                        week.add(i);
                    }
                }
                timer.hour = tpTime.getHour();
                timer.min = tpTime.getMinute();
                timer.week = new int[week.size()];
                for (int i = 0; i < timer.week.length; i++) {
                    timer.week[i] = week.get(i);
                }
                // The dialog closes before the send, and runOnDevice then shows its own progress
                // dialog.
                dialog.dismiss();
                saveTimer(timer);
            }
        });
        EBottomAlert.showFullBottom(dialog);
    }

    private void saveTimer(final CloudTimerBean timer) {
        // The lambda runs on runOnDevice's worker thread, and its boolean result decides whether
        // the fail toast is shown.
        runOnDevice(() -> BLSBleLight.setGatewayTimer(mGateway.did, CloudTimerConvertHelper.app2Sdk(timer)));
    }

    /**
     * For example [] gives the "once" text, all seven days give "every day", and [1, 3] gives "Mon
     * Wed" with English names.
     */
    private String weekText(int[] week) {
        if (week.length == 0) {
            return getString(R.string.device_timer_once);
        }
        if (week.length == 7) {
            return getString(R.string.device_timer_every_day);
        }
        StringBuilder sb = new StringBuilder();
        for (int day : week) {
            sb.append(sb.length() > 0 ? " " : "").append(mWeekNames[day]);
        }
        return sb.toString();
    }

    class MyAdapter extends EBaseRecyclerAdapter<CloudTimerBean> {

        MyAdapter() {
            super(mList, R.layout.item_dev_timer);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final CloudTimerBean timer = mBeans.get(position);
            // For example hour 7, min 5 is shown as "07:05".
            holder.setText(R.id.tv_time, String.format("%02d:%02d", timer.hour, timer.min));
            holder.setText(R.id.tv_desc, timer.name + "  " + weekText(timer.week));
            CheckBox cbEnable = holder.get(R.id.cb_enable);
            cbEnable.setChecked(timer.enable);
            cbEnable.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    // The bean is flipped before sending. If the reread then succeeds, the row
                    // shows the gateway's real state even when the send failed.
                    timer.enable = !timer.enable;
                    saveTimer(timer);
                }
            });
        }
    }
}
