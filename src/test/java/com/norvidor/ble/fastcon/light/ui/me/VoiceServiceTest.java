package com.norvidor.ble.fastcon.light.ui.me;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Third-party voice services: the page names the gateway that carries the family to the cloud and the family's
 * cloud ID; a sync needs a gateway on the cloud, and then gives the family its cloud ID, which a tap copies.
 */
public class VoiceServiceTest extends AppTestBase {

    @Test
    public void syncGivesTheFamilyItsCloudIdThroughAGatewayOnTheCloud() throws Exception {
        click((View) shows(screen(main), "Me").getParent());
        click(row(main.findViewById(R.id.rv_content), 0));
        Activity voice = openNext(main);
        assertTrue(voice instanceof MeVoiceServiceActivity);
        shows(screen(voice), str(R.string.user_third_third_title));
        assertEquals(str(R.string.voice_no_gateway), text(voice, R.id.tv_gateway));
        assertEquals(str(R.string.voice_not_synced), text(voice, R.id.tv_family_id));
        sync(voice);
        assertEquals(str(R.string.common_exe_fail), ShadowToast.getTextOfLatestToast());

        // A gateway that is not on the cloud is named as such; one on the cloud carries the family there.
        DeviceInfo gateway = bind(GATEWAY, 43500, "1.1.0.16", 5, 1);
        later();
        click(row(main.findViewById(R.id.rv_content), 0));
        voice = openNext(main);
        assertEquals(str(R.string.voice_gateway_no_cloud, gateway.name), text(voice, R.id.tv_gateway));
        gateway.token = "00112233445566778899aabbccddeeff";
        StorageHelper.devUpdate(gateway);
        later();
        click(row(main.findViewById(R.id.rv_content), 0));
        voice = openNext(main);
        assertEquals(gateway.name, text(voice, R.id.tv_gateway));
        sync(voice);
        String cloudId = StorageHelper.readGatewayDidToken().did;
        assertTrue(cloudId, cloudId.matches("[0-9a-f]{32}"));
        assertEquals(cloudId, text(voice, R.id.tv_family_id));

        // A tap copies the ID; a later sync keeps it.
        click(voice.findViewById(R.id.ll_family_id));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(cloudId, clip.getPrimaryClip().getItemAt(0).getText().toString());
        later();
        sync(voice);
        assertEquals(cloudId, text(voice, R.id.tv_family_id));
    }

    /** Taps "Cloud sync" and waits for its end (the progress dialog closes). */
    private void sync(Activity voice) throws Exception {
        ShadowToast.reset();
        click(voice.findViewById(R.id.ll_sync));
        await(() -> dialog() == null);
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
