/*
 * Shows a consent dialog that cannot be cancelled, whose message links the terms-of-use and
 * privacy-notice phrases to bundled HTML pages opened in H5Activity. Pressing agree records in
 * SharedPreferences that the user agreed. isHasShowDialog reads that same flag, which stays false
 * until the agree button has been pressed once.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.ui.h5.H5Activity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;

public class PrivacyDialogHelper {
    /**
     * The reader in isHasShowDialog and the writer in the agree handler must use the same
     * preference file and key.
     */
    public static final String PREFERENCE_NAME = "pref_privacy";
    public static final String SHOW_PRIVACY_DIALOG = "show_privacy_dialog";

    public static boolean isHasShowDialog() {
        SharedPreferences sharedPreferences = EAppUtils.getApp().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHOW_PRIVACY_DIALOG, false);
    }

    /**
     * Each phrase becomes clickable only if its resource text appears inside the message; a phrase
     * that is not found stays plain text.
     */
    public static void showPrivacyDialog(Activity context, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        String content = EAppUtils.getString(R.string.welcome_private_and_use_term);
        final String targetTextUserAgree = EAppUtils.getString(R.string.me_term_of_use);
        SpannableString spannableString = new SpannableString(content);
        String targetText = targetTextUserAgree;
        int start = content.indexOf(targetText);
        //用户条款
        if (start > -1) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing when text is inserted at its
            // edges.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    EActivityStartHelper.build(context, H5Activity.class)
                            .withString("FLAG_URL", "file:///android_asset/config/app-h5-privacy_policy_term_of_use/index.html")
                            .withString("FLAG_TITLE", targetTextUserAgree)
                            .navigation();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The base class applies its link styling first, and then the color is
                    // replaced and the default underline removed.
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.color_common_3));
                    ds.setUnderlineText(false);
                }
            }, start, start + targetText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //隐私协议
        final String targetTextPrivacy = EAppUtils.getString(R.string.me_privacy_notice);
        targetText = targetTextPrivacy;
        // Searching from the terms-of-use position finds the privacy phrase at or after it; if the
        // terms phrase was absent, start is -1, which String.indexOf treats as 0, so the whole
        // text is searched.
        start = content.indexOf(targetText, start);
        if (start > -1) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    EActivityStartHelper.build(context, H5Activity.class)
                            .withString("FLAG_URL", "file:///android_asset/config/app-h5-privacy_policy_account/index.html")
                            .withString("FLAG_TITLE", targetTextPrivacy)
                            .navigation();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.color_common_3));
                    ds.setUnderlineText(false);
                }
            }, start, start + targetText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        final View contentView = context.getLayoutInflater().inflate(R.layout.view_alert_dialog, null);
        final TextView tvMsg = contentView.findViewById(R.id.tv_msg);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // links would only be drawn.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setText(spannableString);

        // setCancelable(false) blocks the back button and taps outside, so the dialog closes only
        // through agree or exit; exit passes cancelListener straight through and writes no flag.
        new AlertDialog.Builder(context)
                .setView(contentView)
                .setTitle(R.string.welcome_private_and_use_term_title)
                .setPositiveButton(R.string.common_pop_up_first_agree, (dialog, which) -> {
                    // The flag is written before the confirm callback runs, and apply() stores it
                    // asynchronously.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(SHOW_PRIVACY_DIALOG, true);
                    editor.apply();
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, which);
                    }
                })
                .setNegativeButton(R.string.common_pop_up_exit, cancelListener)
                .setCancelable(false)
                .show();
    }
}
