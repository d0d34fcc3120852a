/*
 * Lets the user set an air conditioner's scene state (power, temperature, mode and fan speed),
 * then either hands the command back to the calling screen or sends it to the device over BLE and
 * stores it. The state is one BLESceneAcStatus. initViewBySceneCommand fills it from a four-byte
 * hex command, the device's ability code narrows it, the row listeners change it, and getCmd turns
 * it back into bytes. Saving and deleting run as AsyncTasks that resend the request and poll isOk,
 * which the heartbeat callback from onCreate sets when the device's address reports in. Local
 * storage is written only after that.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.content.DialogInterface;
import android.content.Intent;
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
import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.interfaces.OnDevHeartBeatCallback;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.helper.dev.BLEAcHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLListAlert;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

public class SceneContentAcActivity extends ETitleActivity {

    public static final String FLAG_DATA        = "FLAG_DATA";
    public static final String FLAG_SCENE       = "FLAG_SCENE";
    public static final String FLAG_PANEL_BTN   = "FLAG_PANEL_BTN";
    public static final String FLAG_COMMAND     = "FLAG_COMMAND";

    /**
     * Lowest selectable temperature and the offset between seek bar progress and degrees: progress
     * 0 is 16℃, and with the max of 29 set in initView, progress 29 is 45℃.
     */
    public static final int TEMP_MIN            = 16;

    private TextView            mTvTip;
    private TextView            mTvNext;
    private TextView            mTvDelete;
    private LinearLayout        mLlPwr;
    private ImageView           mIvPwr;
    private LinearLayout        mLlParam;
    private TextView            mTvTemp;
    private SeekBar             mSkTemp;
    private RelativeLayout      mRlTemp;
    private LinearLayout        mLlMode;
    private TextView            mTvMode;
    private LinearLayout        mLlSpeed;
    private TextView            mTvSpeed;


    private DeviceInfo          mDevInfo;
    private RoomSceneInfo       mRoomSceneInfo;
    private DeviceSceneInfo     mPanelBtn;
    private BLEAcHelper.BLESceneAcStatus mAcStatus;
    private String[]            mModeNameArr;

    /**
     * Written by the heartbeat callback and read by the background tasks' polling loops, so it is
     * volatile to make the write visible across threads; each task clears it in onPreExecute
     * before sending.
     */
    private volatile boolean    isOk = false;
    /**
     * When true the screen only edits a command for its caller: Next returns the hex string as the
     * activity result instead of sending it, and Delete is hidden.
     */
    private boolean             mHasInitCommand = false;
    private String              mInitCommand;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_dev_state));

        // Any heartbeat whose address matches the current device counts as confirmation of the
        // last save or delete request, whatever its type or status code.
        BLSBleLight.setOnHeartBeatCallback(new OnDevHeartBeatCallback() {
            @Override
            public void onCallback(int addr, int type, String statusCode) {
                // mDevInfo is replaced in onResume, so the comparison always uses the address of
                // the freshly loaded record.
                if (addr == mDevInfo.addr) {
                    isOk = true;
                }
            }
        });
    }


    @Override
    protected void initData() {
        mDevInfo            = getIntent().getParcelableExtra(FLAG_DATA);
        mRoomSceneInfo      = getIntent().getParcelableExtra(FLAG_SCENE);
        mPanelBtn           = getIntent().getParcelableExtra(FLAG_PANEL_BTN);
        mInitCommand        = getIntent().getStringExtra(FLAG_COMMAND);
        // The flag is read under a literal key, not one of the FLAG_ constants above, so callers
        // must use this exact string.
        mHasInitCommand = getIntent().getBooleanExtra("FLAG_FROM_COMMAND", false);
    }

    @Override
    protected void initView() {
        mTvTip              = findViewById(R.id.tv_tip);
        mTvNext             = findViewById(R.id.tv_next);
        mTvDelete           = findViewById(R.id.tv_delete);
        mLlPwr              = findViewById(R.id.ll_pwr);
        mIvPwr              = findViewById(R.id.iv_pwr);
        mLlParam            = findViewById(R.id.ll_param);
        mTvTemp             = findViewById(R.id.tv_temp);
        mSkTemp             = findViewById(R.id.sk_temp);
        mLlMode             = findViewById(R.id.ll_mode);
        mTvMode             = findViewById(R.id.tv_mode);
        mLlSpeed            = findViewById(R.id.ll_speed);
        mTvSpeed            = findViewById(R.id.tv_speed);
        mRlTemp             = findViewById(R.id.rl_temp);


        mTvTip.setText(getString(R.string.tip_scene_select_light_param, mDevInfo.name));

        // Together with TEMP_MIN this gives 30 steps, 16℃ to 45℃.
        mSkTemp.setMax(29);

        // Delete is shown only when an existing panel button record was passed in and the screen
        // is not in command-editing mode, so the delete task always has mPanelBtn to work with.
        if (mHasInitCommand) {
            mTvDelete.setVisibility(View.GONE);
            initViewBySceneCommand(mInitCommand);
        } else {
            if (mPanelBtn == null) {
                mTvDelete.setVisibility(View.GONE);
                initViewBySceneCommand(null);
            } else {
                initViewBySceneCommand(mPanelBtn.command);
            }
        }

        // Must run after initViewBySceneCommand, because that call creates mAcStatus and this one
        // may overwrite its mode.
        initContentByAbility();

    }

    private void initContentByAbility() {

        // Only this device type reads the ability code to restrict the modes; every other type
        // gets the full five-entry mode list.
        if (mDevInfo.type == 43919) {
            int code = mDevInfo.getVersionAbility1();
            initModeList(code);
            switch (code) {

                // Heat-only ability: the mode is forced to 0x01 whatever the loaded command said,
                // and the mode row is disabled so the list cannot be opened.
                case 2:
                    mTvMode.setText(R.string.device_ac_mode_hot);
                    mAcStatus.mode = (byte) 0x01;
                    mTvMode.setCompoundDrawablesRelativeWithIntrinsicBounds(BLEAcHelper.getModeImg((byte) mAcStatus.mode), 0, 0, 0);
                    mLlMode.setEnabled(false);
                    break;
                // Fan-only ability: the mode is forced to 0x04 and the row disabled, just as in
                // the heat-only case.
                case 3:
                    mTvMode.setText(R.string.device_ac_mode_wind);
                    mAcStatus.mode = (byte) 0x04;
                    mTvMode.setCompoundDrawablesRelativeWithIntrinsicBounds(BLEAcHelper.getModeImg((byte) mAcStatus.mode), 0, 0, 0);
                    mLlMode.setEnabled(false);
                    break;

            }
        } else {
            mModeNameArr = new String[]{
                    getString(R.string.device_ac_auto),
                    getString(R.string.device_ac_mode_hot),
                    getString(R.string.device_ac_mode_cold),
                    getString(R.string.device_ac_mode_wind),
                    getString(R.string.device_ac_mode_dewet)
            };
        }

    }

    /**
     * Always starts from a fresh status object, so a null, empty or wrong-length command leaves
     * every field at its default and shows power off, the minimum temperature, and whatever mode
     * and speed 0 map to.
     */
    private void initViewBySceneCommand(String command) {
        ELogUtils.d("jyq_scene", "initViewBySceneCommand: " + command);
        mAcStatus = new BLEAcHelper.BLESceneAcStatus();
        // Only an eight-character hex string (four bytes) is decoded, in the order power, mode,
        // temperature, speed; each byte is masked to 0 to 255 so values above 0x7F are not
        // negative. For example, "01011A02" gives power 1, mode 1, temperature 26 and speed 2.
        if (!TextUtils.isEmpty(command) && command.length() == 8) {
            byte[] cmd = EConvertUtils.hexStr2Bytes(command);
            mAcStatus.pwr           = 0xFF & cmd[0];
            mAcStatus.mode          = 0xFF & cmd[1];
            mAcStatus.temperature   = 0xFF & cmd[2];
            mAcStatus.speed         = 0xFF & cmd[3];
        }

        mIvPwr.setImageResource(mAcStatus.pwr == 0x00 ? R.mipmap.icon_switch_off : R.mipmap.icon_switch_on);
        // The temperature, mode and speed rows are hidden while power is off, though their values
        // are still kept in mAcStatus and encoded by getCmd.
        mLlParam.setVisibility(mAcStatus.pwr == 0x00 ? View.GONE : View.VISIBLE);

        // A missing or too-low temperature is raised to 16, which keeps the seek bar progress from
        // going negative. With the example above, 26 gives progress 10, and a temperature of 0
        // gives 16 and progress 0.
        mAcStatus.temperature = Math.max(mAcStatus.temperature, TEMP_MIN);
        mTvTemp.setText(String.format("%d℃", mAcStatus.temperature));
        mSkTemp.setProgress(mAcStatus.temperature - TEMP_MIN);

        mTvMode.setText(BLEAcHelper.getModeStr((byte) mAcStatus.mode));
        mTvMode.setCompoundDrawablesRelativeWithIntrinsicBounds(BLEAcHelper.getModeImg((byte) mAcStatus.mode), 0, 0, 0);
        mTvSpeed.setText(BLEAcHelper.getSpeedStr((byte) mAcStatus.speed));
        mTvSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(BLEAcHelper.getSpeedImg((byte) mAcStatus.speed), 0, 0, 0);
    }

    @Override
    protected void setListener() {
        mLlMode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                int index = 0;
                // Maps the stored mode value to its list position (0, 1, 2, 4, 8 to 0 to 4) so the
                // current mode is preselected; any other value leaves position 0 selected. The
                // two-entry list of ability 6 holds heat and fan only, at positions 0 and 1.
                switch (mAcStatus.mode) {
                    case 0:
                        index = 0;
                        break;
                    case 1:
                        index = 1;
                        break;
                    case 2:
                        index = 2;
                        break;
                    case 4:
                        index = 3;
                        break;
                    case 8:
                        index = 4;
                        break;
                }
                if (mModeNameArr.length == 2) index = index == 3 ? 1 : 0;
                BLListAlert.showAlert(mActivity,
                        mModeNameArr,
                        index,
                        getString(R.string.common_cancel),
                        new BLListAlert.OnItemClickLister() {
                            @Override
                            public void onClick(int index) {
                                // Inverse of the mapping above: list position 0 to 4 becomes mode
                                // 0x00, 0x01, 0x02, 0x04 or 0x08 (heat/fan list: 0x01 or 0x04).
                                if (mModeNameArr.length == 2) index = index == 0 ? 1 : 3;
                                switch (index) {
                                    case 0:
                                        mAcStatus.mode = 0x00;
                                        break;
                                    case 1:
                                        mAcStatus.mode = 0x01;
                                        break;
                                    case 2:
                                        mAcStatus.mode = 0x02;
                                        break;
                                    case 3:
                                        mAcStatus.mode = 0x04;
                                        break;
                                    case 4:
                                        mAcStatus.mode = 0x08;
                                        break;
                                }
                                mTvMode.setText(BLEAcHelper.getModeStr((byte) mAcStatus.mode));
                                mTvMode.setCompoundDrawablesRelativeWithIntrinsicBounds(BLEAcHelper.getModeImg((byte) mAcStatus.mode), 0, 0, 0);
                            }
                        });

            }
        });

        mLlSpeed.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String[] names = new String[]{
                        getString(R.string.device_ac_auto),
                        getString(R.string.device_ac_speed_low),
                        getString(R.string.device_ac_speed_medium),
                        getString(R.string.device_ac_speed_high)
                };
                // The speed value doubles as the list position, so speeds 0 to 3 line up with
                // auto, low, medium and high.
                BLListAlert.showAlert(mActivity,
                        names,
                        mAcStatus.speed,
                        getString(R.string.common_cancel),
                        new BLListAlert.OnItemClickLister() {
                            @Override
                            public void onClick(int index) {
                                mAcStatus.speed = index;
                                mTvSpeed.setText(BLEAcHelper.getSpeedStr((byte) mAcStatus.speed));
                                mTvSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(BLEAcHelper.getSpeedImg((byte) mAcStatus.speed), 0, 0, 0);
                            }
                        });
            }
        });

        mIvPwr.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Toggles between 0 and 1. A decoded power byte other than 0 or 1 is folded by the
                // modulo, so 0xFF becomes 0 and 2 becomes 1.
                mAcStatus.pwr = (mAcStatus.pwr +1) %2;
                mIvPwr.setImageResource(mAcStatus.pwr == 0x00 ? R.mipmap.icon_switch_off : R.mipmap.icon_switch_on);
                mLlParam.setVisibility(mAcStatus.pwr == 0x00 ? View.GONE : View.VISIBLE);
            }
        });

        mSkTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The inverse of the setProgress call in initViewBySceneCommand, so the shown
                // temperature is always progress plus 16.
                mAcStatus.temperature = progress + TEMP_MIN;
                mTvTemp.setText(String.format("%d℃", mAcStatus.temperature));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mTvNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The command is built from the current mAcStatus at click time, so any change
                // made before Next is included.
                byte[] cmd = getCmd();
                // In command-editing mode nothing is sent to the device; the caller receives the
                // hex form under FLAG_COMMAND.
                if (mHasInitCommand) {
                    String s = EConvertUtils.bytes2HexStr(cmd);
                    Intent intent = new Intent();
                    intent.putExtra(FLAG_COMMAND, s);
                    setResult(RESULT_OK, intent);
                    back();
                } else {
                    new SaveSceneTask(EConvertUtils.bytes2HexStr(cmd)).executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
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
    }

    /**
     * Chooses the mode names offered for an ability code: codes 0, 1, 4, 5 and 7 get all five
     * modes, 2 only heat, 3 only fan, and 6 heat and fan. Any other code leaves the array as it
     * was.
     */
    private void initModeList(int code) {
        switch (code) {
            case 0:
            case 1:
            case 5:
            case 7:
                mModeNameArr = new String[]{
                        getString(R.string.device_ac_auto),
                        getString(R.string.device_ac_mode_hot),
                        getString(R.string.device_ac_mode_cold),
                        getString(R.string.device_ac_mode_wind),
                        getString(R.string.device_ac_mode_dewet)
                };
                break;
            case 2:
                mModeNameArr = new String[] {
                        getString(R.string.device_ac_mode_hot)
                };
                break;
            case 3:
                mModeNameArr = new String[] {
                        getString(R.string.device_ac_mode_wind)
                };
                break;
            case 4:
                mModeNameArr = new String[]{
                        getString(R.string.device_ac_auto),
                        getString(R.string.device_ac_mode_hot),
                        getString(R.string.device_ac_mode_cold),
                        getString(R.string.device_ac_mode_wind),
                        getString(R.string.device_ac_mode_dewet)
                };
                break;
            case 6:
                mModeNameArr = new String[] {
                        getString(R.string.device_ac_mode_hot),
                        getString(R.string.device_ac_mode_wind)
                };
                break;
        }
    }

    /**
     * Encoding is left entirely to BLEAcHelper.genCommandWithStatus; the result is also logged as
     * hex.
     */
    private byte[] getCmd() {
        byte[] cmd = BLEAcHelper.genCommandWithStatus(mAcStatus);
        ELogUtils.d("jyq_scene", "saveSceneCommand: " + EConvertUtils.bytes2HexStr(cmd));
        return cmd;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the device record by its id on every resume, so the address used by the
        // heartbeat check and the tasks comes from storage and not from the Intent.
        mDevInfo = StorageHelper.devQueryById(mDevInfo.did);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the library to stop the BLE receive service after a delay; the save and delete
        // tasks start it again when they run.
        BLSBleLight.stopBleReceiveServiceDelay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the heartbeat callback so the library no longer calls into this destroyed
        // activity.
        BLSBleLight.setOnHeartBeatCallback(null);
    }

    /**
     * Sends the scene command to the device and saves it locally only after the device's heartbeat
     * confirms it. The Boolean result says whether the sending could run at all; success is judged
     * by isOk.
     */
    class SaveSceneTask extends AsyncTask<String, Void, Boolean> {
        private BLProgressDialog mProgressDialog;
        private String cmd;

        public SaveSceneTask(String cmd) {
            this.cmd = cmd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = BLProgressDialog.createDialog(mActivity, R.string.common_save);
            mProgressDialog.show();
            // Reset before sending so that a heartbeat from earlier in the screen's life is not
            // taken as confirmation.
            isOk = false;
        }

        @Override
        protected Boolean doInBackground(String... url) {
            // Sending goes ahead either in the gateway remote debug mode or once the BLE receive
            // service has started; otherwise the task returns false and no request is made.
            if (BLEFastconHelper.getInstance().isGatewayRemoteDebugMode() || BLSBleLight.startBleReceiveService()) {
                byte[] sceneCmd = EConvertUtils.hexStr2Bytes(cmd);
                // Up to 20 rounds: send once, then check isOk every 100 ms for up to 9 checks, so
                // each round waits about 0.9 s and the whole task about 18 s plus sending time.
                for (int j = 0; j < 20; j++) {
                    // If sending fails, the task stops at once with false, and onPostExecute just
                    // closes the dialog with no message.
                    if (!BLEControlHelper.getInstance().controlCreateOrUpdateScene2DevOrPanel(mDevInfo.addr, mRoomSceneInfo.sceneId, sceneCmd)) {
                        return false;
                    }
                    for (int i = 0; i < 9; i++) {
                        SystemClock.sleep(100);
                        if (isOk) {
                            // An existing panel button record is updated in place with the new
                            // command; otherwise a new record is created that links this scene and
                            // device to the command.
                            if (mPanelBtn != null) {
                                mPanelBtn.command = cmd;
                                StorageHelper.createOrUpdateDevScene(mPanelBtn);
                            } else {
                                //同时更新deviceSceneInfo
                                StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(mRoomSceneInfo.sceneId, mDevInfo.did, cmd, -1));
                            }
                            return true;
                        }
                    }
                }
                // Reached when all 20 rounds end without a heartbeat: it returns true with isOk
                // still false, so onPostExecute shows the failure alert.
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (!result) {
                return;
            }
            // isOk, not the result, decides between success and failure, because the background
            // loop returns true both when confirmed and when it runs out of rounds.
            if (isOk) {
                EToastUtils.showSuccess();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                back();
            } else {
                BLEControlHelper.getInstance().showOprFailAlert(mActivity);
            }
        }
    }

    /**
     * Sends a scene delete request to the device with the same 20-round resend and heartbeat
     * polling as the save task, and removes the local record only once a heartbeat confirms it.
     */
    class DeleteDevSceneTask extends AsyncTask<String, Void, Boolean> {
        private BLProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = BLProgressDialog.createDialog(mActivity, R.string.common_save);
            mProgressDialog.show();
            isOk = false;
        }

        @Override
        protected Boolean doInBackground(String... url) {
            // Unlike the save task, the return value of starting the receive service is not
            // checked, so the delete requests are sent either way.
            BLSBleLight.startBleReceiveService();
            for (int j = 0; j < 20; j++) {
                if (!BLEControlHelper.getInstance().controlDeleteScene2DevOrPanel(mDevInfo.addr, mRoomSceneInfo.sceneId)) {
                    return false;
                }
                for (int i = 0; i < 9; i++) {
                    SystemClock.sleep(100);
                    if (isOk) {
                        // Only the stored panel button row is deleted; when no record was passed
                        // in, the device request is still made but nothing local changes.
                        if (mPanelBtn != null) {
                            StorageHelper.deleteDevSceneById(mPanelBtn.rowId);
                        }
                        return true;
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (!result) {
                return;
            }
            // Success closes the screen with RESULT_OK; running out of rounds without a heartbeat
            // shows the failure alert and keeps the screen open.
            if (isOk) {
                mProgressDialog.dismiss();
                EToastUtils.showSuccess();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                back();
            } else {
                BLEControlHelper.getInstance().showOprFailAlert(mActivity);
            }
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_scene_content_ac;
    }
}
