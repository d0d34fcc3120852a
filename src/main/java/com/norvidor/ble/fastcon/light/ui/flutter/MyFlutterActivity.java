package com.norvidor.ble.fastcon.light.ui.flutter;

import com.norvidor.ble.fastcon.light.helper.DevUploadDataHelper;
import com.norvidor.ble.fastcon.light.helper.FlutterHelper;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Hosts a Flutter device page on the engine FlutterHelper cached under the page's route. The page
 * is asked to refresh on each resume; the device's upload listening stops while it is hidden, and
 * the engine leaves the cache when the page closes.
 */
public class MyFlutterActivity extends FlutterActivity {

    /** The builder's constructor is protected, hence the empty subclass. */
    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(MyFlutterActivity.class, cachedEngineId) {
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlutterHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DevUploadDataHelper.getInstance().stopListen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlutterHelper.destroyFlutterActivity(getCachedEngineId());
    }
}
