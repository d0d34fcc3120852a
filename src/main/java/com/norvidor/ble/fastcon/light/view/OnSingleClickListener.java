package com.norvidor.ble.fastcon.light.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeat clicks coming within 500 ms of the last one taken.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= INTERVAL || mLastClickTime == 0) {
            mLastClickTime = now;
            doOnClick(v);
        }
    }

    public abstract void doOnClick(View v);
}
