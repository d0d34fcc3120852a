package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Device details (over the light's control screen): info rows, Alexa state, rename (DevEditNameActivity) and delete. */
public class DevDetailTest extends AppTestBase {

    @Test
    public void detailShowsTheLightRenamesItAndDeletesIt() throws Exception {
        DeviceInfo light = bind(RGB_LIGHT, "RGBCW light", 43050, RGB_VER, 1, 1);
        bind(CW_LIGHT, "CW light", 43051, CW_VER, 2, 1);
        Activity ctrl = open(DevCtrlActivity.class, new Intent().putExtra(DevCtrlActivity.FLAG_ROOM_ID, 1).putExtra(DevCtrlActivity.FLAG_DEVICE, light));
        Activity detail = open(DevDetailActivity.class, new Intent().putExtra(DevDetailActivity.FLAG_DATA, light));
        shows(screen(detail), str(R.string.device_detail));
        shows(screen(detail), str(R.string.device_room_keting));
        row(detail.findViewById(R.id.rv_content), 2);
        shows(screen(detail), RGB_LIGHT);

        // The Alexa row shows what the light answers to the poll, and sets it.
        TextView alexa = detail.findViewById(R.id.tv_alexa_state);
        await(() -> str(R.string.common_off).contentEquals(alexa.getText()));
        click(detail.findViewById(R.id.ll_alexa_enable));
        click(rowOf(shows(dialog(), str(R.string.common_on))));
        assertEquals(1, sent("alexa-set addr=1 hex=01").size());
        assertEquals(str(R.string.common_on), alexa.getText().toString());

        // Rename: an empty name and another device's name (any case) are refused.
        click(detail.findViewById(R.id.ll_name));
        Activity edit = openNext(detail);
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("RGBCW light", name.getText().toString());
        name.setText(" ");
        click(edit.findViewById(R.id.tv_base_right));
        assertEquals(str(R.string.toast_name_null), ShadowToast.getTextOfLatestToast());
        name.setText("cw LIGHT");
        later();
        click(edit.findViewById(R.id.tv_base_right));
        shows(dialog(), str(R.string.alert_device_name_conflict));
        assertFalse(edit.isFinishing());
        name.setText("Desk lamp");
        later();
        click(edit.findViewById(R.id.tv_base_right));
        assertTrue(edit.isFinishing());
        assertEquals("Desk lamp", StorageHelper.devQueryById(RGB_LIGHT).name);
        assertEquals("Desk lamp", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        // Delete after OK: the light is reset and its record gone; the main screen comes back with the intent and
        // the light's control and detail screens above it close.
        click(detail.findViewById(R.id.tv_delete));
        shows(dialog(), str(R.string.device_tip_delete));
        tapOk();
        assertEquals(1, sent("reset addr=1").size());
        assertNull(StorageHelper.devQueryById(RGB_LIGHT));
        assertSame(main, openNext(detail));
        assertTrue(ctrl.isFinishing() && detail.isFinishing());
        assertFalse(main.isFinishing());

        // Opened again for the deleted light, with no group, it closes.
        assertTrue(open(DevDetailActivity.class, new Intent().putExtra(DevDetailActivity.FLAG_DATA, light)).isFinishing());
    }
}
