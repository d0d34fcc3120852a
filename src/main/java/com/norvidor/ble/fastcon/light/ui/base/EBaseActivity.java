package com.norvidor.ble.fastcon.light.ui.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.util.ELangUtils;

/**
 * Base of every screen: applies the language chosen in the app to the screen's resources.
 */
public class EBaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ELangUtils.attachBaseContext(newBase, StorageHelper.readLang()));
    }
}
