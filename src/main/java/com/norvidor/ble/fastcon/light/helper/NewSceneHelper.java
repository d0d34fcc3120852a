package com.norvidor.ble.fastcon.light.helper;

import android.app.Activity;

import com.norvidor.ble.fastcon.light.ui.scene.SceneAddActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;

/**
 * Entry of the new-scene flow from the home tabs; the scene is built in RoomCacheHelper.getSceneRoomInfo().
 */
public class NewSceneHelper {

    public static void createSceneAndGoNext(Activity activity) {
        EActivityStartHelper.build(activity, SceneAddActivity.class).navigation();
    }
}
