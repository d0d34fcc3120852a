/*
 * Holds either a device or a group taken from the intent and writes the trimmed name back to
 * whichever one is set. If both are set, the device wins. save runs its checks in order and stops
 * at the first failure, reporting it by toast or dialog without saving anything. The order is:
 * empty name first, then a case-insensitive clash with other groups when no device is set, or with
 * other devices otherwise. Devices are persisted through StorageHelper.devUpdate. Groups go
 * through saveGroup, which is protected, so a subclass may replace how the group name is stored.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

/**
 * Renames a device (FLAG_DATA) or a fixed group (FLAG_GROUP); GroupEditNameActivity names a new
 * group. An empty name or one another device or group already has (ignoring case) is refused; the
 * save posts the change event the detail, control and room screens listen to.
 */
public class DevEditNameActivity extends ETitleActivity {
    /**
     * Intent extra keys. When both are present, FLAG_DATA decides the branch in save.
     */
    public static final String FLAG_DATA  = "FLAG_DATA";
    public static final String FLAG_GROUP = "FLAG_GROUP";

    private DeviceInfo     mDevInfo;
    private FixedGroupInfo mGroup;
    private EditText       mEtName;

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_edit_name;
    }

    @Override
    protected void initData() {
        mDevInfo = getIntent().getParcelableExtra(FLAG_DATA);
        mGroup = getIntent().getParcelableExtra(FLAG_GROUP);
        if (mDevInfo != null) {
            // The cached instance is renamed, so the in-memory device list stays in step.
            DeviceInfo cached = BLEControlHelper.getInstance().getDevById(mDevInfo.did);
            // When the device is not in the controller's list, the parcelled copy from the intent
            // is edited instead.
            if (cached != null) {
                mDevInfo = cached;
            }
        }
    }

    @Override
    protected void initView() {
        setTitle(R.string.common_change_name);
        mEtName = findViewById(R.id.et_name);
        // The field is left empty when neither extra was given. Either way, the cursor is placed
        // after the last character.
        mEtName.setText(mDevInfo != null ? mDevInfo.name : mGroup != null ? mGroup.name : "");
        mEtName.setSelection(mEtName.getText().length());
    }

    @Override
    protected void setListener() {
        setRightOnClickListener(R.string.common_save, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Spaces at both ends are dropped before any check, so "  Lamp " is compared and
                // saved as "Lamp".
                save(mEtName.getText().toString().trim());
            }
        });
    }

    private void save(String name) {
        if (TextUtils.isEmpty(name)) {
            EToastUtils.show(getString(R.string.toast_name_null));
            return;
        }
        // Without a device, the name is checked against every stored group.
        if (mDevInfo == null) {
            for (FixedGroupInfo group : StorageHelper.groupQueryAll()) {
                // The group being edited is skipped by fixedId, so keeping its name or changing
                // only its case is allowed; for example, Kitchen to KITCHEN passes. With no group
                // set, every stored group counts as a possible clash.
                if ((mGroup == null || group.fixedId != mGroup.fixedId) && name.equalsIgnoreCase(group.name)) {
                    EAlertUtils.showSimpleDialog(getString(R.string.alert_room_name_conflict), null);
                    return;
                }
            }
            saveGroup(name);
            return;
        }
        // Compares against the in-memory device list, skipping this device by did.
        for (DeviceInfo dev : BLEControlHelper.getInstance().getDevList()) {
            if (!mDevInfo.did.equals(dev.did) && name.equalsIgnoreCase(dev.name)) {
                EAlertUtils.showSimpleDialog(getString(R.string.alert_device_name_conflict), null);
                return;
            }
        }
        // mDevInfo is usually the cached instance, so this assignment also renames the device in
        // the in-memory list before it is persisted.
        mDevInfo.name = name;
        StorageHelper.devUpdate(mDevInfo, true);
        back();
    }

    /** Renames the group (FLAG_GROUP); its name is free. */
    protected void saveGroup(String name) {
        // Does no checks of its own. save has already rejected an empty or clashing name before
        // calling it.
        mGroup.name = name;
        StorageHelper.groupCreateOrUpdate(mGroup);
        back();
    }
}
