/*
 * Builds the "+" drop-down menu as an EListPopup whose beans are the four string resources in
 * TEXTS. bind pairs each row's text with the icon at the same index in ICONS, and a tap hands the
 * row position to the listener given to the constructor.
 */
package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.Arrays;

/**
 * The "+" menu. Item positions: 0 add device, 1 new scene, 2 scan QR code, 3 new group.
 */
public class AddMenuPopup extends EListPopup<Integer> {
    /**
     * TEXTS and ICONS are parallel arrays: bind reads ICONS by row position, so both must keep the
     * same order and length, and the position the listener gets follows this order.
     */
    private static final Integer[] TEXTS = {R.string.popup_add_device, R.string.popup_new_scene,
            R.string.popup_scan_qr, R.string.popup_new_group};
    private static final int[] ICONS = {R.drawable.ic_popup_add_device, R.drawable.ic_popup_new_scene,
            R.drawable.ic_popup_scan_qr, R.drawable.ic_popup_new_group};

    public AddMenuPopup(Activity activity, EBaseRecyclerAdapter.OnClickListener listener) {
        super(activity, Arrays.asList(TEXTS), listener);
    }

    @Override
    void bind(EBaseViewHolder holder, int position, Integer textRes) {
        // The icon is made visible explicitly here, so each row of this menu shows its ICONS
        // entry.
        holder.setText(R.id.tv_popup_name, textRes)
                .setImageResource(R.id.iv_popup_icon, ICONS[position])
                .setVisible(R.id.iv_popup_icon, true);
    }

    /**
     * Drops down below the anchor, right edges aligned.
     */
    @Override
    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
