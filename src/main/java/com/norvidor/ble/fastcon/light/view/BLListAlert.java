/*
 * Shows a list chooser in a bottom dialog. Every public overload funnels into show, passing -1 for
 * no checked row and null for a missing title, cancel text or cancel handler. show inflates the
 * layout, wraps it in a dialog from EBottomAlert, fills the title, the cancel row and a
 * RecyclerView over items, then shows the dialog full width at the bottom. Tapping a row or the
 * cancel row dismisses the dialog before the caller's callback runs.
 */
package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.Arrays;

/**
 * Bottom list chooser: an optional title, one row per item and a cancel row. A tapped row
 * closes the list and reports its index.
 */
public class BLListAlert {

    public interface OnItemClickLister {
        void onClick(int index);
    }

    public static void showAlert(Activity activity, String[] items, OnItemClickLister lister) {
        // -1 matches no adapter position, so no row gets the accent colour.
        show(activity, null, items, -1, null, lister, null);
    }

    public static void showAlert(Activity activity, String[] items, String title, OnItemClickLister lister) {
        show(activity, title, items, -1, null, lister, null);
    }

    /**
     * checkedIndex marks the row of the current value.
     */
    public static void showAlert(Activity activity, String[] items, int checkedIndex, String cancelText,
                                 OnItemClickLister lister) {
        show(activity, null, items, checkedIndex, cancelText, lister, null);
    }

    /**
     * onCancel is called when the cancel row is tapped.
     */
    public static void showAlert(Context context, String title, String[] items, String cancelText,
                                 OnItemClickLister lister, View.OnClickListener onCancel) {
        show(context, title, items, -1, cancelText, lister, onCancel);
    }

    private static void show(Context context, String title, String[] items, final int checkedIndex,
                             String cancelText, final OnItemClickLister lister, final View.OnClickListener onCancel) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_list_alert, null);
        // The context is cast to Activity here, so the overload taking a Context must still be
        // given an Activity or this cast throws.
        final Dialog dialog = EBottomAlert.createAlert((Activity) context, content);

        TextView tvTitle = content.findViewById(R.id.tv_list_title);
        tvTitle.setText(title);
        // A null or empty title hides the title row entirely rather than leaving a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        TextView tvCancel = content.findViewById(R.id.tv_list_cancel);
        // With null cancelText the cancel row keeps the text set in the layout.
        if (cancelText != null) {
            tvCancel.setText(cancelText);
        }
        // OnSingleClickListener drops a second tap within 500 ms; the dialog is dismissed first,
        // so onCancel runs with it already closed.
        tvCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                dialog.dismiss();
                if (onCancel != null) {
                    onCancel.onClick(v);
                }
            }
        });

        // Each row shows items[position]; the row whose position equals checkedIndex gets the
        // accent colour and the rest the main text colour, e.g. checkedIndex 2 colours the third
        // row.
        EBaseRecyclerAdapter<String> adapter = new EBaseRecyclerAdapter<String>(Arrays.asList(items), R.layout.item_list_alert) {
            @Override
            public void onBindViewHolder(EBaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_name, getItem(position))
                        .setTextColorRes(R.id.tv_name, position == checkedIndex ? R.color.view_accent : R.color.view_text_main);
            }
        };
        adapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // The reported position indexes items; a null lister just closes the dialog.
                dialog.dismiss();
                if (lister != null) {
                    lister.onClick(position);
                }
            }
        });
        RecyclerView rvList = content.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(adapter);

        // showFullBottom sets bottom gravity, zero padding and full width before calling show.
        EBottomAlert.showFullBottom(dialog);
    }
}
