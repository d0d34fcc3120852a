package com.norvidor.ble.fastcon.light.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.ui.fragment.SceneRoomFragment;

import java.util.List;

/**
 * Pages of the scene tab: one SceneRoomFragment per room, titled with the room name. The list is
 * the caller's and is refilled in place, so every page is rebuilt on notifyDataSetChanged.
 */
public class RoomSceneViewPageAdapter extends FragmentStatePagerAdapter {
    private final List<RoomInfo> mRoomList;

    public RoomSceneViewPageAdapter(FragmentManager fm, List<RoomInfo> roomList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mRoomList = roomList;
    }

    @Override
    public Fragment getItem(int position) {
        return SceneRoomFragment.newInstance(mRoomList.get(position).getId());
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
