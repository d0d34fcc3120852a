/*
 * Drives the add-gateway flow through the app's screens. The phone's Wi-Fi is shadowed, the
 * gateway menu entry leads to DevConfigWifiActivity, and a filled-in name and password start a
 * send screen that posts one wifi-config message carrying the SSID as UTF-8 hex. A second pass
 * opens the same activity in IHG mode for a stored gateway that never answers. It checks that the
 * earlier password is offered again and that a retry resends the same payload.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a gateway: the Wi-Fi it should join is asked for, then sent to it; a gateway that does not answer can be retried. */
public class DevConfigWifiTest extends AppTestBase {

    @Test
    public void gatewayGetsTheWifiAndIsThenBound() throws Exception {
        // WifiInfo reports the SSID wrapped in double quotes, but the field checked below holds
        // HomeNet without them, so the screen strips them.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"HomeNet\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        click(main.findViewById(R.id.bt_add_dev));
        Activity pre = openNext(main);
        // Row 5 of the add menu is the entry whose next step names the gateway.
        click(row(pre.findViewById(R.id.rv_menu), 5));
        shows(screen(pre), str(R.string.device_add_step_gateway));
        click(pre.findViewById(R.id.tv_tips));
        click(pre.findViewById(R.id.bt_done));
        Activity config = openNext(pre);
        assertTrue(config instanceof DevConfigWifiActivity);
        shows(screen(config), str(R.string.device_add_gateway));
        EditText ssid = config.findViewById(R.id.et_ssid);
        assertEquals("the phone's network is offered", "HomeNet", ssid.getText().toString());

        // An empty SSID is refused with a toast and the screen stays open; Next closes it only
        // once a name and password are filled in.
        ssid.setText("");
        click(config.findViewById(R.id.tv_next));
        assertEquals(str(R.string.device_wifi_ssid_null), ShadowToast.getTextOfLatestToast());
        ssid.setText("HomeNet");
        ((EditText) config.findViewById(R.id.et_pwd)).setText("secret");
        later();
        click(config.findViewById(R.id.tv_next));
        assertTrue(config.isFinishing());

        Activity send = openNext(config);
        await(send::isFinishing);
        // The payload is the hex of HomeNet's seven UTF-8 bytes, and the new gateway's send
        // carries did=null.
        String hex = EConvertUtils.bytes2HexStr("HomeNet".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, sent("wifi-config did=null hex=" + hex).size());
        assertEquals(str(R.string.common_exe_success), ShadowToast.getTextOfLatestToast());
        assertSame("the gateway is then bound as other devices", DevAddActivity.class, started(send));

        // Wi-Fi for a gateway that is not near (as its panel opens it): the password used before is offered; it fails and can be retried.
        DeviceInfo far = new DeviceInfo("Far gateway", 1, 43500);
        // NOT_NEAR marks a gateway that never answers, so each send to it fails.
        far.did = NOT_NEAR;
        Activity ihg = open(DevConfigWifiActivity.class, new Intent().putExtra(DevConfigWifiActivity.TAG_DEV, far)
                .putExtra(DevConfigWifiActivity.TAG_CFG_TYPE, DevConfigWifiActivity.TAG_CFG_TYPE_IHG));
        shows(screen(ihg), str(R.string.device_wifi_config));
        // The password comes from the first pass, so it is kept between the two screens.
        assertEquals("secret", ((TextView) ihg.findViewById(R.id.et_pwd)).getText().toString());
        click(ihg.findViewById(R.id.tv_next));
        Activity farSend = openNext(ihg);
        TextView state = farSend.findViewById(R.id.tv_state);
        await(() -> str(R.string.device_wifi_config_fail).contentEquals(state.getText()));
        click(farSend.findViewById(R.id.tv_retry));
        // The count of 2 is the first failed send plus the retry, both with the same SSID hex.
        await(() -> sent("wifi-config did=" + NOT_NEAR + " hex=" + hex).size() == 2);
        await(() -> farSend.findViewById(R.id.tv_retry).getVisibility() == View.VISIBLE);
    }
}
