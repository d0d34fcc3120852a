/*
 * Pager adapter for the scene tab that reuses the parent's shared room list, page count, room-name
 * titles and rebuild-all behaviour, changing only the fragment built for each page.
 */
package com.norvidor.ble.fastcon.light.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.ui.fragment.SceneRoomFragment;

import java.util.List;

/**
 * Pages of the scene tab: one SceneRoomFragment per room, otherwise as RoomDevViewPageAdapter.
 */
public class RoomSceneViewPageAdapter extends RoomDevViewPageAdapter {

    public RoomSceneViewPageAdapter(FragmentManager fm, List<RoomInfo> roomList) {
        super(fm, roomList);
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is keyed only by the room id at that position, so a reordered list builds each
        // page for its new room.
        return SceneRoomFragment.newInstance(mRoomList.get(position).getId());
    }
}
