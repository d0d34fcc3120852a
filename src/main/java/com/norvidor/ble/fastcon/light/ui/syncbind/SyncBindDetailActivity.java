/*
 * Shows a sync key's name, room and mesh address from the DeviceInfo in the launching intent, and
 * sends its rows to rename, room, panel-key and delete actions. initData must fill mDevInfo and
 * mIsNew before initView and setListener read them. The EventBus subscription made in initData
 * lets onEvent reload the record from storage after any EventDevChange, so edits made in the other
 * screens show here on return.
 */
package com.norvidor.ble.fastcon.light.ui.syncbind;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.FlutterHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevEditNameActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevLocationActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * A sync key (sync-bind panel, type 44063): a panel the app made itself (NewSyncBindHelper) with
 * its own mesh address. Shows its name, room and address; the name and room are changed in
 * DevEditNameActivity / DevLocationActivity, its keys are set in its panel page, and it can be
 * deleted. TAG_NEW marks one just made: its page offers "Done" instead of delete.
 */
public class SyncBindDetailActivity extends ETitleActivity {
    /**
     * Required intent extra holding the Parcelable DeviceInfo that this screen shows and passes on
     * to the editors.
     */
    public static final String TAG_DEV = "TAG_DEV";
    /**
     * Optional boolean extra, false when absent; true hides the delete row and adds a Done title
     * action in setListener.
     */
    public static final String TAG_NEW = "TAG_NEW";

    /**
     * Replaced in onEvent by the stored copy, so after an edit it is no longer the object that
     * came in the intent.
     */
    private DeviceInfo mDevInfo;
    private boolean    mIsNew;

    private TextView mTvName;
    private TextView mTvRoom;
    private TextView mTvAddr;
    private TextView mTvDelete;

    @Override
    protected int provideLayout() {
        return R.layout.activity_sync_bind_detail;
    }

    @Override
    protected void initData() {
        mDevInfo = getIntent().getParcelableExtra(TAG_DEV);
        mIsNew = getIntent().getBooleanExtra(TAG_NEW, false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        setTitle(R.string.key_sync_title);
        mTvName = findViewById(R.id.tv_name);
        mTvRoom = findViewById(R.id.tv_room);
        mTvAddr = findViewById(R.id.tv_addr);
        mTvDelete = findViewById(R.id.tv_delete);
        // A just-made key offers no delete here; the Done action added in setListener closes the
        // screen instead.
        mTvDelete.setVisibility(mIsNew ? View.GONE : View.VISIBLE);
        refreshView();
    }

    private void refreshView() {
        mTvName.setText(mDevInfo.name);
        // The room is looked up by id each refresh; when no room matches, the room label is left
        // empty.
        RoomInfo roomInfo = StorageHelper.roomQueryById(mActivity, mDevInfo.roomId);
        mTvRoom.setText(roomInfo != null ? roomInfo.getName() : "");
        // The address is shown in decimal and as four hex digits, e.g. addr 300 shows "300
        // (0x012C)".
        mTvAddr.setText(String.format(Locale.ENGLISH, "%d (0x%04X)", mDevInfo.addr, mDevInfo.addr));
    }

    @Override
    protected void setListener() {
        if (mIsNew) {
            setRightOnClickListener(R.string.label_done, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    back();
                }
            });
        }
        findViewById(R.id.ll_name).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Both editors get the current record under "FLAG_DATA"; this screen sets no
                // result callback and is refreshed only through onEvent.
                EActivityStartHelper.build(mActivity, DevEditNameActivity.class).withParcelable("FLAG_DATA", mDevInfo).navigation();
            }
        });
        findViewById(R.id.ll_room).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // FLAG_FROM carries this class's simple name, so DevLocationActivity can tell
                // which screen opened it.
                EActivityStartHelper.build(mActivity, DevLocationActivity.class).withParcelable("FLAG_DATA", mDevInfo)
                        .withString("FLAG_FROM", SyncBindDetailActivity.class.getSimpleName()).navigation();
            }
        });
        findViewById(R.id.ll_keys).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Key assignments are edited on the panel page that FlutterHelper opens for this
                // record.
                FlutterHelper.gotoFlutterActivity(mActivity, mDevInfo);
            }
        });
        mTvDelete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                EAlertUtils.showSimpleCancelDialog(getString(R.string.device_tip_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the dialog's OK button; back() follows delDevice directly,
                        // with no result checked.
                        BLEControlHelper.getInstance().delDevice(mDevInfo);
                        back();
                    }
                });
            }
        });
    }

    /**
     * The stored record after a rename or a room change; gone once deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevChange event) {
        // The record is reloaded by did rather than read from the event; a null result leaves the
        // shown data as it was.
        DeviceInfo dev = StorageHelper.devQueryById(mDevInfo.did);
        if (dev != null) {
            mDevInfo = dev;
            refreshView();
        }
    }
}
