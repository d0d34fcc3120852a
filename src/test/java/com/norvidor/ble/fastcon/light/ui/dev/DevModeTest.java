package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Light modes: colour modes with their speed, delay scenes, for one light and for a room. */
public class DevModeTest extends AppTestBase {

    @Test
    public void modesAndSpeedReachTheLightOrTheRoom() throws Exception {
        DeviceInfo rgb = bind(RGB_LIGHT, "RGBCW light", 43050, RGB_VER, 1, 1);
        DeviceInfo cw = bind(CW_LIGHT, "CW light", 43051, CW_VER, 2, 1);
        // As the mode entry of the light's control screen opens it.
        Activity mode = open(DevModeActivity.class, new Intent().putExtra("FLAG_DATA", rgb)
                .putExtra("FLAG_TYPE", 43050).putExtra(DevCtrlActivity.FLAG_ROOM_ID, 1));
        SeekBar speed = mode.findViewById(R.id.sk_lightness);
        assertFalse("no speed until a colour mode is picked", speed.isEnabled());

        // Jump (default speed 41) goes out as 103 - 41 on a light that can jump colours.
        click(row(mode.findViewById(R.id.rv_content), 1));
        assertEquals(1, sent("dynamic-mode addr=1 hex=3e00c2ff000000ff000000ff").size());
        later();
        click(row(mode.findViewById(R.id.rv_content), 0));
        assertTrue(speed.isEnabled());
        later();
        click(mode.findViewById(R.id.iv_plus));
        assertEquals(1, sent("dynamic-mode addr=1 hex=0c0041ff000000ff000000ff").size());

        // Wake-up starts at the light's lowest brightness (2) and disables the speed again.
        later();
        click(row(mode.findViewById(R.id.rv_content1), 0));
        assertEquals(1, sent("delay-scene addr=1 hex=00010384000200090001006400ff0000").size());
        assertFalse(speed.isEnabled());

        // The room's lights: the CW light cannot jump colours, so no jump flag; the speed set above is kept.
        Activity room = open(DevModeActivity.class, new Intent().putExtra("FLAG_TYPE", 43050)
                .putExtra(DevCtrlActivity.FLAG_ROOM_ID, 1).putExtra("FLAG_BATCH", new ArrayList<>(Arrays.asList(rgb, cw))));
        click(row(room.findViewById(R.id.rv_content), 0));
        assertEquals(1, sent("dynamic-mode group=1 type=0 hex=0c0001ff000000ff000000ff").size());
    }
}
