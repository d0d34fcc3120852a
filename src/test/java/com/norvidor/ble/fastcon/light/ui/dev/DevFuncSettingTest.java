package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.Intent;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.DevExtendInfoBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Function settings of a dazzle light: its dazzle parameters and its config lock, both kept. */
public class DevFuncSettingTest extends AppTestBase {
    /** Config lock (group 2 bit 6) and dazzle (group 2 bit 7) in the feature mask. */
    private static final String DAZZLE_VER = "1.1.12582912.54";

    @Test
    public void dazzleAndConfigLockAreBothStored() throws Exception {
        DeviceInfo strip = bind(NOT_NEAR, "Strip", 43050, DAZZLE_VER, 1, 1);
        Activity func = open(DevFuncSettingActivity.class, new Intent().putExtra(DevFuncSettingActivity.FLAG_DATA, strip));

        // No dazzle data is stored yet: the IC type picked is the first.
        click(func.findViewById(R.id.ll_ic));
        click(rowOf(shows(dialog(), "SK6812")));
        assertEquals(2, StorageHelper.devQueryById(NOT_NEAR).parseExtendInfo().lightDazzle.ic_type);

        later();
        click(func.findViewById(R.id.ll_config_lock));
        click(rowOf(shows(dialog(), str(R.string.common_on))));
        DevExtendInfoBean stored = StorageHelper.devQueryById(NOT_NEAR).parseExtendInfo();
        assertEquals(1, stored.light.config_lock);
        assertEquals(2, stored.lightDazzle.ic_type);
    }
}
