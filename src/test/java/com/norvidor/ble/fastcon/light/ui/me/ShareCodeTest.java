package com.norvidor.ble.fastcon.light.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.helper.OtherPhone;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;
import com.norvidor.ble.fastcon.light.ui.scan.activity.CaptureBaseActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the family: the owner's share page shows the family in QR codes, its own or one naming the family's copy
 * on the cloud; the other phone reads them with its camera and joins the family as a member.
 */
public class ShareCodeTest extends AppTestBase {
    private static final int DEVICES = 12;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Intent> mStarted = new ArrayList<>();

    @After
    public void noCamera() {
        System.clearProperty("camera.frames");
    }

    @Test
    public void memberJoinsTheFamilyByScanningItsShareCodes() throws Exception {
        for (int i = 1; i <= DEVICES; i++) {
            bind(String.format(Locale.ENGLISH, "a4c1380001%02d", i), 43050, RGB_VER, i, 1 + i % 5);
        }
        String familyKey = StorageHelper.readCurrentFamilyGlobal().key;
        click(tab("Me"));
        click(row(main.findViewById(R.id.rv_content), 2));
        Activity share = openNext(main);
        assertTrue(share instanceof MeShareDevActivity);
        TextView tip = share.findViewById(R.id.tv_qr_tip);
        ImageView qr = share.findViewById(R.id.iv_qr);

        // The family's own codes, too long for one: each is photographed, a tap on it shows the next.
        later();
        click(share.findViewById(R.id.tv_tab_local));
        await(() -> shown(qr) != null);
        assertEquals(str(R.string.me_share_qr_index, 1, 2), tip.getText().toString());
        List<String> frames = photos(tmp, qr);
        click(qr);
        assertEquals(str(R.string.me_share_qr_index, 2, 2), tip.getText().toString());
        frames.addAll(photos(tmp, qr));

        // The other phone: the app as newly installed there (its own family and key); its camera sees the codes.
        OtherPhone.start(app);
        main = (MainActivity) openNext(main);
        assertNotEquals(familyKey, StorageHelper.readCurrentFamilyGlobal().key);
        System.setProperty("camera.frames", String.join(",", frames));

        click(main.findViewById(R.id.bt_qr));
        Activity scan = openNext(main);
        assertTrue(scan instanceof CaptureBaseActivity);
        // Each code read is confirmed (a second photo of one already read is told apart) until the share is whole.
        await(() -> dialog() != null);
        shows(dialog(), str(R.string.common_share_member_scan_join, 1, 2));
        Intent restart = null;
        for (int i = 0; i < 3 && restart == null; i++) {
            click(shows(dialog(), str(R.string.common_sure)));
            await(() -> dialog() != null || hasStarted(SplashActivity.class));
            restart = hasStarted(SplashActivity.class) ? awaitStarted(SplashActivity.class) : null;
        }
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Joined as a member: a second family with the owner's key and devices; the app starts again in it.
        List<FamilyBean> families = StorageHelper.readAllFamilyList();
        FamilyBean joined = StorageHelper.readCurrentFamilyGlobal();
        assertEquals(2, families.size());
        assertEquals(familyKey, joined.key);
        assertTrue(StorageHelper.isPhoneB());
        assertEquals(DEVICES, StorageHelper.devQueryAll().size());
        mStarted.clear();
        open(SplashActivity.class, restart);
        main = open(MainActivity.class, awaitStarted(MainActivity.class));
        shows(screen(main), str(R.string.dev_type_light) + " " + DEVICES);
        // A member shares nothing further.
        click(tab("Me"));
        assertNull(text(screen(main), str(R.string.me_share_device)));
    }

    private View tab(String name) {
        return (View) shows(screen(main), name).getParent();
    }

    /** Whether the app started a screen of class cls (not opened here yet). */
    private boolean hasStarted(Class<?> cls) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) mStarted.add(i);
        for (Intent i : mStarted) if (i.getComponent().getClassName().equals(cls.getName())) return true;
        return false;
    }

    /** The intent of the screen of class cls that the app starts, waited for (bounded). */
    private Intent awaitStarted(Class<?> cls) throws Exception {
        await(() -> hasStarted(cls));
        for (Intent i : mStarted) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                mStarted.remove(i);
                return i;
            }
        }
        return null;
    }

    static Bitmap shown(ImageView qr) {
        return qr.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) qr.getDrawable()).getBitmap() : null;
    }

    /**
     * Photos of the code shown, as the camera takes them (PNG files): a sharp image of a large code may be missed
     * by the decoder, so the camera sees it twice, upside down and then tilted a little.
     */
    static List<String> photos(TemporaryFolder tmp, ImageView qr) throws Exception {
        Bitmap bitmap = shown(qr);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage code = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        code.setRGB(0, 0, w, h, pixels, 0, w);
        List<String> files = new ArrayList<>();
        for (int degrees : new int[]{180, 5}) {
            BufferedImage photo = new BufferedImage(w + 80, h + 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = photo.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w + 80, h + 80);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.rotate(Math.toRadians(degrees), w / 2.0 + 40, h / 2.0 + 40);
            g.drawImage(code, 40, 40, null);
            g.dispose();
            File file = tmp.newFile();
            ImageIO.write(photo, "png", file);
            files.add(file.getPath());
        }
        return files;
    }
}
