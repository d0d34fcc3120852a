/*
 * Shows a centred text input dialog with a title, hint, optional starting text, optional length
 * limit and a digit keyboard option. The short overload passes 0 and false, meaning no limit and
 * free text. Cancel only dismisses; OK passes the current text to the callback and closes when it
 * returns true or there is no callback.
 */
package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;

/**
 * Text input dialog. OK hands the text to the callback: true takes it and closes the dialog,
 * false keeps the dialog open for another try.
 */
public class EEditAlert {

    public static void show(Activity activity, String title, String text, String hint, SimpleCallback<String> callback) {
        show(activity, title, text, 0, hint, false, callback);
    }

    /**
     * @param maxLength longest input allowed, 0 for no limit
     * @param isNumber  digits only
     */
    public static void show(Activity activity, String title, String text, int maxLength, String hint,
                              boolean isNumber, final SimpleCallback<String> callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) dialog.findViewById(R.id.tv_edit_title)).setText(title);
        final EditText etContent = dialog.findViewById(R.id.et_edit_content);
        // The LengthFilter replaces any filters from the layout; 0 or a negative maxLength leaves
        // them as they are.
        if (maxLength > 0) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (isNumber) {
            // setInputType replaces the layout's input type as a whole, so other flags on it are
            // dropped.
            etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        etContent.setHint(hint);
        if (text != null) {
            // Filters also apply to setText, so with maxLength 10 a 12-character starting text
            // keeps only its first 10.
            etContent.setText(text);
            // Puts the cursor after the starting text, e.g. "Lamp" leaves it at 4.
            etContent.setSelection(etContent.getText().length());
        }

        dialog.findViewById(R.id.tv_edit_cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_edit_ok).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A false result keeps the dialog and its text as they are, so the caller can
                // report the problem and let the user edit again.
                if (callback == null || callback.onCallback(etContent.getText().toString())) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
