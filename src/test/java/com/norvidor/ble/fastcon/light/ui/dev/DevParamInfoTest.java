package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.util.EAppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Parameter info of a device: its rows, copied to the clipboard as JSON; a gateway's version from the cloud. */
public class DevParamInfoTest extends AppTestBase {

    @Test
    public void parametersAreShownAndCopied() throws Exception {
        DeviceInfo light = bind(RGB_LIGHT, "RGBCW light", 43050, RGB_VER, 1, 1);
        Activity param = open(DevParamInfoActivity.class, new Intent().putExtra("FLAG_DATA", light));
        shows(screen(param), EAppUtils.did2Mac(RGB_LIGHT));
        shows(screen(param), RGB_VER);

        click(param.findViewById(R.id.tv_copy));
        assertEquals(str(R.string.common_copy_success), ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        JSONObject json = JSON.parseObject(clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("RGBCW light", json.getString(str(R.string.device_name)));
        assertEquals(EAppUtils.shortDid2Long(RGB_LIGHT), json.getString("Did"));
        assertEquals(str(R.string.device_room_keting), json.getString(str(R.string.scene_room)));

        // A gateway's firmware version is asked of the cloud, which sees the gateway near the phone.
        DeviceInfo gateway = bind(GATEWAY, "Gateway", 43500, "1.1.0.15", 5, 1);
        Activity gwParam = open(DevParamInfoActivity.class, new Intent().putExtra("FLAG_DATA", gateway));
        await(() -> text(screen(gwParam), "16") != null);

        // An upgrade (ten taps on the version, then a URL) that the cloud refuses for a gateway out of reach ends the
        // spinner with an error.
        DeviceInfo farGateway = bind(NOT_NEAR, "Far gateway", 43500, "1.1.0.15", 6, 1);
        Activity farParam = open(DevParamInfoActivity.class, new Intent().putExtra("FLAG_DATA", farGateway));
        // Its version asked at opening is answered (offline) before the upgrade starts.
        String farDid = EAppUtils.shortDid2Long(NOT_NEAR);
        await(() -> ShadowLog.getLogsForTag("CLOUD-SIM").stream().anyMatch(l -> l.msg.contains("action=query") && l.msg.contains(farDid)));
        Thread.sleep(300);
        idle();
        View version = rowOf(shows(screen(farParam), "1.1.0.15"));
        for (int i = 0; i < 10; i++) {
            click(version);
        }
        ((EditText) dialog().findViewById(R.id.et_edit_content)).setText("https://downloads.example.com/gw.bin");
        click(dialog().findViewById(R.id.tv_edit_ok));
        await(() -> str(R.string.common_error_3001).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog());

        // Opened with neither a device nor a group it closes; for a device not stored copy copies nothing.
        assertTrue(open(DevParamInfoActivity.class, new Intent()).isFinishing());
        DeviceInfo gone = new DeviceInfo("Gone", 1, 43050);
        gone.did = CW_LIGHT;
        click(open(DevParamInfoActivity.class, new Intent().putExtra("FLAG_DATA", gone)).findViewById(R.id.tv_copy));
        assertEquals(EAppUtils.shortDid2Long(RGB_LIGHT), JSON.parseObject(clip.getPrimaryClip().getItemAt(0).getText().toString()).getString("Did"));
    }
}
