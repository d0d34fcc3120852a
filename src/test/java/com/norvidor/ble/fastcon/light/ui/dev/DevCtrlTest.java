package com.norvidor.ble.fastcon.light.ui.dev;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Light control of one device, opened from its row on the devices tab. */
public class DevCtrlTest extends AppTestBase {

    @Test
    public void controlOfALightSendsPowerColourAndBrightness() throws Exception {
        bind(RGB_LIGHT, "RGBCW light", 43050, RGB_VER, 1, 1);
        DeviceInfo plain = bind(NOT_NEAR, "Plain light", 43049, "1.1.0.54", 2, 1);
        backToMain();
        click(rowOf(shows(screen(main), "RGBCW light")));
        DevCtrlActivity ctrl = (DevCtrlActivity) openNext(main);
        shows(screen(ctrl), "RGBCW light");

        click(ctrl.findViewById(R.id.iv_pwr_off));
        assertEquals(1, sent("control addr=1 hex=00").size());
        later();
        // Classic swatch 1 (#2196F3) goes out as blue, red, green scaled to a sum of about 255.
        click(row(ctrl.findViewById(R.id.rv_classic), 1));
        assertEquals(1, sent("control addr=1 hex=[89a-f][0-9a-f]9113590000").size());
        later();
        TextView label = ctrl.findViewById(R.id.tv_lightness);
        String before = label.getText().toString();
        click(ctrl.findViewById(R.id.iv_min));
        assertNotEquals(before, label.getText().toString());
        assertEquals(1, sent("control addr=1 hex=[89a-f][0-9a-f]").size());

        // Timer, mode and details: the mode entry passes the light and its type.
        RecyclerView func = ctrl.findViewById(R.id.rv_func);
        assertEquals(3, func.getAdapter().getItemCount());
        click(row(func, 1));
        Intent mode = shadowOf(ctrl).getNextStartedActivity();
        assertEquals(DevModeActivity.class.getName(), mode.getComponent().getClassName());
        assertEquals(43050, mode.getIntExtra("FLAG_TYPE", 0));
        assertEquals(RGB_LIGHT, ((DeviceInfo) mode.getParcelableExtra("FLAG_DATA")).did);

        // A light with neither timer nor scenes offers a single Details button.
        DevCtrlActivity plainCtrl = open(DevCtrlActivity.class, new Intent()
                .putExtra(DevCtrlActivity.FLAG_ROOM_ID, 1).putExtra(DevCtrlActivity.FLAG_DEVICE, plain));
        assertEquals(View.GONE, plainCtrl.findViewById(R.id.rv_func).getVisibility());
        click(plainCtrl.findViewById(R.id.ll_pattern));
        assertSame(DevDetailActivity.class, started(plainCtrl));

        // A batch of plain lights is no compose light: no RGB/CW tabs.
        DevCtrlActivity batch = open(DevCtrlActivity.class, new Intent().putExtra(DevCtrlActivity.FLAG_ROOM_ID, 253)
                .putParcelableArrayListExtra(DevCtrlActivity.FLAG_BATCH_DEV_LIST, new ArrayList<>(Collections.singletonList(plain))));
        assertEquals(View.GONE, batch.findViewById(R.id.ll_tab).getVisibility());
    }
}
