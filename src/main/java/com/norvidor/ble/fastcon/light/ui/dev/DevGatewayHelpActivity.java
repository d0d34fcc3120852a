package com.norvidor.ble.fastcon.light.ui.dev;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;

/**
 * Help for adding devices (opened from the FAQ link of DevAddActivity): what to check when a
 * device or gateway is not found.
 */
public class DevGatewayHelpActivity extends ETitleActivity {

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_gateway_help;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle(R.string.device_add_help_title);
    }

    @Override
    protected void setListener() {
    }
}
