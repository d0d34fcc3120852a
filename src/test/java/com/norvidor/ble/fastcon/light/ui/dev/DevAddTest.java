package com.norvidor.ble.fastcon.light.ui.dev;

import android.Manifest;
import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding devices: type picker, scan and bind of the devices near the phone, the devices tab. */
public class DevAddTest extends AppTestBase {

    @Test
    public void scanBindsTheNearDevicesAndTheDevicesTabListsThem() throws Exception {
        click(main.findViewById(R.id.bt_add_dev));
        Activity pre = openNext(main);
        TextView done = pre.findViewById(R.id.bt_done);
        assertFalse("Done waits for the tip to be ticked", done.isEnabled());
        click(pre.findViewById(R.id.tv_tips));
        assertTrue(done.isEnabled());
        // Without location access Done asks for it and stays.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(done);
        assertFalse(pre.isFinishing());
        assertTrue(Arrays.asList(shadowOf(pre).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        later();
        click(done);
        assertTrue(pre.isFinishing());
        Activity add = openNext(pre);
        assertTrue(add instanceof DevAddActivity);

        TextView progress = add.findViewById(R.id.tv_progress);
        String rate = str(R.string.device_searching_rate);
        // Each device answered is counted, then stored.
        await(() -> progress.getText().toString().equals(rate + "4/4") && StorageHelper.devQueryAll().size() == 4);
        List<DeviceInfo> devs = StorageHelper.devQueryAll();
        assertEquals("each has its own address", 4, devs.stream().mapToInt(d -> d.addr).filter(a -> a > 0).distinct().count());
        assertNull("a did ending in ffffffffff is never added", StorageHelper.devQueryById("a4ffffffffff"));
        assertFalse(sent("bind did=" + RGB_LIGHT).isEmpty());
        // What the scan reports of the gateway is kept: its cloud token and its sensor lines.
        DeviceInfo gateway = StorageHelper.devQueryById(GATEWAY);
        assertEquals(GATEWAY_TOKEN, gateway.token);
        assertEquals("Line 2", gateway.parseExtendInfo().subs.get(1).name);

        // A bound light can be switched from its row.
        click(rowWith(add.findViewById(R.id.rv_content), "RGBCW light").findViewById(R.id.tv_off));
        assertEquals(1, sent("control addr=" + StorageHelper.devQueryById(RGB_LIGHT).addr + " hex=00").size());

        // A row opens the device's details, without delete while adding; a new name shows in the row.
        click(rowWith(add.findViewById(R.id.rv_content), "RGBCW light"));
        Activity detail = openNext(add);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());
        click(detail.findViewById(R.id.ll_name));
        Activity edit = openNext(detail);
        ((TextView) edit.findViewById(R.id.et_name)).setText("Hall light");
        click(edit.findViewById(R.id.tv_base_right));
        rowWith(add.findViewById(R.id.rv_content), "Hall light");

        // The FAQ link of the tip opens the help page.
        TextView tip = add.findViewById(R.id.tv_tip);
        Spanned span = (Spanned) tip.getText();
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(tip);
        Activity help = openNext(add);
        assertTrue(help instanceof DevGatewayHelpActivity);
        shows(screen(help), str(R.string.device_add_help_title));

        click(add.findViewById(R.id.bt_done));
        assertTrue(add.isFinishing());
        backToMain();
        shows(screen(main), "CW light");

        // From the "+" menu the picker opens again, its tip still ticked.
        click(main.findViewById(R.id.iv_menu));
        click(row(popup().findViewById(R.id.rv_popup), 0));
        pre = openNext(main);
        assertTrue(((TextView) pre.findViewById(R.id.bt_done)).isEnabled());
    }
}
