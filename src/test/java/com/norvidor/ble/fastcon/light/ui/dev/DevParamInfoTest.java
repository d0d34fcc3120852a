package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.util.EAppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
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

        // Opened with neither a device nor a group it closes.
        assertTrue(open(DevParamInfoActivity.class, new Intent()).isFinishing());
    }
}
