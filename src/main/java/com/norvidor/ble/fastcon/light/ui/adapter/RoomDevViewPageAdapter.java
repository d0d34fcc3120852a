package com.norvidor.ble.fastcon.light.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.ui.fragment.DevRoomFragment;

import java.util.List;

/**
 * Pages of the device tab: one DevRoomFragment per room, titled with the room name. The list is
 * the caller's and is refilled in place, so every page is rebuilt on notifyDataSetChanged.
 */
public class RoomDevViewPageAdapter extends FragmentStatePagerAdapter {
    final List<RoomInfo> mRoomList;

    public RoomDevViewPageAdapter(FragmentManager fm, List<RoomInfo> roomList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mRoomList = roomList;
    }

    @Override
    public Fragment getItem(int position) {
        return DevRoomFragment.newInstance(mRoomList.get(position).getId());
    }

    @Override
    public int getCount() {
        return mRoomList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mRoomList.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
