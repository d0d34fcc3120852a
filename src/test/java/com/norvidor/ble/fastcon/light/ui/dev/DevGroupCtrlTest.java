/*
 * Checks how the devices tab controls several lights at once. Room control sends one group
 * command, and batch control with everything picked opens DevCtrlActivity in group mode. A partial
 * pick either joins temp group 253 or, for a light without temp groups, sends to each light by its
 * address. Each batch case calls batch() to start again from the main screen.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room control and batch control of the lights on the devices tab. */
public class DevGroupCtrlTest extends AppTestBase {

    /**
     * Opens a fresh batch screen from main; each case needs its own because the previous one has
     * finished.
     */
    private Activity batch() throws Exception {
        later();
        click(shows(screen(main), str(R.string.device_batch_ctrl)));
        return openNext(main);
    }

    @Test
    public void roomAndBatchControlAddressTheirGroupOrEachLight() throws Exception {
        bind(RGB_LIGHT, "RGBCW light", 43050, RGB_VER, 1, 1);
        bind(CW_LIGHT, "CW light", 43051, CW_VER, 200, 1);
        // This light's version differs from the other two, which keeps it out of temp groups.
        bind(NOT_NEAR, "Old light", 43050, "1.1.58.54", 3, 1);
        backToMain();

        click(shows(screen(main), str(R.string.device_room_control)));
        Activity room = openNext(main);
        shows(screen(room), str(R.string.device_room_control));
        click(room.findViewById(R.id.iv_pwr_off));
        // Room control addresses group 0 with light type 43050; hex 00 is power off.
        assertEquals(1, sent("control group=0 type=43050 hex=00").size());

        // Nothing picked is refused; all picked controls the room as a group.
        Activity all = batch();
        click(all.findViewById(R.id.tv_batch_ctrl));
        assertEquals(str(R.string.toast_device_batch_select_null), ShadowToast.getTextOfLatestToast());
        click(all.findViewById(R.id.tv_select_all));
        later();
        click(all.findViewById(R.id.tv_batch_ctrl));
        Intent roomCtrl = shadowOf(all).getNextStartedActivity();
        assertEquals(DevCtrlActivity.class.getName(), roomCtrl.getComponent().getClassName());
        assertTrue(roomCtrl.getBooleanExtra(DevCtrlActivity.FLAG_IS_GROUP_CONTROL, false));
        // With all lights picked no temp group is made, and the room id passed on is 0.
        assertEquals(0, roomCtrl.getIntExtra(DevCtrlActivity.FLAG_ROOM_ID, -1));
        assertTrue(all.isFinishing());

        // Lights able to join a temp group: addresses 1 and 200 are too far apart for one send;
        // the light at 1 alone joins group 253, which the control screen addresses.
        Activity part = batch();
        RecyclerView list = part.findViewById(R.id.rv_scene_fixed);
        click(rowWith(list, "RGBCW light"));
        click(rowWith(list, "CW light"));
        click(part.findViewById(R.id.tv_batch_ctrl));
        // Lights at addresses 1 and 200 are refused with this dialog, and the screen stays open
        // with both still picked.
        shows(dialog(), str(R.string.me_share_qr_code_data_too_big));
        tapOk();
        assertFalse(part.isFinishing());
        // A second tap unpicks the CW light, leaving only address 1.
        click(rowWith(list, "CW light"));
        later();
        click(part.findViewById(R.id.tv_batch_ctrl));
        // fd is 253, the temp group id, sent to every light before the control screen opens.
        assertEquals(1, sent("temp-group addr=all hex=fd000101").size());
        await(part::isFinishing);
        Activity temp = openNext(part);
        shows(screen(temp), str(R.string.device_batch_ctrl));
        click(temp.findViewById(R.id.iv_pwr_on));
        assertEquals(1, sent("control group=253 type=43050 hex=80").size());

        // A light without temp groups is sent to on its own.
        Activity old = batch();
        click(rowWith(old.findViewById(R.id.rv_scene_fixed), "Old light"));
        click(old.findViewById(R.id.tv_batch_ctrl));
        Activity each = openNext(old);
        shows(screen(each), str(R.string.device_batch_ctrl));
        click(each.findViewById(R.id.iv_pwr_on));
        // Unlike the group's 80, the lone send to address 3 carries 0380.
        assertEquals(1, sent("control addr=3 hex=0380").size());
    }
}
