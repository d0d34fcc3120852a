/*
 * Lists families by name in an EListPopup and shows the check icon on the row whose id equals that
 * of the current family stored by StorageHelper. That id is read once when the popup is built, so
 * a later change of family isn't reflected in an open popup.
 */
package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;
import android.text.TextUtils;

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
public class FamilyPopup extends EListPopup<FamilyBean> {
    /**
     * readCurrentFamilyGlobal must return a family here, since its id is read directly.
     */
    private final String mCurrentId = StorageHelper.readCurrentFamilyGlobal().id;

    public FamilyPopup(Activity activity, List<FamilyBean> familyList, EBaseRecyclerAdapter.OnClickListener listener) {
        super(activity, familyList, listener);
    }

    @Override
    void bind(EBaseViewHolder holder, int position, FamilyBean bean) {
        // TextUtils.equals counts two nulls as equal, so with no current id a family whose id is
        // null would be checked.
        holder.setText(R.id.tv_popup_name, bean.name).setVisible(R.id.iv_popup_check, TextUtils.equals(mCurrentId, bean.id));
    }
}
