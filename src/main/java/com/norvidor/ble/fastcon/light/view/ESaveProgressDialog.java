/*
 * Not-cancellable wait dialog reusing the dialog_bl_progress layout and its spinner, with a
 * message built from view_wake_up_hint and the name BLEControlHelper.getTypeName gives for
 * devType. createDialog only builds it; the caller shows and dismisses it.
 */
package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;

/**
 * Wait dialog for devices that sleep: tells the user to wake the device while saving.
 */
public class ESaveProgressDialog extends Dialog {

    private ESaveProgressDialog(Activity activity, int devType) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bl_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvMsg = findViewById(R.id.tv_progress_msg);
        // The type name fills the format argument of view_wake_up_hint.
        tvMsg.setText(activity.getString(R.string.view_wake_up_hint, BLEControlHelper.getTypeName(devType)));
        tvMsg.setVisibility(TextView.VISIBLE);
        // The back key can't close it, so the caller must dismiss it when saving ends.
        setCancelable(false);
    }

    public static ESaveProgressDialog createDialog(Activity activity, int devType) {
        return new ESaveProgressDialog(activity, devType);
    }
}
