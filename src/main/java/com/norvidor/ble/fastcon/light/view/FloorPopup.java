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
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.List;

/**
 * Floor chooser below the anchor. Positions index the list passed in.
 */
public class FloorPopup extends PopupWindow {

    /**
     * @param markCurrent check the current floor's row
     */
    public FloorPopup(Activity activity, List<RoomInfo> floorList, boolean markCurrent,
                      final EBaseRecyclerAdapter.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        final int currentFloor = StorageHelper.readCurrentFloorRoomId();
        EBaseRecyclerAdapter<RoomInfo> adapter = new EBaseRecyclerAdapter<RoomInfo>(floorList, R.layout.item_popup) {
            @Override
            public void onBindViewHolder(EBaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_popup_name, getItem(position).getName())
                        .setVisible(R.id.iv_popup_check, markCurrent && getItem(position).getId() == currentFloor);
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

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
