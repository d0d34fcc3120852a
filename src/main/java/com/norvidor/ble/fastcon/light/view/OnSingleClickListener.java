package com.norvidor.ble.fastcon.light.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeat clicks coming within 500 ms (or the interval given) of the last
 * one taken.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private final long mInterval;
    private long mLastClickTime;

    public OnSingleClickListener() {
        this(500);
    }

    OnSingleClickListener(long interval) {
        mInterval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= mInterval || mLastClickTime == 0) {
            mLastClickTime = now;
            doOnClick(v);
        }
    }

    public abstract void doOnClick(View v);
}
