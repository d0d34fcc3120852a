/*
 * Drives a fresh install through its first launch: the splash is opened as the launcher would, and
 * the privacy dialog on the main screen is declined, then accepted on a second launch. Declining
 * finishes the activity and stores nothing. Agreeing builds the default family: five rooms, an
 * all-on scene, room scenes and "My Home". The main screen then shows an empty device list without
 * a scenes tab.
 */
package com.norvidor.ble.fastcon.light;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start path as a new user meets it: splash, main screen, privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Opens the splash with the launcher's action and category, and fails unless the activity that
     * AppStart.settle returns is MainActivity.
     */
    private Activity launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity top = AppStart.settle(AppStart.open(intent));
        assertTrue(top instanceof MainActivity);
        return top;
    }

    @Test
    public void exitLeavesTheAppAndAgreeCreatesDefaultFamily() throws Exception {
        Activity main = launch();
        AppStart.find(AppStart.rootOf(main), "Exit").performClick();
        AppStart.settle(main);
        assertTrue(main.isFinishing());
        // Exit leaves the scene table empty, so no family was created.
        assertTrue(StorageHelper.queryRoomSceneAll().isEmpty());

        // The next launch asks again.
        main = launch();
        View dialog = AppStart.rootOf(main);
        assertNotNull(AppStart.find(dialog, "Terms of use and Privacy notice", true));
        AppStart.find(dialog, "Agree").performClick();

        // Agree fills the store off the test thread, so this polls at most 50 times with 100 ms
        // pauses, about 5 s, until a scene appears; if the store is slower, the assertions below
        // fail instead of the test hanging.
        for (int i = 0; i < 50 && StorageHelper.queryRoomSceneAll().isEmpty(); i++) {
            Thread.sleep(100);
        }
        main = AppStart.settle(main);
        List<RoomSceneInfo> scenes = StorageHelper.queryRoomSceneAll();
        List<RoomInfo> rooms = StorageHelper.roomQueryAllNorFloor();
        assertEquals(5, rooms.size());
        boolean allOn = false, roomScene = false;
        for (RoomSceneInfo scene : scenes) {
            // The all-on scene is sceneId 1 in room 0; roomScene needs at least one scene tied to
            // a real room, one with roomId above 0.
            allOn |= scene.sceneId == 1 && scene.roomId == 0;
            roomScene |= scene.roomId > 0;
        }
        assertTrue(allOn && roomScene);
        assertEquals("My Home", StorageHelper.readCurrentFamilyGlobal().name);

        View screen = main.getWindow().getDecorView();
        assertNotNull(AppStart.find(screen, "No devices yet"));
        assertNotNull(AppStart.find(screen, "Devices"));
        assertNotNull(AppStart.find(screen, "Me"));
        // The scenes tab is dropped while no device is bound.
        assertNull(AppStart.find(screen, "Scenes"));
    }
}
