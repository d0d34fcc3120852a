/*
 * Lists floors (RoomInfo) by name in an EListPopup; when markCurrent is true, the row whose id
 * equals the floor room id saved through StorageHelper gets the check icon. The saved id is read
 * once when the popup is built.
 */
package com.norvidor.ble.fastcon.light.view;

import android.app.Activity;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import java.util.List;

/**
 * Floor chooser below the anchor. Positions index the list passed in.
 */
public class FloorPopup extends EListPopup<RoomInfo> {
    private final int mCurrentFloor = StorageHelper.readCurrentFloorRoomId();
    private final boolean mMarkCurrent;

    /**
     * @param markCurrent check the current floor's row
     */
    public FloorPopup(Activity activity, List<RoomInfo> floorList, boolean markCurrent,
                      EBaseRecyclerAdapter.OnClickListener listener) {
        super(activity, floorList, listener);
        // Assigned after super(), which is fine because bind only runs once rows are laid out.
        mMarkCurrent = markCurrent;
    }

    @Override
    void bind(EBaseViewHolder holder, int position, RoomInfo bean) {
        // With markCurrent false no row is checked, whatever the saved floor; e.g. saved id 3 and
        // true checks only the room with id 3.
        holder.setText(R.id.tv_popup_name, bean.getName()).setVisible(R.id.iv_popup_check, mMarkCurrent && bean.getId() == mCurrentFloor);
    }
}
