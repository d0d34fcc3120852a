package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.view.View;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.List;

/**
 * Name chooser centred below the anchor (a room or group picker in a title). Positions index
 * the list passed in.
 */
public class TopMiddlePopup extends EListPopup<TopMiddlePopup.Bean> {

    public TopMiddlePopup(Activity activity, List<Bean> beans, EBaseRecyclerAdapter.OnClickListener listener) {
        super(activity, beans, listener);
    }

    @Override
    void bind(EBaseViewHolder holder, int position, Bean bean) {
        holder.setText(R.id.tv_popup_name, bean.name);
    }

    @Override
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
