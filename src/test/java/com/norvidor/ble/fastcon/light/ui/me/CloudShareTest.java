/*
 * Checks that the owner's cloud share code is accepted by another phone while it is valid and
 * refused once it has run out. The owner's share page uploads the family and shows its QR code.
 * The test photographs that code and puts an expired cloud code in front of it. The other phone's
 * simulated camera reads both through the camera.frames property. The first read fails with a
 * toast and the second joins the family, after which the app restarts from the splash screen.
 */
package com.norvidor.ble.fastcon.light.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.CloudShareHelper;
import com.norvidor.ble.fastcon.light.helper.OtherPhone;
import com.norvidor.ble.fastcon.light.helper.ShareDataHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the family through the cloud: the owner's share page keeps the family on the cloud for a while and shows
 * a code naming it there; the other phone scans it and joins, but a code whose time ran out is refused.
 */
public class CloudShareTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * camera.frames is a system property and outlives the test, so it is cleared to leave later
     * tests without a camera.
     */
    @After
    public void noCamera() {
        System.clearProperty("camera.frames");
    }

    @Test
    public void memberJoinsTheFamilyByItsCloudCodeWhileItIsValid() throws Exception {
        for (int i = 1; i <= 3; i++) {
            bind(String.format(Locale.ENGLISH, "a4c1380001%02d", i), 43050, RGB_VER, i, 1);
        }
        // The owner's family key is kept to prove the joined family is the same one.
        String familyKey = StorageHelper.readCurrentFamilyGlobal().key;
        click((View) shows(screen(main), "Me").getParent());
        // Row 2 of the Me tab opens the share page.
        click(row(main.findViewById(R.id.rv_content), 2));
        Activity share = openNext(main);
        ImageView qr = share.findViewById(R.id.iv_qr);
        click(share.findViewById(R.id.tv_tab_cloud));
        await(() -> ShareCodeTest.shown(qr) != null);
        // The tip shows TIMEOUT / 60 with integer division; a TIMEOUT of 600, for example, would
        // read 10.
        assertEquals(str(R.string.me_share_qr_cloud_tip, ShareDataHelper.TIMEOUT / 60),
                ((TextView) share.findViewById(R.id.tv_qr_tip)).getText().toString());
        List<String> frames = ShareCodeTest.photos(tmp, qr);
        // A code made for one second has run out by the time it is read.
        String expired = CloudShareHelper.genQrString(CloudShareHelper.upload(false, false, 1).data.get(0), false);
        // The expired code is put first, so the scanner must reject it and keep scanning until it
        // reaches the valid photos.
        frames.add(0, ScanCodeTest.code(tmp, expired));
        // The wait is slightly longer than the one-second lifetime, so the code has surely expired
        // when it is read.
        Thread.sleep(1100);

        OtherPhone.start(app);
        main = (MainActivity) openNext(main);
        // The camera takes the photo paths as one comma-separated list, in order.
        System.setProperty("camera.frames", String.join(",", frames));
        click(main.findViewById(R.id.bt_qr));
        openNext(main);
        // Joined: the app starts again in the family.
        List<Intent> started = new ArrayList<>();
        await(() -> {
            // Started intents are drained on each poll, because the splash screen may follow other
            // starts.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i);
            return started.stream().anyMatch(i -> SplashActivity.class.getName().equals(i.getComponent().getClassName()));
        });
        Intent restart = started.stream().filter(i -> SplashActivity.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        assertTrue(ShadowToast.showedToast(str(R.string.scan_share_download_fail)));
        // Joining adds the owner's family alongside the phone's own, so there are two, and the
        // current one carries the owner's key.
        assertEquals(2, StorageHelper.readAllFamilyList().size());
        assertEquals(familyKey, StorageHelper.readCurrentFamilyGlobal().key);
        assertEquals(3, StorageHelper.devQueryAll().size());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
