package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.norvidor.ble.fastcon.light.R;

/**
 * Wait dialog for a light to confirm a change. Its fail view offers to accept the change without
 * the confirmation, or to retry.
 */
public class ELightProgressDialog extends Dialog {
    private final View mLlProgress;
    private final View mLlFail;

    private ELightProgressDialog(Activity activity, View.OnClickListener onAccept, View.OnClickListener onRetry) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_light_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLlProgress = findViewById(R.id.ll_light_progress);
        mLlFail = findViewById(R.id.ll_light_fail);
        findViewById(R.id.tv_light_accept).setOnClickListener(onAccept);
        findViewById(R.id.tv_light_retry).setOnClickListener(onRetry);
        setCancelable(false);
    }

    public static ELightProgressDialog createDialog(Activity activity, View.OnClickListener onAcceptWithoutConfirm,
                                                    View.OnClickListener onRetry) {
        return new ELightProgressDialog(activity, onAcceptWithoutConfirm, onRetry);
    }

    /**
     * Switches between the fail view (true) and the waiting view; the fail view can be closed
     * with the back key.
     */
    public void showFailView(boolean show) {
        mLlProgress.setVisibility(show ? View.GONE : View.VISIBLE);
        mLlFail.setVisibility(show ? View.VISIBLE : View.GONE);
        setCancelable(show);
    }
}
