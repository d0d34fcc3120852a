/*
 * Base class for the popup lists: it inflates popup_list, sizes to its content and closes on
 * outside touches. The constructor builds an item_popup adapter over beans, leaves filling each
 * row to the subclass's bind, and makes a tap dismiss the popup before forwarding position and
 * viewType. show drops the list below the anchor; subclasses override it to place it elsewhere.
 */
package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.List;

/**
 * A popup list of beans (rows item_popup); a tap closes it and hands the position (an index of
 * beans) to listener. Shown below the anchor.
 */
public abstract class EListPopup<T> extends PopupWindow {

    EListPopup(Activity activity, List<T> beans, final EBaseRecyclerAdapter.OnClickListener listener) {
        // The last argument makes the popup focusable, so it receives the back key; with the
        // background drawable and setOutsideTouchable below, outside taps close it.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        // bind runs after the base binding, when rows are laid out rather than during
        // construction, so subclass fields set after super() are ready by then.
        EBaseRecyclerAdapter<T> adapter = new EBaseRecyclerAdapter<T>(beans, R.layout.item_popup) {
            @Override
            public void onBindViewHolder(EBaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                bind(holder, position, getItem(position));
            }
        };
        adapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                // The popup is closed before the listener runs; listener is not checked for null,
                // so it must be given.
                dismiss();
                listener.onClick(position, viewType);
            }
        });
        RecyclerView rv = getContentView().findViewById(R.id.rv_popup);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
    }

    /** Fills the row at position with bean. */
    abstract void bind(EBaseViewHolder holder, int position, T bean);

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
