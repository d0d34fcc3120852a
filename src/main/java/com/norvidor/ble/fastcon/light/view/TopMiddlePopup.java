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
 * Name chooser centred below the anchor (a room or group picker in a title). Positions index
 * the list passed in.
 */
public class TopMiddlePopup extends PopupWindow {

    public TopMiddlePopup(Activity activity, List<Bean> beans, final EBaseRecyclerAdapter.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        EBaseRecyclerAdapter<Bean> adapter = new EBaseRecyclerAdapter<Bean>(beans, R.layout.item_popup) {
            @Override
            public void onBindViewHolder(EBaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_popup_name, getItem(position).name);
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
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2, 0);
    }

    public static class Bean {
        public String name;
        /** Room id or group fixedId. */
        public int    id;
        /** 1 group, 2 room. */
        public int    type;

        public Bean(String name, int id, int type) {
            this.name = name;
            this.id = id;
            this.type = type;
        }
    }
}
