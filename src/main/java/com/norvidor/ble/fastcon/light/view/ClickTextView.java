package com.norvidor.ble.fastcon.light.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView used as a button: dimmed while pressed, faded while disabled.
 */
public class ClickTextView extends AppCompatTextView {

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.4f : isPressed() ? 0.6f : 1f);
    }
}
