/*
 * initData loads the current room's scenes into mSceneList, which MyAdapter shows and the
 * ItemTouchHelper reorders in place. When a drag ends, clearView calls saveOrder. saveOrder
 * numbers every scene by its position, stores the whole list and posts EventRoomSceneChange.
 * Delete asks for confirmation, then removes the scene from storage and from the list, and posts
 * the same event with the removed scene.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.RoomCacheHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomSceneChange;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The scenes of the current room (RoomCacheHelper) in their order: a long press drags a row to
 * another place, Delete removes the scene after a confirmation. Both are stored at once.
 */
public class SceneManageActivity extends ETitleActivity {

    /**
     * The adapter's backing list. Dragging and deleting both change it directly.
     */
    private final List<RoomSceneInfo> mSceneList = new ArrayList<>();
    private MyAdapter mAdapter;

    @Override
    protected int provideLayout() {
        return R.layout.activity_scene_manage;
    }

    @Override
    protected void initData() {
        setTitle(R.string.scene_manage_title);
        StorageHelper.queryRoomSceneByRoomId(RoomCacheHelper.getRoomId(), mSceneList);
    }

    @Override
    protected void initView() {
        RecyclerView rvContent = findViewById(R.id.rv_content);
        mAdapter = new MyAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        rvContent.setAdapter(mAdapter);
        // Only vertical drag is allowed. The swipe flags are 0, so rows cannot be swiped away.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Each step of a drag swaps the two rows involved. Dragging row 0 to row 2 swaps 0
                // with 1, then 1 with 2.
                Collections.swap(mSceneList, from.getAdapterPosition(), to.getAdapterPosition());
                mAdapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Runs when the user lets go of the row, so the order is stored once per drag
                // rather than once per step.
                super.clearView(rv, viewHolder);
                saveOrder();
            }
        }).attachToRecyclerView(rvContent);
    }

    @Override
    protected void setListener() {
    }

    private void saveOrder() {
        for (int i = 0; i < mSceneList.size(); i++) {
            // orderInRoom becomes the row index, with 0 for the top row. SceneAddActivity's max +
            // 1 therefore places new scenes after these.
            mSceneList.get(i).orderInRoom = i;
        }
        StorageHelper.updateRoomScene(mSceneList);
        // The event carries only the first scene. With an empty list there is no scene to carry,
        // so nothing is posted.
        if (!mSceneList.isEmpty()) {
            EventBus.getDefault().post(new EventRoomSceneChange(mSceneList.get(0)));
        }
    }

    private void delete(final RoomSceneInfo scene) {
        EAlertUtils.showSimpleCancelDialog(getString(R.string.scene_delete_tip, scene.name), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage is updated first, then the list and the adapter, and last the event
                // carrying the deleted scene.
                StorageHelper.deleteRoomScene(scene);
                mSceneList.remove(scene);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventRoomSceneChange(scene));
            }
        });
    }

    class MyAdapter extends EBaseRecyclerAdapter<RoomSceneInfo> {

        MyAdapter() {
            super(mSceneList, R.layout.item_scene_manage);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final RoomSceneInfo scene = mBeans.get(position);
            holder.setText(R.id.tv_name, scene.name);
            // backColor picks one of the shape_circle_scene_N drawables. SceneAddActivity sets it
            // to a value from 3 to 8.
            holder.setBackgroundRes(R.id.iv_icon, EAppUtils.getDrawableResId("shape_circle_scene_" + scene.backColor));
            holder.setImageResource(R.id.iv_icon, EAppUtils.getMipmapResId(scene.image));
            // rows move, so the bound scene is used rather than this position
            holder.setOnClickListener(R.id.tv_delete, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    delete(scene);
                }
            });
        }
    }
}
