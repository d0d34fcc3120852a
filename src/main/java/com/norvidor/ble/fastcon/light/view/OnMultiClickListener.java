package com.norvidor.ble.fastcon.light.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that fires only after the given number of taps, each within 500 ms of the one
 * before; a slower tap starts the count again.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private final int mClicks;
    private int  mCount;
    private long mLastClickTime;

    public OnMultiClickListener(int clicks) {
        mClicks = clicks;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        mCount = (mCount > 0 && now - mLastClickTime < INTERVAL) ? mCount + 1 : 1;
        mLastClickTime = now;
        if (mCount >= mClicks) {
            mCount = 0;
            doOnClick(v);
        }
    }

    public abstract void doOnClick(View v);
}
