/*
 * Checks that "Clear data" on the About page discards the family's devices and edits and restarts
 * the app with the default family. It binds a light and renames room 1 so that a reset can be
 * seen. It confirms the dialog and then checks the restart intent. Finally it waits for the
 * default data to be written again before comparing rooms and families.
 */
package com.norvidor.ble.fastcon.light.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About's "Clear data": the phone forgets the family's devices and edits and starts again with the default family. */
public class MeResetTest extends AppTestBase {

    @Test
    public void clearDataStartsAgainWithTheDefaultFamily() throws Exception {
        bind(RGB_LIGHT, 43050, RGB_VER, 1, 1);
        // Room 1 is renamed so that its default name coming back proves the edits were cleared.
        RoomInfo lounge = StorageHelper.roomQueryById(main, 1);
        lounge.setName("Lounge");
        StorageHelper.roomUpdate(lounge);

        click((View) shows(screen(main), "Me").getParent());
        // Row 6 of the Me tab is About.
        click(row(main.findViewById(R.id.rv_content), 6));
        Activity about = openNext(main);
        shows(screen(about), "2.2.10.mg_v3.2.c556e57");
        click(about.findViewById(R.id.tv_reset));
        shows(dialog(), str(R.string.alert_me_clear_data));
        click(shows(dialog(), str(R.string.common_sure)));
        // The restart intent must clear the task, so no screen from before the reset survives.
        Intent restart = shadowOf(about).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        assertTrue(StorageHelper.devQueryAll().isEmpty());
        // Defaults are rebuilt asynchronously; the room scene with id 0x10003 reappearing is the
        // signal that they are in place.
        await(() -> StorageHelper.queryRoomSceneById(0x10003) != null);
        assertEquals("Living room", StorageHelper.roomQueryById(main, 1).getName());
        // Five rooms must exist after the reset.
        assertEquals(5, StorageHelper.roomQueryAllNorFloor().size());
        assertEquals(1, StorageHelper.readAllFamilyList().size());
        assertEquals(str(R.string.family_default_name), StorageHelper.readCurrentFamilyGlobal().name);
    }
}
