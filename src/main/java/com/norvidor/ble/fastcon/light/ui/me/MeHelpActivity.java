package com.norvidor.ble.fastcon.light.ui.me;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;

/**
 * Help page of the Me tab: how to add devices, use rooms and scenes, and share the family.
 */
public class MeHelpActivity extends ETitleActivity {

    @Override
    protected int provideLayout() {
        return R.layout.activity_me_help;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle(R.string.common_third_party_help);
    }

    @Override
    protected void setListener() {
    }
}
