package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.List;

/**
 * Family chooser below the family name; the current family is checked. Positions index the
 * list passed in.
 */
public class FamilyPopup extends PopupWindow {

    public FamilyPopup(Activity activity, List<FamilyBean> familyList, final EBaseRecyclerAdapter.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        final String currentId = StorageHelper.readCurrentFamilyGlobal().id;
        EBaseRecyclerAdapter<FamilyBean> adapter = new EBaseRecyclerAdapter<FamilyBean>(familyList, R.layout.item_popup) {
            @Override
            public void onBindViewHolder(EBaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_popup_name, getItem(position).name)
                        .setVisible(R.id.iv_popup_check, TextUtils.equals(currentId, getItem(position).id));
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
