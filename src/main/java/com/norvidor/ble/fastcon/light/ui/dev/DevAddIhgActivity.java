/*
 * Runs the Wi-Fi configuration SDK call on a new background thread as soon as the views are bound,
 * and again on each tap of the retry button. initData reads the device, SSID and password from the
 * intent. startConfig puts the screen into its busy state and posts the SDK result back to the
 * main thread. onConfigResult then either shows the failure text with the retry button or closes
 * the screen. The retry button is hidden while an attempt runs, so attempts started from this
 * screen do not overlap.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.view.View;
import android.widget.TextView;

import cn.com.broadlink.bleconfig.BLSBLEConfigApi;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

/**
 * Sends the Wi-Fi TAG_WIFI_SSID / TAG_WIFI_PWD over BLE to the gateway TAG_DEV, or, without it, to
 * the new gateway near the phone, which is then bound like other devices in DevAddActivity.
 * A failure can be retried.
 */
public class DevAddIhgActivity extends ETitleActivity {
    /**
     * Intent extra keys. TAG_DEV may be absent, and that changes both the title and the target of
     * the SDK call.
     */
    public static final String TAG_DEV       = "TAG_DEV";
    public static final String TAG_WIFI_SSID = "TAG_WIFI_SSID";
    public static final String TAG_WIFI_PWD  = "TAG_WIFI_PWD";

    private DeviceInfo mDevInfo;
    private String     mSsid;
    private String     mPwd;
    private TextView   mTvState;
    private View       mProgressBar;
    private View       mTvRetry;

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_add_ihg;
    }

    @Override
    protected void initData() {
        // This is null when no existing device was passed. Each later branch tests it to choose
        // between reconfiguring a device and adding a new gateway.
        mDevInfo = getIntent().getParcelableExtra(TAG_DEV);
        mSsid = getIntent().getStringExtra(TAG_WIFI_SSID);
        mPwd = getIntent().getStringExtra(TAG_WIFI_PWD);
    }

    @Override
    protected void initView() {
        setTitle(mDevInfo != null ? R.string.device_wifi_config : R.string.device_add_gateway);
        mTvState = findViewById(R.id.tv_state);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvRetry = findViewById(R.id.tv_retry);
        // The first attempt starts here, so the state text, progress bar and retry button must
        // already be bound by the lines above.
        startConfig();
    }

    @Override
    protected void setListener() {
        mTvRetry.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                startConfig();
            }
        });
    }

    private void startConfig() {
        // Shows the busy state before the thread starts. The retry button is hidden so that a
        // second attempt cannot be started while this one runs.
        mTvState.setText(getString(R.string.device_wifi_configuring, mSsid));
        mProgressBar.setVisibility(View.VISIBLE);
        mTvRetry.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread so the main thread is not held while the SDK works. A
                // null did is passed when no device was given. Only a return value of 0 counts as
                // success.
                final int ret = BLSBLEConfigApi.configWifi(mDevInfo != null ? mDevInfo.did : null, mSsid, mPwd);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the thread ran. In that case the
                        // result is dropped, so no views of a destroyed screen are touched.
                        if (!isDestroyed()) {
                            onConfigResult(ret == 0);
                        }
                    }
                });
            }
        }).start();
    }

    private void onConfigResult(boolean ok) {
        mProgressBar.setVisibility(View.GONE);
        if (!ok) {
            mTvState.setText(R.string.device_wifi_config_fail);
            mTvRetry.setVisibility(View.VISIBLE);
            return;
        }
        EToastUtils.showSuccess();
        // A newly added gateway still has to be bound, so the device-adding screen opens before
        // this one closes. Reconfiguring an existing device just closes the screen.
        if (mDevInfo == null) {
            EActivityStartHelper.build(mActivity, DevAddActivity.class).navigation();
        }
        back();
    }
}
