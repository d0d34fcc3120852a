/*
 * Collects an SSID and a password and forwards them, together with the device from the intent, to
 * DevAddIhgActivity, then closes. initView fills the SSID from the phone's live connection and the
 * password from whatever StorageHelper holds for that SSID. The next button checks the SSID before
 * anything else. It then stores the password under that SSID, so a later visit on the same network
 * starts filled in. The title depends only on TAG_CFG_TYPE, while the tip text depends only on
 * whether TAG_DEV was given.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

/**
 * Asks for the Wi-Fi a gateway should join: the phone's current network is offered, with the
 * password last used for it. Without TAG_DEV a new gateway is being added; with TAG_DEV (and
 * TAG_CFG_TYPE "TAG_CFG_TYPE_IHG") that device gets the Wi-Fi. DevAddIhgActivity then sends it.
 */
public class DevConfigWifiActivity extends ETitleActivity {
    /**
     * TAG_DEV is forwarded unchanged as DevAddIhgActivity.TAG_DEV. TAG_CFG_TYPE only chooses the
     * title on this screen.
     */
    public static final String TAG_DEV          = "TAG_DEV";
    public static final String TAG_CFG_TYPE     = "TAG_CFG_TYPE";
    public static final String TAG_CFG_TYPE_IHG = "TAG_CFG_TYPE_IHG";

    private DeviceInfo mDevInfo;
    private EditText   mEtSsid;
    private EditText   mEtPwd;

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_config_wifi;
    }

    @Override
    protected void initData() {
        // May be null. It is passed on as is, so DevAddIhgActivity makes the same choice between
        // adding and reconfiguring.
        mDevInfo = getIntent().getParcelableExtra(TAG_DEV);
    }

    @Override
    protected void initView() {
        // Any other value of TAG_CFG_TYPE, or a missing one, gives the add-gateway title.
        boolean isIhg = TAG_CFG_TYPE_IHG.equals(getIntent().getStringExtra(TAG_CFG_TYPE));
        setTitle(isIhg ? R.string.device_wifi_config : R.string.device_add_gateway);
        TextView tvTip = findViewById(R.id.tv_tip);
        tvTip.setText(mDevInfo != null ? getString(R.string.device_wifi_config_tip_dev, mDevInfo.name)
                : getString(R.string.device_wifi_config_tip_gateway));
        mEtSsid = findViewById(R.id.et_ssid);
        mEtPwd = findViewById(R.id.et_pwd);
        String ssid = currentSsid();
        mEtSsid.setText(ssid);
        // When no SSID is known, the stored-password lookup is made with an empty string.
        mEtPwd.setText(StorageHelper.readWifiPwdGlobal(ssid));
    }

    /** The SSID the phone is connected to, or "" when unknown. */
    private String currentSsid() {
        // WifiManager is fetched from the application context, so the system service does not hold
        // a reference to this activity.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Android reports the SSID wrapped in double quotes; for example, "HomeNet" becomes
        // HomeNet. A missing info object or a missing SSID gives an empty string.
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        // Android returns the placeholder WifiManager.UNKNOWN_SSID when the name cannot be read.
        // It is turned into an empty field rather than shown to the user.
        return WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_next).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The SSID is trimmed, but the password is kept exactly as typed, because spaces
                // can be part of it.
                String ssid = mEtSsid.getText().toString().trim();
                String pwd = mEtPwd.getText().toString();
                if (TextUtils.isEmpty(ssid)) {
                    EToastUtils.show(R.string.device_wifi_ssid_null);
                    return;
                }
                // Stored before navigating and keyed by the trimmed SSID, so the password is kept
                // even if the configuration attempt later fails.
                StorageHelper.saveWifiPwdGlobal(ssid, pwd);
                EActivityStartHelper.build(mActivity, DevAddIhgActivity.class)
                        .withParcelable(DevAddIhgActivity.TAG_DEV, mDevInfo)
                        .withString(DevAddIhgActivity.TAG_WIFI_SSID, ssid)
                        .withString(DevAddIhgActivity.TAG_WIFI_PWD, pwd)
                        .navigation();
                // This screen closes once the configuring screen is launched, so going back from
                // there does not return here.
                back();
            }
        });
    }
}
