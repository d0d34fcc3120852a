package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.Intent;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Moving a light to another room from its details: confirmed by the light, refused on a name clash, kept when it does not answer. */
public class DevLocationTest extends AppTestBase {

    private Activity location(DeviceInfo dev) throws Exception {
        Activity detail = open(DevDetailActivity.class, new Intent().putExtra(DevDetailActivity.FLAG_DATA, dev));
        click(detail.findViewById(R.id.ll_location));
        return openNext(detail);
    }

    /** Picks the room at position (0 is "All", then rooms 1..5) and saves. */
    private static void moveTo(Activity loc, int position) {
        click(row(loc.findViewById(R.id.rv_content), position));
        later();
        click(loc.findViewById(R.id.tv_base_right));
    }

    @Test
    public void moveIsStoredOnceTheLightAnswers() throws Exception {
        DeviceInfo light = bind(RGB_LIGHT, "Lamp", 43050, RGB_VER, 1, 1);
        bind(CW_LIGHT, "LAMP", 43051, CW_VER, 2, 2);
        DeviceInfo far = bind(NOT_NEAR, "Far lamp", 43050, RGB_VER, 5, 1);

        Activity loc = location(light);
        moveTo(loc, 2);
        shows(dialog(), str(R.string.alert_device_move_name_conflict));
        assertTrue(sent("set-room addr=1 hex=[0-9a-f]+").isEmpty());

        moveTo(loc, 3);
        await(loc::isFinishing);
        assertFalse(sent("set-room addr=1 hex=0003").isEmpty());
        assertEquals(3, StorageHelper.devQueryById(RGB_LIGHT).roomId);
        assertNotNull("the light group of room 3 is made", StorageHelper.groupQueryById(256 + 3));

        // A light that does not answer: after the retries the user may keep the move anyway.
        Activity farLoc = location(far);
        moveTo(farLoc, 4);
        await(() -> text(dialog(), str(R.string.view_light_fail)) != null);
        assertEquals(5, sent("set-room addr=5 hex=0004").size());
        assertEquals(1, StorageHelper.devQueryById(NOT_NEAR).roomId);
        click(dialog().findViewById(R.id.tv_light_accept));
        assertTrue(farLoc.isFinishing());
        assertEquals(4, StorageHelper.devQueryById(NOT_NEAR).roomId);
        assertNull("no light is left in room 1", StorageHelper.groupQueryById(256 + 1));
    }
}
