/*
 * Modal wait dialog built from dialog_bl_progress: no title, transparent window, and not closable
 * by the back key. createDialog makes it, optionally with a message from a string resource.
 * toastShow turns it into a brief result: it swaps in the message and icon, shows the dialog if
 * needed, and after TOAST_TIME dismisses it on the main thread, then calls back with true.
 */
package com.norvidor.ble.fastcon.light.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.broadlink.blelight.interfaces.SimpleCallback;

import com.norvidor.ble.fastcon.light.R;

/**
 * Modal wait dialog: a spinner with an optional message.
 */
public class BLProgressDialog extends Dialog {
    /** How long toastShow keeps its result on screen. */
    private static final long TOAST_TIME = 1000;

    private final ProgressBar mPbProgress;
    private final ImageView   mIvIcon;
    private final TextView    mTvMsg;

    private BLProgressDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bl_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPbProgress = findViewById(R.id.pb_progress);
        mIvIcon = findViewById(R.id.iv_progress_icon);
        mTvMsg = findViewById(R.id.tv_progress_msg);
        setCancelable(false);
    }

    public static BLProgressDialog createDialog(Context context) {
        return new BLProgressDialog(context);
    }

    public static BLProgressDialog createDialog(Context context, int msgRes) {
        BLProgressDialog dialog = new BLProgressDialog(context);
        dialog.setMessage(context.getString(msgRes));
        return dialog;
    }

    /**
     * The message view starts out hidden in this class's use and becomes visible once any message
     * is set.
     */
    void setMessage(CharSequence msg) {
        mTvMsg.setText(msg);
        mTvMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Shows msg and the icon (each when given) in place of the spinner for a moment, closes the
     * dialog, then calls callback with true.
     */
    public void toastShow(String msg, int iconRes, final SimpleCallback<Boolean> callback) {
        if (msg != null) {
            setMessage(msg);
        }
        // iconRes 0 means no icon, and the spinner keeps running; once an icon replaces it,
        // nothing in this class shows the spinner again.
        if (iconRes != 0) {
            mPbProgress.setVisibility(View.GONE);
            mIvIcon.setImageResource(iconRes);
            mIvIcon.setVisibility(View.VISIBLE);
        }
        if (!isShowing()) {
            show();
        }
        // The delayed runnable runs on the main looper, so dismiss and the callback happen on the
        // UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // isShowing guards against a dialog already closed in the meantime; the callback
                // still fires with true in that case.
                if (isShowing()) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onCallback(true);
                }
            }
        }, TOAST_TIME);
    }
}
