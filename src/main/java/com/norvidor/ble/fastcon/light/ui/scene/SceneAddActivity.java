/*
 * initData builds a RoomSceneInfo for the current room, and initView hands that same object to the
 * icon row and to SceneLightFragment. On save the scene id, colour and order are derived from the
 * room's stored scenes, and then the object is written. selectIcon writes the chosen icon into the
 * object and dims the other icons. The fragment's light command is copied in only at save time.
 * Saving needs a non-empty name and a free id below 0x10000.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.RoomCacheHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.fragment.SceneLightFragment;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A new scene in the current room (RoomCacheHelper): its name, its icon and the state of the
 * room's lights (SceneLightFragment). It is saved as a command scene (type 0), which runs as one
 * group command to the room.
 */
public class SceneAddActivity extends ETitleActivity {
    /**
     * Names of mipmap resources. Each becomes one equally wide icon in ll_icon, tagged with its
     * name so that clicks and selectIcon can match it.
     */
    private static final String[] ICONS = {"icon_scene_home", "icon_scene_leave", "icon_scene_sleep",
            "icon_scene_read", "icon_scene_movie", "icon_scene_dinner"};
    /** Ids 1..8 of a room belong to all on/off and the default scenes. */
    private static final int FIRST_ID = 9;

    private RoomSceneInfo      mSceneInfo;
    private EditText           mEtName;
    private LinearLayout       mLlIcon;
    private SceneLightFragment mLightFragment;

    @Override
    protected int provideLayout() {
        return R.layout.activity_scene_add;
    }

    @Override
    protected void initData() {
        setTitle(R.string.scene_add_title);
        // Created here because initView passes this object to SceneLightFragment and selectIcon
        // writes into it.
        mSceneInfo = new RoomSceneInfo();
        mSceneInfo.roomId = RoomCacheHelper.getRoomId();
        mSceneInfo.type = 0;
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_name);
        mLlIcon = findViewById(R.id.ll_icon);
        for (String icon : ICONS) {
            ImageView ivIcon = new ImageView(mActivity);
            ivIcon.setImageResource(EAppUtils.getMipmapResId(icon));
            ivIcon.setTag(icon);
            ivIcon.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    selectIcon((String) v.getTag());
                }
            });
            mLlIcon.addView(ivIcon, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The first icon is preselected, so the image field is set before any save.
        selectIcon(ICONS[0]);
        mLightFragment = SceneLightFragment.newInstance(mSceneInfo);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mLightFragment).commit();
    }

    private void selectIcon(String icon) {
        mSceneInfo.image = icon;
        for (int i = 0; i < mLlIcon.getChildCount(); i++) {
            View child = mLlIcon.getChildAt(i);
            child.setAlpha(icon.equals(child.getTag()) ? 1f : 0.3f);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_save).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    EToastUtils.show(R.string.toast_name_null);
                    return;
                }
                List<RoomSceneInfo> scenes = new ArrayList<>();
                // The room's stored scenes give both the next free id and the next order.
                StorageHelper.queryRoomSceneByRoomId(mSceneInfo.roomId, scenes);
                // sceneId = roomId * 0x10000 + a number not yet used in the room
                int id = FIRST_ID;
                int order = 0;
                for (RoomSceneInfo scene : scenes) {
                    // Takes the low part of each sceneId plus one, never below FIRST_ID. In room 2
                    // with sceneIds 0x20009 and 0x2000C the result is max(9, 10, 13) = 13. Gaps
                    // below the highest id are not reused.
                    id = Math.max(id, scene.sceneId - mSceneInfo.roomId * 0x10000 + 1);
                    // A new scene goes after the last one: with orders 0 and 3 stored, order
                    // becomes 4.
                    order = Math.max(order, scene.orderInRoom + 1);
                }
                // If the highest low part is already 0xFFFF, the next id would reach into roomId +
                // 1's range, so saving is refused.
                if (id > 0xFFFF) {
                    EToastUtils.show(R.string.scene_add_full);
                    return;
                }
                mSceneInfo.name = name;
                mSceneInfo.sceneId = mSceneInfo.roomId * 0x10000 + id;
                // The colour cycles through 3..8 with the id; id 13 gives 3 + 1 = 4.
                mSceneInfo.backColor = 3 + id % 6;
                mSceneInfo.orderInRoom = order;
                // The light state is read from the fragment only at save time.
                mSceneInfo.command = mLightFragment.getSceneInfo().command;
                StorageHelper.updateRoomScene(mSceneInfo);
                EToastUtils.showSuccess();
                back();
            }
        });
    }
}
