package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.Arrays;

/**
 * The "+" menu. Item positions: 0 add device, 1 new scene, 2 scan QR code, 3 new group.
 */
public class AddMenuPopup extends PopupWindow {
    private static final Integer[] TEXTS = {R.string.popup_add_device, R.string.popup_new_scene,
            R.string.popup_scan_qr, R.string.popup_new_group};
    private static final int[] ICONS = {R.drawable.ic_popup_add_device, R.drawable.ic_popup_new_scene,
            R.drawable.ic_popup_scan_qr, R.drawable.ic_popup_new_group};

    public AddMenuPopup(Activity activity, final EBaseRecyclerAdapter.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        EBaseRecyclerAdapter<Integer> adapter = new EBaseRecyclerAdapter<Integer>(Arrays.asList(TEXTS), R.layout.item_popup) {
            @Override
            public void onBindViewHolder(EBaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_popup_name, getItem(position))
                        .setImageResource(R.id.iv_popup_icon, ICONS[position])
                        .setVisible(R.id.iv_popup_icon, true);
            }
        };
        adapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                dismiss();
                listener.onClick(position, viewType);
            }
        });
        RecyclerView rv = getContentView().findViewById(R.id.rv_popup);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
    }

    /**
     * Drops down below the anchor, right edges aligned.
     */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
